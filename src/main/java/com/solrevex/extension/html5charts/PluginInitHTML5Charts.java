package com.solrevex.extension.html5charts;

import com.solrevex.SolreVex;
import com.solrevex.adaption.belt.IOTable;
import com.solrevex.altair.license.StudioConstraintsManager;
import com.solrevex.charts.HTML5ChartRegistry;
import com.solrevex.charts.HTML5MapRegistry;
import com.solrevex.charts.adapter.ChartDataAdapterFactory;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.html5.HTML5HighChartsProvider;
import com.solrevex.example.AttributeWeights;
import com.solrevex.example.ExampleSet;
import com.solrevex.extension.html5charts.charts.adapter.impl.aw.ChartDataForAttributeWeights;
import com.solrevex.extension.html5charts.charts.adapter.impl.bt.ChartDataForBeltTable;
import com.solrevex.extension.html5charts.charts.adapter.impl.es.ChartDataForExampleSet;
import com.solrevex.extension.html5charts.charts.adapter.impl.km.ChartDataForKernelModel;
import com.solrevex.extension.html5charts.charts.adapter.impl.nm.ChartDataForNumericalMatrix;
import com.solrevex.extension.html5charts.gui.chart.ChartGUI;
import com.solrevex.extension.html5charts.gui.chart.ChartGUIRegistry;
import com.solrevex.extension.html5charts.gui.chart.HTML5ChartGUIProvider;
import com.solrevex.extension.html5charts.gui.chart.implementations.html5.HTML5HighChartsChartGUI;
import com.solrevex.extension.professional.PluginInitProfessional;
import com.solrevex.gui.MainFrame;
import com.solrevex.license.LicenseManagerRegistry;
import com.solrevex.license.verification.JarVerifier;
import com.solrevex.operator.learner.functions.kernel.KernelModel;
import com.solrevex.operator.visualization.dependencies.NumericalMatrix;
import com.solrevex.repository.PersistentContentMapperStore;

import java.security.GeneralSecurityException;
import java.util.Objects;

/**
 * This is the main hook into the HTML5 Charts plugin.
 * Start here by knowing the pattern laid out in here.
 * <p>
 * The following list shows the order in which the hooks are called:
 * </p>
 * <ol>
 * <li>{@link #initPlugin()}</li>
 * <li>{@link #initGui(MainFrame)}</li>
 * <li>{@link #initFinalChecks()}</li>
 * <li>{@link #initPluginManager()}</li>
 * </ol>
 */
public final class PluginInitHTML5Charts {
    /**
     * Verify the code in this Java Archive
     */
    static {
        // Runs once when the class is loaded, before any hook below; a failed verification is
        // rethrown unchecked, so the class cannot initialize and no hook can run.
        try {
            JarVerifier.verify(
                    StudioConstraintsManager.getInstance().getClass(),
                    LicenseManagerRegistry.INSTANCE.get().getClass(),
                    SolreVex.class,
                    PluginInitProfessional.class,
                    PluginInitHTML5Charts.class);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    private PluginInitHTML5Charts() {
    }

    /**
     * This method is called very early on in the initialization phase of SolreVex. We have to assume, that new core
     * objects (new ioobjects etc.) can be instantiated in here.
     */
    public static void initPlugin() {

        // Maps are set up together with the chart provider because map charts need the map
        // registry ready before any chart is rendered.
        HTML5ChartRegistry.INSTANCE.registerChartProvider(new HTML5HighChartsProvider());
        HTML5MapRegistry.init();

        // Each adapter is keyed by the wrapped object's class, and the constructor reference
        // builds the chart data from such an object on demand.
        ChartDataAdapterFactory.INSTANCE.registerAdapter(ExampleSet.class, ChartDataForExampleSet::new);
        ChartDataAdapterFactory.INSTANCE.registerAdapter(IOTable.class, ChartDataForBeltTable::new);
        ChartDataAdapterFactory.INSTANCE.registerAdapter(AttributeWeights.class, ChartDataForAttributeWeights::new);
        ChartDataAdapterFactory.INSTANCE.registerAdapter(NumericalMatrix.class, ChartDataForNumericalMatrix::new);
        ChartDataAdapterFactory.INSTANCE.registerAdapter(KernelModel.class, ChartDataForKernelModel::new);

        // The hash covers only the column types and names, never row values, so two data sets with
        // the same schema get the same hash.
        PersistentContentMapperStore.INSTANCE.registerHashGenerator(ChartData.class, data -> {
            // Two slots per column, type then name; three columns give six entries.
            Object[] hashTargets = new Object[data.getAllColumns().size() * 2];
            int i = 0;
            for (ChartDataColumn column : data.getAllColumns()) {
                hashTargets[i++] = column.getDataType().name();
                hashTargets[i++] = column.getName();
            }

            // Objects.hash over an empty array still returns a fixed value, so data without
            // columns hashes to a constant.
            return String.valueOf(Objects.hash(hashTargets));
        });
    }

    /**
     * This method is called in the constructor of the {@link com.solrevex.gui.MainFrame MainFrame} before the GUI
     * elements are created. Note, that this method might be called in an non EDT thread, thus it is not allowed to
     * manipulate the current GUI here. Use
     * {@link com.solrevex.gui.tools.SwingTools#invokeLater(Runnable)} or {@link java.awt.EventQueue#invokeLater(Runnable)}
     * to do additional GUI manipulations, but be aware of deadlocks.
     *
     * @param mainframe the main frame
     */
    public static void initGui(final MainFrame mainframe) {
        // Both factory methods produce the same chart GUI; the flag only chooses the lightweight
        // display variant.
        ChartGUIRegistry.INSTANCE.registerChartGUIProvider(new HTML5ChartGUIProvider() {

            @Override
            public ChartGUI createGuiInstance() {
                return new HTML5HighChartsChartGUI();
            }

            @Override
            public ChartGUI createGuiInstance(boolean lightweightDisplay) {
                return new HTML5HighChartsChartGUI(lightweightDisplay);
            }

        });
    }

    /**
     * This method is called as soon as everything is loaded. It is ensured, that this method is called after some
     * <em>possible</em> splash screen is closed.
     */
    public static void initFinalChecks() {
        // do nothing
    }

    /**
     * This method is called after {@link #initFinalChecks()}.
     */
    public static void initPluginManager() {
        // do nothing
    }


    /**
     * Tells whether an about box should be shown for this plugin.
     *
     * @return false
     */
    public static Boolean showAboutBox() {
        return false;
    }

}
