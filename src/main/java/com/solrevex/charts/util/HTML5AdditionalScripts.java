package com.solrevex.charts.util;

import java.util.Objects;

/**
 * Additional JavaScript to be inserted into the HTML5 chart output at a configurable {@link Position}.
 */
public class HTML5AdditionalScripts {


	/**
	 * Determines the position of the {@link #getJavaScript() JavaScript} within the final output.
	 */
	public enum Position {

		/**
		 * The JavaScript is inserted before the chart creation.
		 */
		BEFORE,

		/**
		 * The JavaScript is inserted into the callback of the chart creation.
		 */
		DURING_CALLBACK,

		/**
		 * The JavaScript is inserted after the chart creation.
		 */
		AFTER
	}

	/**
	 * The JavaScript to insert.
	 */
	private String javaScript;

	/**
	 * The position of the script within other scripts. See {@link Position}.
	 */
	private Position scriptPosition;

	/**
	 * Creates a new {@link HTML5AdditionalScripts} object. The initial position is set to
	 * {@link HTML5AdditionalScripts.Position#BEFORE}.
	 *
	 * @param javaScript
	 * 		The javaScript, must not be {@code null}.
	 */
	public HTML5AdditionalScripts(String javaScript) {
		// Scripts without an explicit position run before chart creation.
		this(javaScript, Position.BEFORE);
	}

	/**
	 * Creates a new {@link HTML5AdditionalScripts} object.
	 *
	 * @param javaScript
	 * 		The javaScript, must not be {@code null}.
	 * @param scriptPosition
	 * 		The position of the script, must not be {@code null}.
	 */
	public HTML5AdditionalScripts(String javaScript, Position scriptPosition) {
		// Both checks ensure the getters never return null.
		if (javaScript == null) {
			throw new IllegalArgumentException("javaScript must not be null!");
		}
		if (scriptPosition == null) {
			throw new IllegalArgumentException("scriptPosition must not be null!");
		}
		this.javaScript = javaScript;
		this.scriptPosition = scriptPosition;
	}

	/**
	 * Returns the JavaScript.
	 */
	public String getJavaScript() {
		return javaScript;
	}

	/**
	 * Returns the {@link Position}.
	 */
	public Position getScriptPosition() {
		return scriptPosition;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing getClass means a subclass instance never equals an instance of this class.
		if (o == null || getClass() != o.getClass()) return false;
		HTML5AdditionalScripts that = (HTML5AdditionalScripts) o;
		return Objects.equals(javaScript, that.javaScript) &&
				scriptPosition == that.scriptPosition;
	}

	@Override
	public int hashCode() {

		// Uses the same two fields as equals, so equal objects hash alike.
		return Objects.hash(javaScript, scriptPosition);
	}
}
