// Stand-in for the studio's main window, which the plug-in's GUI hook receives.
package com.solrevex.gui;

public class MainFrame extends ApplicationFrame {

	public MainFrame(String title) {
		super(title);
	}
}
