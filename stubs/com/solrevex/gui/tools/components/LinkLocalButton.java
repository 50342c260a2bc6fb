// Stand-in for the host studio's button drawn as a link that triggers a local action.
package com.solrevex.gui.tools.components;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A borderless button with link-coloured text.
 */
public class LinkLocalButton extends JButton {

	public LinkLocalButton(Action action) {
		super(action);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setForeground(new Color(0, 90, 200));
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}
