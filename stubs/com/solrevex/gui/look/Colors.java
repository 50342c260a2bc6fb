// Stand-in for the host studio's look-and-feel colour constants.
package com.solrevex.gui.look;

import java.awt.Color;

public final class Colors {

	public static final Color WHITE = Color.WHITE;
	public static final Color BLACK = Color.BLACK;
	public static final Color PANEL_BACKGROUND = new Color(242, 242, 242);
	public static final Color TAB_BACKGROUND_START = new Color(235, 235, 235);
	public static final Color TAB_BORDER = new Color(200, 200, 200);
	public static final Color COMBOBOX_ARROW = new Color(90, 90, 90);
	public static final Color SCROLLBAR_ARROW = new Color(120, 120, 120);

	private Colors() {
	}
}
