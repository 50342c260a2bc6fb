package com.solrevex.extension.html5charts.gui.chart.configuration;

import com.solrevex.charts.plot.util.PlotConfigUtilities;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.gui.tools.SwingTools;
import com.solrevex.tools.I18N;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Basic configuration panel class that defines common behavior and functionality for extending classes.
 */
public abstract class AbstractConfigPanel extends JPanel {

    /**
     * Both icon paths are read from the GUI labels and prefixed with the 16 pixel folder, so the
     * label must hold a file name only.
     */
    protected static final ImageIcon RESET_COLOR_ICON
            = SwingTools.createIcon("16/" + I18N.getGUILabel("persistent_charts.configuration.style.reset_color.icon"));
    protected static final ImageIcon RESET_COLOR_ICON_HOVERED
            = SwingTools.createIcon("16/" + I18N.getGUILabel("persistent_charts.configuration.style.reset_color.hovered.icon"));

    protected ChartConfigurationProvider provider;

    protected ChartConfigurationEventDistributor eventDistributor;

    protected List<String> availablePlotTypes;


    /**
     * Creates a new instance of this abstract class. The given {@link ChartConfigurationProvider} and
     * {@link ChartConfigurationEventDistributor} must not be {@code null}. If they are {@code null}, an
     * {@link IllegalArgumentException} will be thrown. For plot types, the full list defined in
     * {@link PlotConfigUtilities} is used.
     *
     * @param provider
     *         the configuration container and data provider for the selected plot
     * @param eventDistributor
     *         the distributor for configuration events of this dialog
     */
    protected AbstractConfigPanel(final ChartConfigurationProvider provider, final ChartConfigurationEventDistributor eventDistributor) {
        // A null plot type list selects the full list from PlotConfigUtilities in the
        // three-argument constructor.
        this(provider, eventDistributor, null);
    }

    /**
     * Creates a new instance of this abstract class. The given {@link ChartConfigurationProvider} and
     * {@link ChartConfigurationEventDistributor} must not be {@code null}. If they are {@code null}, an
     * {@link IllegalArgumentException} will be thrown. The given set of available plot types should be a subset of the
     * types defined in {@link PlotConfigUtilities}.
     *
     * @param provider
     *         the configuration container and data provider for the selected plot
     * @param availablePlotTypes
     *         a list of plot type keys to use in the panel, this is usually a subset of all plot types
     * @param eventDistributor
     *         the distributor for configuration events of this dialog
     */
    protected AbstractConfigPanel(final ChartConfigurationProvider provider, final ChartConfigurationEventDistributor eventDistributor,
                                  final List<String> availablePlotTypes) {
        super();

        // Both checks run before any field is assigned, so a failed argument leaves no partly
        // initialized panel reachable through the fields.
        if (provider == null) {
            throw new IllegalArgumentException("provider must not be null!");
        }
        if (eventDistributor == null) {
            throw new IllegalArgumentException("eventDistributor must not be null!");
        }

        this.provider = provider;
        this.eventDistributor = eventDistributor;
        // The given list is stored as passed, so later changes by the caller are visible to this
        // panel; only null falls back to all plot types.
        this.availablePlotTypes = availablePlotTypes != null ? availablePlotTypes : PlotConfigUtilities.INSTANCE.getAllPlotTypes();
    }

}
