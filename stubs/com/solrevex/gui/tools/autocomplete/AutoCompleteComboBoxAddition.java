// Stand-in for the host studio's auto completion of combo box entries: typing selects the first
// entry that starts with the characters typed so far (case ignored); a pause of one second starts
// a new prefix.
package com.solrevex.gui.tools.autocomplete;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Adds prefix completion to a combo box.
 */
public class AutoCompleteComboBoxAddition {

	private static final long PAUSE_MILLIS = 1000;

	private String prefix = "";
	private long lastKeyTime;

	public AutoCompleteComboBoxAddition(JComboBox<?> comboBox) {
		comboBox.setKeySelectionManager(this::selectionForKey);
	}

	private int selectionForKey(char key, ComboBoxModel<?> model) {
		long now = System.currentTimeMillis();
		prefix = (now - lastKeyTime > PAUSE_MILLIS ? "" : prefix) + Character.toLowerCase(key);
		lastKeyTime = now;
		for (int i = 0; i < model.getSize(); i++) {
			if (String.valueOf(model.getElementAt(i)).toLowerCase().startsWith(prefix)) {
				return i;
			}
		}
		return -1;
	}
}
