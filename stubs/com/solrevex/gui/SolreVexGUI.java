// Stand-in for the host studio's GUI entry point: it hands out the studio's main window, the last
// MainFrame made, or a new (hidden) one when the host made none.
package com.solrevex.gui;

/**
 * Access to the studio's main window.
 */
public final class SolreVexGUI {

	private SolreVexGUI() {
	}

	/**
	 * @return the main window of the studio
	 */
	public static synchronized MainFrame getMainFrame() {
		if (ApplicationFrame.getApplicationFrame() instanceof MainFrame) {
			return (MainFrame) ApplicationFrame.getApplicationFrame();
		}
		return new MainFrame("SolreVex");
	}
}
