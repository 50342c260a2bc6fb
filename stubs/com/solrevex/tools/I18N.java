// Stand-in for the host studio's i18n service: reads the plug-in's own properties bundles.
package com.solrevex.tools;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class I18N {

	private static final String BUNDLE_PATH = "com.solrevex.extension.html5charts.resources.i18n.";
	private static final ResourceBundle GUI = ResourceBundle.getBundle(BUNDLE_PATH + "GUI");
	private static final ResourceBundle ERRORS = ResourceBundle.getBundle(BUNDLE_PATH + "Errors");

	private I18N() {
	}

	/** The text of {@code gui.label.KEY}. */
	public static String getGUILabel(String key, Object... arguments) {
		return getGUIMessage("gui.label." + key, arguments);
	}

	public static String getGUIMessage(String key, Object... arguments) {
		return getMessage(GUI, key, arguments);
	}

	public static String getErrorMessage(String key, Object... arguments) {
		return getMessage(ERRORS, key, arguments);
	}

	/** A key the bundle lacks comes back as the key itself. */
	private static String getMessage(ResourceBundle bundle, String key, Object... arguments) {
		String text;
		try {
			text = bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
		return arguments == null || arguments.length == 0 ? text : MessageFormat.format(text, arguments);
	}
}
