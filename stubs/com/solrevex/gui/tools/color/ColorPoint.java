// Stand-in for the host studio's colour at a position (0 to 1) of a colour slider.
package com.solrevex.gui.tools.color;

import java.awt.Color;

/**
 * A colour at a point of a slider.
 */
public class ColorPoint {

	private final double point;
	private final Color color;

	public ColorPoint(double point, Color color) {
		this.point = point;
		this.color = color;
	}

	public double getPoint() {
		return point;
	}

	public Color getColor() {
		return color;
	}
}
