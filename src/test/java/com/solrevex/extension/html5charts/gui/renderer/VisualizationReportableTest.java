package com.solrevex.extension.html5charts.gui.renderer;

import com.solrevex.charts.html5.ChartTestSupport;
import com.solrevex.extension.html5charts.gui.ChartModel;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import start.ChartViewerStart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

class VisualizationReportableTest {

    @Test
    void drawsTheChartAndAnErrorBoxForAnUnknownPlotType() {
        ChartViewerStart.registerBehindTheLicenceCheck();
        ChartModel model = new ChartModel(ChartTestSupport.data("name", new String[]{"a", "b", "c"}, "value", new double[]{1, 2, 3}),
                false, null, null, null);

        assertNotEquals(Color.RED.getRGB(), render(model).getRGB(200, 150));

        model.getConfiguration().getPlotConfigurations().get(0).setPlotType("no_such_plot");
        assertEquals(Color.RED.getRGB(), render(model).getRGB(200, 150));
    }

    private static BufferedImage render(ChartModel model) {
        VisualizationReportable reportable = new VisualizationReportable(model);
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        reportable.prepareRendering();
        reportable.render(graphics, reportable.getRenderWidth(400), reportable.getRenderHeight(300));
        reportable.finishRendering();
        graphics.dispose();
        return image;
    }
}
