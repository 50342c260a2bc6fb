/*
 * Provides a popup panel that edits two optional colours of a ChartGeneralStyleConfiguration: the
 * chart background and the plot background. Each row has two parts. On the left is a button whose
 * icon shows the current colour and which opens a colour chooser. On the right is a reset label
 * that clears the colour to null. The button and label of a row share state: choosing a different
 * colour enables the label, and resetting disables it again. Colours are stored as strings and
 * converted through ChartConfigGUIUtilities in both directions. Every real change is written into
 * the style object and then announced with fireSettingChangedEvent.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration;

import com.solrevex.charts.configuration.ChartGeneralStyleConfiguration;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.gui.tools.ResourceAction;
import com.solrevex.gui.tools.color.ColorChooserUtilities;
import com.solrevex.gui.tools.components.ColorIcon;
import com.solrevex.tools.I18N;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JLabel;

public class GeneralStyleConfigurationPanel extends AbstractConfigPanel {

    /**
     * The style object being edited in place. The constructor guarantees it is non-null before any
     * listener can read it.
     */
    private ChartGeneralStyleConfiguration styleConfig;

    public GeneralStyleConfigurationPanel(final ChartGeneralStyleConfiguration styleConfig,
                                          final ChartConfigurationProvider provider,
                                          final ChartConfigurationEventDistributor eventDistributor,
                                          final List<String> availablePlotTypes) {
        super(provider, eventDistributor, availablePlotTypes);
        // Checked before initGUI, so none of the listeners built there can capture a null style.
        if (styleConfig == null) {
            throw new IllegalArgumentException("styleConfig must not be null!");
        }
        this.styleConfig = styleConfig;
        initGUI();
    }

    private void initGUI() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 3, 5, 3);


        // Background color button
        gbc.gridy++;
        // Two columns: the colour button in column 0 takes the spare width, and the reset label in
        // column 1 keeps its icon size.
        gbc.gridwidth = 1;

        // Created before the button's action, so that the action can enable it once a colour has
        // been chosen.
        JLabel deleteBackgroundColorLabel = new JLabel();
        JButton colorBackgroundButton = new JButton();
        colorBackgroundButton.setAction(new ResourceAction("persistent_charts.configuration.general_style.background_color") {

            @Override
            public void loggedActionPerformed(final ActionEvent e) {
                // The stored string, which may be null, is converted to a Color and used as the
                // chooser's initial selection.
                Color color = ChartConfigGUIUtilities.INSTANCE.convertStringToColor(styleConfig.getBackgroundColor());
                Color selectedColor = ColorChooserUtilities.INSTANCE.chooseColor(color);
                if (selectedColor == null) {
                    // User selected "cancel"
                    return;
                }
                String colorString = ChartConfigGUIUtilities.INSTANCE.convertColorToString(selectedColor);
                // The icon is refreshed on every confirmed choice. The configuration is written
                // and the event fired only if the resulting string differs from the stored one, so
                // re-picking the current colour sends no event.
                colorBackgroundButton.setIcon(new ColorIcon(selectedColor));
                if (!Objects.equals(styleConfig.getBackgroundColor(), colorString)) {
                    deleteBackgroundColorLabel.setEnabled(true);
                    styleConfig.setBackgroundColor(colorString);
                    eventDistributor.fireSettingChangedEvent();
                }
            }
        });
        Color backgroundColor = ChartConfigGUIUtilities.INSTANCE.convertStringToColor(styleConfig.getBackgroundColor());
        colorBackgroundButton.setIcon(new ColorIcon(backgroundColor));
        add(colorBackgroundButton, gbc);

        // Reset label
        gbc.gridx = 1;
        gbc.weightx = 0.0d;
        gbc.fill = GridBagConstraints.NONE;

        // The label is enabled only while a colour is stored; disabled means there is nothing to
        // reset.
        deleteBackgroundColorLabel.setEnabled(styleConfig.getBackgroundColor() != null);
        deleteBackgroundColorLabel.setIcon(RESET_COLOR_ICON);
        deleteBackgroundColorLabel.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.general_style.reset_color.tip"));
        deleteBackgroundColorLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(final MouseEvent e) {
                // A disabled JLabel still delivers mouse events to its listeners. This check stops
                // a click on an already-cleared colour from sending a redundant event.
                if (!deleteBackgroundColorLabel.isEnabled()) {
                    return;
                }
                // The icon, the label state and the stored value are all cleared together, keeping
                // the row consistent with the null colour.
                colorBackgroundButton.setIcon(new ColorIcon(null));
                deleteBackgroundColorLabel.setEnabled(false);
                styleConfig.setBackgroundColor(null);
                eventDistributor.fireSettingChangedEvent();
            }

            @Override
            public void mouseEntered(final MouseEvent e) {
                // The hover icon swaps regardless of the enabled state.
                deleteBackgroundColorLabel.setIcon(RESET_COLOR_ICON_HOVERED);
            }

            @Override
            public void mouseExited(final MouseEvent e) {
                deleteBackgroundColorLabel.setIcon(RESET_COLOR_ICON);
            }
        });
        add(deleteBackgroundColorLabel, gbc);


        // Plot background color button
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 1.0d;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        JLabel deletePlotBackgroundColorLabel = new JLabel();
        JButton colorPlotBackgroundButton = new JButton();
        colorPlotBackgroundButton.setAction(new ResourceAction("persistent_charts.configuration.general_style.plot_background_color") {

            @Override
            public void loggedActionPerformed(final ActionEvent e) {
                Color color = ChartConfigGUIUtilities.INSTANCE.convertStringToColor(styleConfig.getPlotBackgroundColor());
                Color selectedColor = ColorChooserUtilities.INSTANCE.chooseColor(color);
                if (selectedColor == null) {
                    // User selected "cancel"
                    return;
                }
                String colorString = ChartConfigGUIUtilities.INSTANCE.convertColorToString(selectedColor);
                colorPlotBackgroundButton.setIcon(new ColorIcon(selectedColor));
                if (!Objects.equals(styleConfig.getPlotBackgroundColor(), colorString)) {
                    deletePlotBackgroundColorLabel.setEnabled(true);
                    styleConfig.setPlotBackgroundColor(colorString);
                    eventDistributor.fireSettingChangedEvent();
                }
            }
        });
        Color plotBackgroundColor = ChartConfigGUIUtilities.INSTANCE.convertStringToColor(styleConfig.getPlotBackgroundColor());
        colorPlotBackgroundButton.setIcon(new ColorIcon(plotBackgroundColor));
        add(colorPlotBackgroundButton, gbc);

        // Reset label
        gbc.gridx = 1;
        gbc.weightx = 0.0d;
        gbc.fill = GridBagConstraints.NONE;

        // Mirrors the background row above, but reads and writes the plot background colour.
        deletePlotBackgroundColorLabel.setEnabled(styleConfig.getPlotBackgroundColor() != null);
        deletePlotBackgroundColorLabel.setIcon(RESET_COLOR_ICON);
        deletePlotBackgroundColorLabel.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.general_style.reset_color.tip"));
        deletePlotBackgroundColorLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(final MouseEvent e) {
                // Same guard as for the background reset: clicks on a disabled label are ignored.
                if (!deletePlotBackgroundColorLabel.isEnabled()) {
                    return;
                }
                colorPlotBackgroundButton.setIcon(new ColorIcon(null));
                deletePlotBackgroundColorLabel.setEnabled(false);
                styleConfig.setPlotBackgroundColor(null);
                eventDistributor.fireSettingChangedEvent();
            }

            @Override
            public void mouseEntered(final MouseEvent e) {
                deletePlotBackgroundColorLabel.setIcon(RESET_COLOR_ICON_HOVERED);
            }

            @Override
            public void mouseExited(final MouseEvent e) {
                deletePlotBackgroundColorLabel.setIcon(RESET_COLOR_ICON);
            }
        });
        add(deletePlotBackgroundColorLabel, gbc);
    }

}
