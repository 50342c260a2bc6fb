// Stand-in for the studio's application window: the frame dialogs are shown over.
package com.solrevex.gui;

import javax.swing.JFrame;

public abstract class ApplicationFrame extends JFrame {

	private static ApplicationFrame applicationFrame;

	protected ApplicationFrame(String title) {
		super(title);
		applicationFrame = this;
	}

	/** The last application window made; null before there is one. */
	public static ApplicationFrame getApplicationFrame() {
		return applicationFrame;
	}
}
