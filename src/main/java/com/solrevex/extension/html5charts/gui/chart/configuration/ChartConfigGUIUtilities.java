package com.solrevex.extension.html5charts.gui.chart.configuration;

import com.solrevex.charts.HTML5MapRegistry;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.common.HTML5Map;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.plot.provider.configuration.ProviderConfiguration;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.external.alphanum.AlphanumComparator;
import com.solrevex.gui.look.Colors;
import com.solrevex.gui.tools.ResourceAction;
import com.solrevex.gui.tools.SwingTools;
import com.solrevex.gui.tools.TextFieldWithAction;
import com.solrevex.gui.tools.autocomplete.AutoCompleteComboBoxAddition;
import com.solrevex.tools.I18N;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemListener;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;

/**
 * Defines various utility methods that can be used throughout the plot-specific configuration widgets.
 */
public enum ChartConfigGUIUtilities {

	/**
	 * Single enum constant, so the utilities are reached through INSTANCE and share one column
	 * comparator.
	 */
	INSTANCE;

	/**
	 * Placeholder text that can be used in combo boxes or other components to indicate that no specific value is
	 * selected.
	 */
	public static final String EMPTY_VALUE_PLACEHOLDER = "-";

	/**
	 * Icon for the "clear" action.
	 */
	private static final ImageIcon CLEAR_HOVERED_ICON = SwingTools.createIcon("16/x-mark_orange.png");

	/**
	 * Icon for a numerical column type.
	 */
	private static final Icon NUMERICAL_COLUMN_ICON = SwingTools.createIcon("16/symbol_hash.png", true);

	/**
	 * Icon for a nominal column type.
	 */
	private static final Icon NOMINAL_COLUMN_ICON = SwingTools.createIcon("16/cubes.png", true);

	/**
	 * Icon for a date column type.
	 */
	private static final Icon DATE_COLUMN_ICON = SwingTools.createIcon("16/calendar_clock.png", true);

	/**
	 * Communication prefix that starts a color definition for the RGBA type.
	 */
	private static final String RGBA_PREFIX = "rgba(";

	/**
	 * Communication prefix that starts a color definition for the RGB type.
	 */
	private static final String RGB_PREFIX = "rgb(";

	/**
	 * Short communication prefix that starts a color definition for the RGB type.
	 */
	private static final String RGB_PREFIX_SHORT = "(";

	/**
	 * Communication prefix that starts a color definition for the HEX type.
	 */
	private static final String HEX_PREFIX = "#";

	/**
	 * Comparator for the columns based on the natural order for strings that incorporates common name prefixes or
	 * suffixes like IDs.
	 */
	private Comparator<String> COLUMN_COMPARATOR = new AlphanumComparator(AlphanumComparator.AlphanumCaseSensitivity.INSENSITIVE);

	/**
	 * Creates a {@link JComboBox} with the given default selection, a set of available selections, options for using
	 * auto completion and allowing an empty value, a listener and an i18n argument for tooltip generation.
	 *
	 * @param availableSelection
	 *            the keys for available selections
	 * @param selectedItem
	 *            the currently selected value
	 * @param allowEmpty
	 *            whether an empty value can be selected
	 * @param autoCompletion
	 *            if {@code true} the combo box will incorporate auto completion for the available selections
	 * @param l
	 *            a selection listener for reacting on state changes in the combo box
	 * @param i18nKey
	 *            the i18n key to use for the tooltip
	 * @return a combo box with the above selections
	 */
	public JComboBox<String> createSelectorComboBox(final Vector<String> availableSelection, final String selectedItem, final boolean allowEmpty, final boolean autoCompletion,
													final ItemListener l, final String i18nKey) {
		// A current value missing from the choices is appended, which mutates the caller's vector,
		// so it stays selectable when no empty placeholder is allowed; with allowEmpty it is left
		// out and the placeholder is chosen instead.
		if (selectedItem != null && !availableSelection.contains(selectedItem) && !allowEmpty) {
			availableSelection.add(selectedItem);
		}

		// create selection component
		final JComboBox<String> comboBox = new JComboBox<>(availableSelection);
		if (autoCompletion) {
			new AutoCompleteComboBoxAddition(comboBox);
		}
		comboBox.setToolTipText(I18N.getGUIMessage(i18nKey + ".tip"));

		// select first value per default
		if (!availableSelection.isEmpty()) {
			// Index 0 is only a fallback and is overwritten below when a value is set or empty
			// values are allowed.
			comboBox.setSelectedIndex(0);
		}
		// overwrite with current value if present
		if (ChartConfigUtilities.INSTANCE.isValueSet(selectedItem)) {
			comboBox.setSelectedItem(selectedItem);
		} else if (allowEmpty) {
			// This only takes effect if the placeholder is one of the items; otherwise JComboBox
			// keeps the first entry.
			comboBox.setSelectedItem(ChartConfigGUIUtilities.EMPTY_VALUE_PLACEHOLDER); // empty value selected
		}
		// add passed listener for state changes
		comboBox.addItemListener(l);
		return comboBox;
	}

