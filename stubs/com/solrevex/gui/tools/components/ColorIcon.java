// Stand-in for the host studio's icon showing a colour: a filled square, or an empty framed square
// crossed out when no colour is set.
package com.solrevex.gui.tools.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A small square in the given colour.
 */
public class ColorIcon implements Icon {

	private static final int SIZE = 14;

	private final Color color;

	public ColorIcon(Color color) {
		this.color = color;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (color != null) {
			g.setColor(color);
			g.fillRect(x, y, SIZE, SIZE);
		} else {
			g.setColor(Color.GRAY);
			g.drawLine(x, y + SIZE - 1, x + SIZE - 1, y);
		}
		g.setColor(Color.GRAY);
		g.drawRect(x, y, SIZE - 1, SIZE - 1);
	}

	@Override
	public int getIconWidth() {
		return SIZE;
	}

	@Override
	public int getIconHeight() {
		return SIZE;
	}
}
