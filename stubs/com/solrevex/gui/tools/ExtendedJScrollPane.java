// Stand-in for the host studio's scroll pane: a plain JScrollPane that scrolls at a usable speed.
package com.solrevex.gui.tools;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scroll pane around the given view.
 */
public class ExtendedJScrollPane extends JScrollPane {

	public ExtendedJScrollPane(Component view) {
		super(view);
		getVerticalScrollBar().setUnitIncrement(10);
	}
}
