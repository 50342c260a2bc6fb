package com.solrevex.extension.html5charts.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.impl.AbstractChartDataSimple;
import com.solrevex.charts.data.impl.ChartDataColumnSimple;
import com.solrevex.charts.data.impl.ChartDataColumnSimpleNominal;
import com.solrevex.charts.data.impl.ChartDataColumnSimpleNumerical;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.repository.PersistentContentMapperStore;
import com.solrevex.repository.RepositoryLocationBuilder;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import start.ChartViewerStart;

class ChartModelTest {

    @TempDir
    static Path storeFolder;

    @BeforeAll
    static void registerAsThePluginStartDoes() {
        System.setProperty(PersistentContentMapperStore.SETTING_FOLDER, storeFolder.toString());
        ChartViewerStart.registerBehindTheLicenceCheck();
    }

    private static ChartData data(String name, String source, String valueColumn) {
        List<ChartDataColumnSimple> columns = new ArrayList<>();
        columns.add(new ChartDataColumnSimpleNominal("region", List.of("North", "South", "East"), false));
        columns.add(new ChartDataColumnSimpleNumerical(valueColumn, new double[]{3, 1, 2}, false));
        return new AbstractChartDataSimple(columns, null, null) {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getSource() {
                return source;
            }
        };
    }

    private static ChartConfiguration configuration(String title, String subTitle) {
        ChartConfiguration configuration = ChartConfigUtilities.INSTANCE.createEmptyChartConfiguration();
        configuration.getTitleConfiguration().setTitle(title);
        configuration.getTitleConfiguration().setSubTitle(subTitle);
        return configuration;
    }

    private static String json(ChartConfiguration configuration) throws Exception {
        return ChartConfigUtilities.INSTANCE.createJsonFromConfiguration(configuration, true);
    }

    @Test
    void restoresByHashForDataWithTheSameColumnsUnderTheNewDataTitle() throws Exception {
        ChartData stored = data("old sales", null, "units");
        String hash = PersistentContentMapperStore.INSTANCE.createHash(stored);
        PersistentContentMapperStore.INSTANCE.store("hash.json", json(configuration("old sales", "kept")), null, hash);

        ChartConfiguration restored = new ChartModel(data("new sales", null, "units"), true, null, "hash", null).getConfiguration();
        assertEquals(json(configuration("new sales", "kept")), json(restored));
        ChartConfiguration otherColumns = new ChartModel(data("new sales", null, "price"), true, null, "hash", null).getConfiguration();
        assertNotEquals("kept", otherColumns.getTitleConfiguration().getSubTitle());
    }

    @Test
    void restoresByRepositoryLocationBeforeHash() throws Exception {
        String location = "//Local/data/sales";
        ChartData data = data("sales", location, "units");
        PersistentContentMapperStore.INSTANCE.store("location.json", json(configuration("by location", "location")),
                new RepositoryLocationBuilder().buildFromAbsoluteLocation(location), null);
        PersistentContentMapperStore.INSTANCE.store("location.json", json(configuration("by hash", "hash")), null,
                PersistentContentMapperStore.INSTANCE.createHash(data));

        ChartConfiguration restored = new ChartModel(data, true, null, "location", null).getConfiguration();
        assertEquals(json(configuration("by location", "location")), json(restored));
    }

    @Test
    void viewerStoresSetAndResetConfigurationsForTheNextModel() throws Exception {
        ChartData data = data("sales", null, "revenue");
        ChartModel model = new ChartModel(data, true, null, "viewer", null);
        ChartViewer viewer = new ChartViewer(model);

        model.setConfiguration(configuration("sales", "chosen"));
        assertEquals("chosen", restoredOnceStored(data, model).getTitleConfiguration().getSubTitle());
        model.resetConfiguration();
        assertNotEquals("chosen", restoredOnceStored(data, model).getTitleConfiguration().getSubTitle());
        viewer.cleanUp();
    }

    /** Waits until the viewer has stored the model's configuration, then opens the same data in a new model. */
    private static ChartConfiguration restoredOnceStored(ChartData data, ChartModel model) throws Exception {
        String hash = PersistentContentMapperStore.INSTANCE.createHash(data);
        for (int i = 0; i < 100 && !json(model.getConfiguration()).equals(PersistentContentMapperStore.INSTANCE.retrieve("viewer.json", hash)); i++) {
            Thread.sleep(50);
        }
        ChartConfiguration restored = new ChartModel(data, true, null, "viewer", null).getConfiguration();
        assertEquals(json(model.getConfiguration()), json(restored));
        return restored;
    }
}
