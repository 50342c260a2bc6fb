// Stand-in for the host studio's confirm dialog: its option and answer constants, equal to JOptionPane's.
package com.solrevex.gui.tools.dialogs;

import javax.swing.JOptionPane;

public final class ConfirmDialog {

	public static final int YES_NO_OPTION = JOptionPane.YES_NO_OPTION;
	public static final int OK_CANCEL_OPTION = JOptionPane.OK_CANCEL_OPTION;
	public static final int YES_OPTION = JOptionPane.YES_OPTION;
	public static final int CANCEL_OPTION = JOptionPane.CANCEL_OPTION;

	private ConfirmDialog() {
	}
}
