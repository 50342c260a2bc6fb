// Stand-in for the host studio's date helpers: the preferred time zone is the setting
// "solrevex.general.timezone" when set, else the system's.
package com.solrevex.tools;

import com.solrevex.settings.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public enum DateTools {

	INSTANCE;

	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public TimeZone getPreferredTimeZone() {
		String zone = Settings.getSetting("solrevex.general.timezone");
		return zone != null ? TimeZone.getTimeZone(zone) : TimeZone.getDefault();
	}

	/**
	 * Formats the date in the preferred time zone; a null pattern takes the default one.
	 */
	public String formatDateTime(Date date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern != null ? pattern : DEFAULT_PATTERN);
		format.setTimeZone(getPreferredTimeZone());
		return format.format(date);
	}
}
