/*
 * Builds the legend settings panel and edits the ChartLegendConfiguration taken from the
 * provider's configuration at construction. The controls, in order, are: an enable check box, a
 * title field with a reset, combo boxes for vertical alignment, horizontal alignment and layout,
 * and a toggle button that opens a popup for the legend item text style. Each control writes into
 * the legend configuration and then calls fireSettingChangedEvent. The title is committed when
 * Enter is pressed or when the field loses focus permanently, not on each keystroke.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartLegendConfiguration;
import com.solrevex.charts.configuration.ChartLegendConfiguration.Layout;
import com.solrevex.charts.configuration.common.HorizontalAlignment;
import com.solrevex.charts.configuration.common.VerticalAlignment;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.gui.look.Colors;
import com.solrevex.gui.popup.PopupAction;
import com.solrevex.gui.tools.SwingTools;
import com.solrevex.tools.I18N;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class LegendConfigurationPanel extends AbstractConfigPanel {
    public LegendConfigurationPanel(final ChartConfigurationProvider provider,
                                    final ChartConfigurationEventDistributor eventDistributor,
                                    final List<String> availablePlotTypes) {
        super(provider, eventDistributor, availablePlotTypes);

        initGUI();
    }

    /**
     * Called once from the constructor. Later changes to the configuration are not reflected back
     * into these controls by this class.
     */
    private void initGUI() {
        ChartConfiguration config = provider.getConfiguration();
        ChartLegendConfiguration legendConfig = config.getLegendConfiguration();

        setLayout(new GridBagLayout());
        setBackground(Colors.WHITE);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;


        // Check box, toggle legend enabled
        JCheckBox enabledBox = new JCheckBox(I18N.getGUILabel("persistent_charts.configuration.legend.enabled.label"));
        enabledBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.legend.enabled.tip"));
        enabledBox.setSelected(legendConfig.isEnabled());
        // The check box sets only the enabled flag; the other legend controls stay editable
        // whichever state it is in.
        enabledBox.addActionListener(e -> {
            legendConfig.setEnabled(enabledBox.isSelected());
            eventDistributor.fireSettingChangedEvent();
        });
        add(enabledBox, gbc);


        // Title text field
        gbc.gridy++;
        // This top inset of 5 applies to every row from here down to the style button, which sets
        // its own inset.
        gbc.insets = new Insets(5, 0, 0, 0);
        // The field is 10 columns wide. The prompt text is shown only while the field is empty.
        JTextField titleField = new JTextField(10);
        titleField.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.legend.title.tip"));
        SwingTools.setPrompt(I18N.getGUILabel("persistent_charts.configuration.legend.title.prompt"), titleField);
        titleField.setText(legendConfig.getTitle());
        titleField.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(final FocusEvent e) {
                // Temporary focus losses, such as switching windows, are ignored so a half-typed
                // title is not committed. A permanent loss commits only if the text differs, so
                // tabbing through the field sends no event.
                if (e.isTemporary()) {
                    return;
                }
                if (!Objects.equals(legendConfig.getTitle(), titleField.getText())) {
                    legendConfig.setTitle(titleField.getText());
                    eventDistributor.fireSettingChangedEvent();
                }
            }
        });
        // Enter always writes and fires, even when the title is unchanged. The focus loss that may
        // follow then finds the values equal and stays silent.
        titleField.addActionListener(e -> {
            legendConfig.setTitle(titleField.getText());
            eventDistributor.fireSettingChangedEvent();
        });
        // The reset callback stores an empty title rather than null, and fires only when the title
        // was not already empty.
        add(ChartConfigGUIUtilities.INSTANCE.createResettableTextFieldComponent(titleField, () -> {
            if (!Objects.equals(legendConfig.getTitle(), "")) {
                legendConfig.setTitle("");
                eventDistributor.fireSettingChangedEvent();
            }
        }), gbc);


        // Alignment combo box
        gbc.gridy++;
        add(new JLabel(I18N.getGUILabel("persistent_charts.configuration.legend.vertical_alignment.label")), gbc);
        gbc.gridy++;
        JComboBox<VerticalAlignment> verticalAlignmentComboBox = new JComboBox<>(VerticalAlignment.values());
        verticalAlignmentComboBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.legend.vertical_alignment.tip"));
        verticalAlignmentComboBox.setRenderer(ChartConfigGUIUtilities.INSTANCE.createI18NListRenderer("persistent_charts.configuration.legend.vertical_alignment.name"));
        verticalAlignmentComboBox.setSelectedItem(legendConfig.getVerticalAlignment());
        verticalAlignmentComboBox.addItemListener(e -> {
            // Skips the DESELECTED event that the combo box sends for the previous item, so each
            // change is written and announced once.
            if (e.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            legendConfig.setVerticalAlignment((VerticalAlignment) e.getItem());
            eventDistributor.fireSettingChangedEvent();
        });
        add(verticalAlignmentComboBox, gbc);

        gbc.gridy++;
        add(new JLabel(I18N.getGUILabel("persistent_charts.configuration.legend.horizontal_alignment.label")), gbc);
        gbc.gridy++;
        JComboBox<HorizontalAlignment> horizontalAlignmentComboBox = new JComboBox<>(HorizontalAlignment.values());
        horizontalAlignmentComboBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.legend.horizontal_alignment.tip"));
        horizontalAlignmentComboBox.setRenderer(ChartConfigGUIUtilities.INSTANCE.createI18NListRenderer("persistent_charts.configuration.legend.horizontal_alignment.name"));
        horizontalAlignmentComboBox.setSelectedItem(legendConfig.getHorizontalAlignment());
        horizontalAlignmentComboBox.addItemListener(e -> {
            if (e.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            legendConfig.setHorizontalAlignment((HorizontalAlignment) e.getItem());
            eventDistributor.fireSettingChangedEvent();
        });
        add(horizontalAlignmentComboBox, gbc);


        // Layout combo box
        gbc.gridy++;
        add(new JLabel(I18N.getGUILabel("persistent_charts.configuration.legend.layout.label")), gbc);
        gbc.gridy++;

        JComboBox<Layout> layoutComboBox = new JComboBox<>(Layout.values());
        layoutComboBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.legend.layout.tip"));
        layoutComboBox.setRenderer(ChartConfigGUIUtilities.INSTANCE.createI18NListRenderer("persistent_charts.configuration.legend.layout.name"));
        layoutComboBox.setSelectedItem(legendConfig.getLayout());
        // The same SELECTED filter is used here so that a layout change produces a single event.
        layoutComboBox.addItemListener(e -> {
            if (e.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            legendConfig.setLayout((Layout) e.getItem());
            eventDistributor.fireSettingChangedEvent();
        });
        add(layoutComboBox, gbc);


        // Legend item style button
        gbc.gridy++;
        // Adds space above and below the style button to set it apart from the combo boxes.
        gbc.insets = new Insets(5, 0, 5, 0);
        // The TextStyleConfigurationPanel is built here, once, around legendConfig.getStyle(), and
        // is shown in a horizontal popup when the button is toggled.
        JToggleButton legendItemStyleConfigButton = new JToggleButton(new PopupAction(true,
                "persistent_charts.configuration.legend.item_style",
                new TextStyleConfigurationPanel(-1,
                        legendConfig.getStyle(),
                        provider,
                        eventDistributor,
                        availablePlotTypes),
                PopupAction.PopupPosition.HORIZONTAL));
        legendItemStyleConfigButton.setHorizontalTextPosition(SwingConstants.LEFT);
        add(legendItemStyleConfigButton, gbc);


        // Glue
        gbc.gridy++;
        // An empty label with vertical weight absorbs the extra height, keeping the controls above
        // aligned to the top.
        gbc.weighty = 1.0d;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        add(new JLabel(), gbc);
    }

}
