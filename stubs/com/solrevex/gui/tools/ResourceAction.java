// Stand-in for the host studio's action whose name and tooltip come from the GUI bundle:
// "gui.action.KEY.label" and "gui.action.KEY.tip", formatted with the given arguments.
// Performing the action runs loggedActionPerformed. Actions carry no icon here.
package com.solrevex.gui.tools;

import com.solrevex.tools.I18N;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action configured from the GUI bundle.
 */
public abstract class ResourceAction extends AbstractAction {

	public ResourceAction(String i18nKey, Object... i18nArgs) {
		this(false, i18nKey, i18nArgs);
	}

	/**
	 * @param smallIcon
	 *            the size of the icon in the host; the stand-in shows no icons
	 * @param i18nKey
	 *            the key of the action in the bundle
	 * @param i18nArgs
	 *            the arguments for the label and tooltip
	 */
	public ResourceAction(boolean smallIcon, String i18nKey, Object... i18nArgs) {
		super(I18N.getGUIMessage("gui.action." + i18nKey + ".label", i18nArgs));
		putValue(SHORT_DESCRIPTION, I18N.getGUIMessage("gui.action." + i18nKey + ".tip", i18nArgs));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		loggedActionPerformed(e);
	}

	/**
	 * What the action does.
	 *
	 * @param e
	 *            the event that triggered the action
	 */
	protected abstract void loggedActionPerformed(ActionEvent e);
}
