/*
 * Builds the panel of general chart settings and edits the ChartGeneralConfiguration that the
 * provider holds when the panel is constructed. Each control writes its change straight into that
 * configuration object and then calls fireSettingChangedEvent, so the distributor's listeners can
 * react. The display-type combo box appears only when the plot types in the configuration allow
 * polar display; otherwise the display type is forced back to REGULAR. The inverted check box is
 * left out for map configurations. A toggle button opens the style panel in a popup. Rows are
 * stacked by incrementing gridy, and a final weighted empty label pushes them to the top.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration;

import com.solrevex.charts.HTML5ChartRegistry;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartGeneralConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.configuration.common.DisplayType;
import com.solrevex.charts.plot.provider.PlotProvider;
import com.solrevex.charts.plot.util.PlotConfigUtilities;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.gui.look.Colors;
import com.solrevex.gui.popup.PopupAction;
import com.solrevex.tools.I18N;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class GeneralConfigurationPanel extends AbstractConfigPanel {
    public GeneralConfigurationPanel(final ChartConfigurationProvider provider,
                                     final ChartConfigurationEventDistributor eventDistributor,
                                     final List<String> availablePlotTypes) {
        super(provider, eventDistributor, availablePlotTypes);

        initGUI();
    }

    /**
     * Runs once, from the constructor, so each control shows the configuration as it was then;
     * nothing in this class rebuilds the controls later.
     */
    private void initGUI() {
        ChartConfiguration config = provider.getConfiguration();
        ChartGeneralConfiguration generalConfig = config.getGeneralConfiguration();

        setLayout(new GridBagLayout());
        setBackground(Colors.WHITE);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 5, 0);

        // Polar type combo box
        boolean isPolarPossible = true;
        // Starts from true and ANDs in canBePolar of each plot type's provider, so a single false
        // disables polar. For example, true and false give false. A plot type with no registered
        // provider (null) is skipped, so a configuration with no plots, or only unknown types,
        // still allows polar.
        for (ChartPlotConfiguration plotConfig : provider.getConfiguration().getPlotConfigurations()) {
            PlotProvider plotProvider = //
                    HTML5ChartRegistry.INSTANCE.getChartProvider()//
                                               .getPlotRegistry()//
                                               .getPlotProvider(plotConfig.getPlotType());
            if (plotProvider != null) {
                isPolarPossible &= plotProvider.canBePolar();
            }
        }
        if (isPolarPossible) {
            add(new JLabel(I18N.getGUILabel("persistent_charts.configuration.general.display_type.label")), gbc);
            gbc.gridy++;

            JComboBox<DisplayType> polarTypeComboBox = new JComboBox<>(DisplayType.values());
            polarTypeComboBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.general.display_type.tip"));
            polarTypeComboBox.setRenderer(ChartConfigGUIUtilities.INSTANCE.createI18NListRenderer("persistent_charts.configuration.general.display_type.name"));
            polarTypeComboBox.setSelectedItem(generalConfig.getDisplayType());
            polarTypeComboBox.addItemListener(e -> {
                // A JComboBox fires DESELECTED for the old item and SELECTED for the new one, so
                // without this check every change would be written and announced twice.
                if (e.getStateChange() != ItemEvent.SELECTED) {
                    return;
                }
                generalConfig.setDisplayType((DisplayType) e.getItem());
                eventDistributor.fireSettingChangedEvent();
            });
            add(polarTypeComboBox, gbc);
        } else {
            // Reset polar type to regular
            if (generalConfig.getDisplayType() != DisplayType.REGULAR) {
                // Writes and fires only when the value actually differs, so building the panel for
                // an already-REGULAR configuration emits no event. Otherwise, constructing the
                // panel itself sends a change event.
                generalConfig.setDisplayType(DisplayType.REGULAR);
                eventDistributor.fireSettingChangedEvent();
            }
        }

        // Inverted check box, not offered for maps
        boolean isMap = PlotConfigUtilities.INSTANCE.isMapRequired(config);
        if (!isMap) {
            // The row index advances only when a control is added, so the rows stay contiguous.
            // The top inset of 5 separates the check box from the display-type combo box above it.
            gbc.gridy++;
            gbc.insets = new Insets(5, 0, 5, 0);
            JCheckBox invertedBox = new JCheckBox(I18N.getGUILabel("persistent_charts.configuration.general.inverted.label"));
            invertedBox.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.general.inverted.tip"));
            invertedBox.setSelected(generalConfig.isInverted());
            invertedBox.addActionListener(e -> {
                generalConfig.setInverted(invertedBox.isSelected());
                eventDistributor.fireSettingChangedEvent();
            });
            add(invertedBox, gbc);
        }


        // General style button
        gbc.gridy++;
        // The style panel is created here with generalConfig.getStyle(). Its constructor throws
        // IllegalArgumentException for a null style, so a configuration without a style makes
        // construction of this panel fail.
        JToggleButton generalStyleConfigButton = new JToggleButton(new PopupAction(true,
                "persistent_charts.configuration.general.style",
                new GeneralStyleConfigurationPanel(generalConfig.getStyle(),
                        provider,
                        eventDistributor,
                        availablePlotTypes),
                PopupAction.PopupPosition.HORIZONTAL));
        // Puts the text to the left of the button's icon.
        generalStyleConfigButton.setHorizontalTextPosition(SwingConstants.LEFT);
        add(generalStyleConfigButton, gbc);


        // Glue
        gbc.gridy++;
        // Vertical weight and fill on an empty label take up the remaining height, so the controls
        // above stay packed at the top instead of being spread out.
        gbc.weighty = 1.0d;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        add(new JLabel(), gbc);
    }
}
