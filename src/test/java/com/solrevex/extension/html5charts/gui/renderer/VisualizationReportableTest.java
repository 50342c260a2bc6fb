package com.solrevex.extension.html5charts.gui.renderer;

import com.solrevex.charts.HTML5ChartProvider;
import com.solrevex.charts.HTML5ChartRegistry;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.html5.HTML5HighChartsProvider;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.extension.html5charts.gui.chart.ChartDisplayPanelTest;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

class VisualizationReportableTest {

    @Test
    void drawsTheChartAndAnErrorBoxForAnUnknownPlotType() {
        HTML5ChartProvider charts = new HTML5HighChartsProvider();
        HTML5ChartRegistry.INSTANCE.registerChartProvider(charts);
        ChartData data = ChartDisplayPanelTest.smallData();
        ChartConfiguration config = charts.createSuggestedDefaultConfiguration(data, false, null);

        assertNotEquals(Color.RED.getRGB(), render(data, config).getRGB(200, 150));

        config.getPlotConfigurations().get(0).setPlotType("no_such_plot");
        assertEquals(Color.RED.getRGB(), render(data, config).getRGB(200, 150));
    }

    private static BufferedImage render(ChartData data, ChartConfiguration config) {
        VisualizationReportable reportable = new VisualizationReportable(new ChartConfigurationProvider() {
            @Override
            public ChartData getData() {
                return data;
            }

            @Override
            public ChartConfiguration getConfiguration() {
                return config;
            }
        });
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        reportable.prepareRendering();
        reportable.render(graphics, reportable.getRenderWidth(400), reportable.getRenderHeight(300));
        reportable.finishRendering();
        graphics.dispose();
        return image;
    }
}