	/**
	 * Creates a {@link DefaultListCellRenderer} that renders I18N keys based on the original value and the given localized string
	 * file key prefix.
	 *
	 * @param i18nKeyPrefix
	 *         the key prefix for the strings in the localized text file
	 * @return a default list cell renderer that translates the actual value to the localized string
	 */
	public DefaultListCellRenderer createI18NListRenderer(String i18nKeyPrefix) {
		if (i18nKeyPrefix == null) {
			throw new IllegalArgumentException("i18nKeyPrefix must not be null!");
		}
		// A missing trailing dot is added, so "a.b" and "a.b." give the same keys.
		if (!i18nKeyPrefix.endsWith(".")) {
			i18nKeyPrefix = i18nKeyPrefix + ".";
		}
		final String finalI18nPrefix = i18nKeyPrefix;
		return new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
				final JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Values are lowercased before lookup, so keys in the localized file must be
				// lowercase after the prefix.
				label.setText(I18N.getGUILabel(finalI18nPrefix + String.valueOf(value).toLowerCase()));
				return label;
			}
		};
	}

	/**
	 * Returns all the available keys for the current map registry along with the category information and the prefix necessary to find the correct keys for the {@link #createMapListRenderer(String)}.
	 * The categories themselves will be included as keys and serve as a way to identify those entries when rendering.
	 *
	 * @return a list of sorted map keys with category information
	 * @see #createMapListRenderer(String)
	 */
	public Vector<String> getMapSelectorKeys() {
		final Map<String, Vector<String>> mapMap = new LinkedHashMap<>();
		for (final String category : HTML5MapRegistry.INSTANCE.getRegisteredCategories()) {
			// The LinkedHashMap keeps categories in registry order; only the maps inside each
			// category are sorted.
			mapMap.computeIfAbsent(category, s -> new Vector<>()).addAll(HTML5MapRegistry.INSTANCE.getMapsForCategory(category).stream()
					.map(HTML5Map::getReferenceKey).collect(Collectors.toList()));
		}

		final Vector<String> availableMapsWithCategoryGroups = new Vector<>();
		for (final Map.Entry<String, Vector<String>> entry : mapMap.entrySet()) {
			// Category headers are inserted as "category_" plus the name directly before their
			// maps, which the map renderer uses to tell them apart.
			availableMapsWithCategoryGroups.add("category_" + entry.getKey());
			// Within a category, entries starting with "custom/" come before the others, each
			// group sorted by its localized name, not by key.
			final Vector<String> unsortedCustom = entry.getValue().stream().filter(m -> m.startsWith("custom/")).collect(Collectors.toCollection(Vector::new));
			final Vector<String> unsortedCountries = entry.getValue().stream().filter(m -> !m.startsWith("custom/")).collect(Collectors.toCollection(Vector::new));
			final Comparator<Object> i18nCompare = Comparator.comparing(o -> I18N.getGUILabel("persistent_charts.configuration.map.map.name." + o));
			unsortedCustom.sort(i18nCompare);
			unsortedCountries.sort(i18nCompare);

			availableMapsWithCategoryGroups.addAll(unsortedCustom);
			availableMapsWithCategoryGroups.addAll(unsortedCountries);

		}

		return availableMapsWithCategoryGroups;
	}

	/**
	 * Creates a {@link DefaultListCellRenderer} that renders I18N keys based on the original value and the given localized string
	 * file key prefix. Additionally, map category entries are treated as separate entries.
	 *
	 * @param i18nKeyPrefix
	 *         the key prefix for the strings in the localized text file
	 * @return a default list cell renderer that translates the actual value to the localized string and that treats map category entries differently
	 */
	public DefaultListCellRenderer createMapListRenderer(String i18nKeyPrefix) {
		if (i18nKeyPrefix == null) {
			throw new IllegalArgumentException("i18nKeyPrefix must not be null!");
		}
		if (!i18nKeyPrefix.endsWith(".")) {
			i18nKeyPrefix = i18nKeyPrefix + ".";
		}
		final String finalI18nPrefix = i18nKeyPrefix;
		return new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
				final String lowerCaseValue = String.valueOf(value).toLowerCase();
				// Any value containing "category_" is drawn as a header and is never shown
				// selected or focused.
				final boolean isCategory = lowerCaseValue.contains("category_");
				final JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, !isCategory && isSelected, !isCategory && cellHasFocus);
				String i18nText;

				if (isCategory) {
					label.setFont(label.getFont().deriveFont(Font.BOLD));
					label.setForeground(Colors.SCROLLBAR_ARROW);
					i18nText = I18N.getGUILabel(finalI18nPrefix + lowerCaseValue);
					// A label ending with the lookup key is taken as a missing translation, and
					// the raw lowercased value is shown instead.
					if (i18nText.endsWith(lowerCaseValue)) {
						i18nText = lowerCaseValue;
					}
				} else {
					label.setFont(label.getFont().deriveFont(Font.PLAIN));
					label.setForeground(Colors.BLACK);
					// Two leading spaces indent map entries under their bold category header.
					i18nText = "  " + I18N.getGUILabel(finalI18nPrefix + lowerCaseValue);
					if (i18nText.endsWith(lowerCaseValue)) {
						i18nText = "  " + lowerCaseValue;
					}
				}

				label.setText(i18nText);
				return label;
			}
		};
	}

	/**
	 * Creates a {@link DefaultListCellRenderer} that renders column names based on the original value and adds small icons for indicating nominal, numerical or date column types.
	 *
	 * @param provider
	 *         the provider for the current data
	 * @return a default list cell renderer that gets extended with icons
	 */
	public DefaultListCellRenderer createChartDataColumnRenderer(final ChartConfigurationProvider provider) {
		if (provider == null) {
			throw new IllegalArgumentException("provider must not be null!");
		}
		return new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
				final JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				final String colName = (String) value;

				// set column type icon, if possible
				final ChartData data = provider.getData();
				if (data != null) {
					// Only columns present in the current data get an icon; unknown names and
					// absent data render as plain text.
					final ChartDataColumn col = data.getColumn(colName);
					if (col != null) {
						Icon icon;
						if (col.isNumerical()) {
							icon = NUMERICAL_COLUMN_ICON;
						} else if (col.isNominal()) {
							icon = NOMINAL_COLUMN_ICON;
						} else {
							// Any column that is neither numerical nor nominal is shown with the
							// date icon.
							icon = DATE_COLUMN_ICON;
						}
						label.setIcon(icon);
					}
				}
				return label;
			}
		};
	}

	/**
	 * Creates a resettable text field for the type specific configuration value of the passed
	 * {@link ProviderConfiguration}, using the given plot configuration container, the given plot index and the
	 * current event distributor.
	 *
	 * @param providerConfig
	 *         the configuration of the matching {@link ProviderConfiguration}
	 * @param plotConfig
	 *         the plot configuration container in which the settings for the chart and the plot are stored
	 * @param plotIndex
	 *         the index of the plot that is being configured
	 * @param eventDistributor
	 *         the current event distributor
	 * @return a text field for the provider configuration type specific element
	 */
	public TextFieldWithAction createProviderConfigurationTextField(final ProviderConfiguration providerConfig, final ChartPlotConfiguration plotConfig, int plotIndex,
																	final ChartConfigurationEventDistributor eventDistributor) {
		final String key = providerConfig.getKey();

		final JTextField field = new JTextField(10);
		SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.plot." + plotConfig.getPlotType() + ".additional_configuration." + key + ".prompt"), field);
		field.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot." + plotConfig.getPlotType() + ".additional_configuration." + key + ".tip"));
		final TextFieldWithAction fieldWithAction = createResettableTextFieldComponent(field, () -> { // removes value from saved configurations
			// Clearing fires an event only if a value was stored, so repeated resets of an empty
			// field stay silent.
			if (!Objects.equals(plotConfig.getTypeSpecificConfiguration().getValue(key), null)) {
				plotConfig.getTypeSpecificConfiguration().setValue(key, null);
				// Structural changes need a full configuration event; other keys only repaint the
				// plot.
				if (providerConfig.canCauseStructuralChange()) {
					eventDistributor.fireConfigurationChangedEvent(plotIndex);
				} else {
					eventDistributor.firePlotChangedEvent(plotIndex);
				}
			}
		});

		// initialize with current value (number or String)
		final Object value = plotConfig.getTypeSpecificConfiguration().getValue(key);
		if (value != null) {
			field.setText(String.valueOf(value));
		}

		// listener for text field
		field.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent e) {
				// Temporary focus loss, such as switching windows, does not commit the text.
				if (!e.isTemporary()) {
					final String text = field.getText();
					final Object value;
					if (text.trim().isEmpty()) {
						// Blank or whitespace-only text is stored as null, so it compares equal to
						// an unset value and fires nothing.
						value = null; // avoid setting empty string as value
					} else {
						// Non-blank text is stored untrimmed and as a String, even where the
						// initial value was a number.
						value = field.getText();
					}
					if (!Objects.equals(plotConfig.getTypeSpecificConfiguration().getValue(key), value)) {
						plotConfig.getTypeSpecificConfiguration().setValue(key, value);
						if (providerConfig.canCauseStructuralChange()) {
							eventDistributor.fireConfigurationChangedEvent(plotIndex);
						} else {
							eventDistributor.firePlotChangedEvent(plotIndex);
						}
					}
				}
			}
		});

		return fieldWithAction;
	}

	/**
	 * Sorts the given list of columns based on the alphanumeric comparator.
	 *
	 * @param columns
	 * 		the columns to sort
	 */
	public void sortColumns(List<String> columns) {
		if (columns == null) {
			throw new IllegalArgumentException("columns must not be null!");
		}
		// The comparator ignores case and orders digit runs by value, so "col2" sorts before
		// "col10".
		columns.sort(COLUMN_COMPARATOR);
	}

	/**
	 * Trims the given String to the maximum length with an additional ellipsis if the full String is longer than the maximum length. The passed String could be transformed to an empty
	 * String instance if it is {@code null}.
	 * <p>
	 * Additionally, the String will be whitespace trimmed.
	 * </p>
	 *
	 * @param s
	 * 		the String to trim
	 * @param maxLength
	 * 		the maximum length of the resulting String
	 * @return a String whose length does not exceed the given maximum length with an additional ellipsis if the full String is longer than the maximum length
	 */
	public String trim(String s, int maxLength) {
		if (s == null) {
			s = "";
		}
		s = s.trim(); // remove whitespace
		if (s.isEmpty()) {
			return s; // nothing to shorten
		}
		// The ellipsis is appended beyond maxLength, so the result can be up to three characters
		// longer; for example "abcdef" with 4 gives "abcd...". A negative maxLength throws from
		// substring.
		return s.substring(0, Math.min(maxLength, s.length())) + (s.length() > maxLength ? "..." : "");
	}

	/**
	 * Converts an RGB(A) color entry from the passed web based String (such as {@code "rgba(210,31,55,0.9)"}) into a Swing based {@link Color} instance.
	 *
	 * @param color
	 * 		the String with the web based color information
	 * @return a Java Swing based color instance with the information from the original String, {@code null} if the
	 * passed String was no color or could not be parsed
	 */
	public Color convertStringToColor(String color) {
		if (!ChartConfigUtilities.INSTANCE.isValueSet(color)) {
			return null;
		}
		// Whitespace is removed first so "rgb( 1, 2, 3 )" parses like "rgb(1,2,3)".
		color = StringUtils.deleteWhitespace(color);

		// hexadecimal rgb(a) color
		if (color.startsWith(HEX_PREFIX)) {
			try {
				// Color.decode reads only the RGB value, so any alpha in a hex string is not kept
				// separately.
				return Color.decode(color);
			} catch (NumberFormatException e1) {
				return null;
			}
		}

		// rgba
		if (color.startsWith(RGBA_PREFIX)) {
			try {
				final int startIndexRed = RGBA_PREFIX.length();
				final int endIndexRed = color.indexOf(",");
				final int endIndexGreen = color.indexOf(",", endIndexRed + 1);
				final int endIndexBlue = color.indexOf(",", endIndexGreen + 1);
				final int endIndexAlpha = color.indexOf(")");

				final String red = color.substring(startIndexRed, endIndexRed);
				final String green = color.substring(endIndexRed + 1, endIndexGreen);
				final String blue = color.substring(endIndexGreen + 1, endIndexBlue);
				final String alpha = color.substring(endIndexBlue + 1, endIndexAlpha);
				// Alpha is a fraction scaled to 0..255 and truncated; 0.9 gives 229. Components
				// outside 0..255 make the Color constructor throw IllegalArgumentException, which
				// is not caught here.
				return new Color(Integer.parseInt(red), Integer.parseInt(green), Integer.parseInt(blue), (int) (255 * Double.parseDouble(alpha)));
			} catch (final IndexOutOfBoundsException | NumberFormatException e) {
				return null;
			}
		}

		// rgb (and short rgb)
		if (color.startsWith(RGB_PREFIX_SHORT) || color.startsWith(RGB_PREFIX)) {
			try {
				final String prefix = color.startsWith(RGB_PREFIX_SHORT) ? RGB_PREFIX_SHORT : RGB_PREFIX;
				final int startIndexRed = prefix.length();
				final int endIndexRed = color.indexOf(",");
				final int endIndexGreen = color.indexOf(",", endIndexRed + 1);
				final int endIndexBlue = color.indexOf(")");

				final String red = color.substring(startIndexRed, endIndexRed);
				final String green = color.substring(endIndexRed + 1, endIndexGreen);
				final String blue = color.substring(endIndexGreen + 1, endIndexBlue);
				return new Color(Integer.parseInt(red), Integer.parseInt(green), Integer.parseInt(blue));
			} catch (final IndexOutOfBoundsException | NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Converts a Swing based {@link Color} instance to an RGB(A) color entry as String (such as {@code "rgba(210,31,55,0.9)"}) that can be consumed by the front end.
	 *
	 * @param color
	 * 		the swing based color to convert
	 * @return a string with the converted color or {@code null} if the passed {@link Color} instance was {@code null}
	 */
	public String convertColorToString(final Color color) {
		if (color == null) {
			return null;
		}
		final StringBuilder sb = new StringBuilder();
		sb.append(RGBA_PREFIX);
		sb.append(color.getRed());
		sb.append(",");
		sb.append(color.getGreen());
		sb.append(",");
		sb.append(color.getBlue());
		sb.append(",");
		// The multiplier is 1/255, mapping alpha 0..255 to 0..1; alpha 255 gives 1.0, which
		// convertStringToColor reads back as 255.
		sb.append(color.getAlpha() * 0.00392156862745098);
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Wraps the given text field with an action to reset the text field and triggers the given action when clearing the text.
	 *
	 * @param field
	 * 		the field to wrap
	 * @param action
	 * 		the action to run when clearing the field
	 * @return the updated text field with the option to clear the text
	 */
	public TextFieldWithAction createResettableTextFieldComponent(final JTextField field, final Runnable action) {
		final ResourceAction clearAction = new ResourceAction(true, "persistent_charts.reset_value") {
			@Override
			public void loggedActionPerformed(final ActionEvent e) {
				field.setText("");
				// The text is cleared before the action runs, so the action sees an empty field.
				action.run();
			}
		};
		return new TextFieldWithAction(field, clearAction, CLEAR_HOVERED_ICON);
	}

	/**
	 * Attaches an {@link javax.swing.InputVerifier} to the given {@link JComponent} that ensures that the text field only contains numbers between the given minimum and maximum value.
	 * The component may either be a {@link JTextField} itself or a {@link TextFieldWithAction} whose underlying text field is checked. If the entered value
	 * is invalid, it is replaced by the suggested value when the focus is lost.
	 *
	 * @param inputComponent
	 * 		the component which holds the text field or which is a text field itself, must not be {@code null}
	 * @param min
	 * 		the minimum number
	 * @param max
	 * 		the maximum number
	 * @param parseClass
	 * 		the final number type
	 */
	public void setNumericInputVerifier(final JComponent inputComponent, final Number min, final Number max, final Class<? extends Number> parseClass) {
		if (inputComponent == null) {
			throw new IllegalArgumentException("inputComponent must not be null!");
		}
		inputComponent.setInputVerifier(new InputVerifier() {
			// Starts at min so a value that fails to parse is replaced by the minimum, or cleared
			// when min is null.
			private Number suggestedValue = min;

			@Override
			public boolean verify(final JComponent input) {
				final String text;
				if (input instanceof JTextField) {
					text = ((JTextField) input).getText();
				} else {
					text = ((TextFieldWithAction) input).getField().getText();
				}
				final String trimmedText = StringUtils.trimToEmpty(text);
				// Empty input is always accepted so a value can be left unset.
				if (trimmedText.isEmpty()) {
					return true;
				}

				try {
					// The checks run from Long down to Byte and fall back to Integer for any other
					// class, such as BigDecimal.
					if (parseClass.isAssignableFrom(Long.class)) {
						final long l = Long.parseLong(trimmedText);
						if (min != null && min.longValue() > l) {
							this.suggestedValue = min;
							return false;
						}
						if (max != null && max.longValue() < l) {
							this.suggestedValue = max;
							return false;
						}
					} else if (parseClass.isAssignableFrom(Float.class)) {
						final float f = Float.parseFloat(trimmedText);
						if (min != null && min.floatValue() > f) {
							this.suggestedValue = min;
							return false;
						}
						if (max != null && max.floatValue() < f) {
							this.suggestedValue = max;
							return false;
						}
					} else if (parseClass.isAssignableFrom(Double.class)) {
						final double d = Double.parseDouble(trimmedText);
						if (min != null && min.doubleValue() > d) {
							this.suggestedValue = min;
							return false;
						}
						if (max != null && max.doubleValue() < d) {
							this.suggestedValue = max;
							return false;
						}
					} else if (parseClass.isAssignableFrom(Short.class)) {
						final short s = Short.parseShort(trimmedText);
						if (min != null && min.shortValue() > s) {
							this.suggestedValue = min;
							return false;
						}
						if (max != null && max.shortValue() < s) {
							this.suggestedValue = max;
							return false;
						}
					} else if (parseClass.isAssignableFrom(Byte.class)) {
						final byte b = Byte.parseByte(trimmedText);
						if (min != null && min.byteValue() > b) {
							this.suggestedValue = min;
							return false;
						}
						if (max != null && max.byteValue() < b) {
							this.suggestedValue = max;
							return false;
						}
					} else {
						// default is integer
						final int i = Integer.parseInt(trimmedText);
						if (min != null && min.intValue() > i) {
							this.suggestedValue = min;
							return false;
						}
						if (max != null && max.intValue() < i) {
							this.suggestedValue = max;
							return false;
						}
					}
					return true;
				} catch (final NumberFormatException e) {
					// Unparseable text keeps the last suggested value, which is min or the bound
					// hit last.
					return false;
				}
			}

			@Override
			public boolean shouldYieldFocus(final JComponent input) {
				if (!verify(input)) {
					// replace invalid input with the suggested value, or clear it if there is none
					if (input instanceof JTextField) {
						((JTextField) input).setText(this.suggestedValue == null ? "" : String.valueOf(this.suggestedValue));
					} else {
						((TextFieldWithAction) input).getField().setText(this.suggestedValue == null ? "" : String.valueOf(this.suggestedValue));
					}

				}
				// Focus is always released; invalid text is replaced with the suggestion instead
				// of holding the focus.
				return true;
			}
		});
	}
}
