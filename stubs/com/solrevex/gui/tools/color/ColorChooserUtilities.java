// Stand-in for the host studio's colour chooser: Swing's colour chooser dialog over the focused window.
package com.solrevex.gui.tools.color;

import com.solrevex.tools.I18N;

import java.awt.Color;
import java.awt.KeyboardFocusManager;

import javax.swing.JColorChooser;

/**
 * Lets the user choose a colour.
 */
public enum ColorChooserUtilities {

	INSTANCE;

	/**
	 * Shows a colour chooser dialog.
	 *
	 * @param initialColor
	 *            the colour selected when the dialog opens, may be {@code null}
	 * @return the chosen colour or {@code null} if the user cancelled
	 */
	public Color chooseColor(Color initialColor) {
		return JColorChooser.showDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
				I18N.getGUIMessage("gui.dialog.color_chooser.title"), initialColor);
	}
}
