package com.solrevex.extension.html5charts.gui.chart;

import com.solrevex.charts.html5.ChartTestSupport;
import com.solrevex.extension.browser.gui.BrowserComponent;
import com.solrevex.extension.html5charts.gui.ChartModel;
import com.solrevex.extension.html5charts.gui.chart.event.ChartEvent;
import com.solrevex.extension.html5charts.gui.chart.implementations.html5.CallbackAdapter;
import com.solrevex.tools.I18N;
import com.teamdev.jxbrowser.browser.Browser;
import org.apache.commons.lang3.StringEscapeUtils;
import org.junit.jupiter.api.Test;

import javax.swing.JComponent;

import start.ChartViewerStart;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.fail;

class ChartDisplayPanelTest {

    @Test
    void panelHandsTheBrowserTheChartPageThenTheErrorPageForABadConfiguration() throws Exception {
        ChartViewerStart.registerBehindTheLicenceCheck();
        // the model is the panel's configuration provider and event distributor, as in the viewer
        ChartModel model = new ChartModel(ChartTestSupport.data("name", new String[]{"a", "b", "c"}, "value", new double[]{1, 2, 3}),
                false, null, null, null);
        ChartDisplayPanel panel = new ChartDisplayPanel(model, model);

        model.fireEvent(ChartEvent.EventType.INIT_DONE);
        Browser browser = browserOnceItHolds(panel.getChartGUI().getComponent(), "id=\"html5chart0\"");
        assertFalse(browser.html().contains("error-label"));
        assertInstanceOf(CallbackAdapter.class, browser.javaObjects().get("rm_chart"));

        model.getConfiguration().getXAxisConfiguration().setColumn("missing");
        model.fireSettingChangedEvent();
        String message = I18N.getErrorMessage("chart.error.column_missing.x_axis", "missing");
        browserOnceItHolds(panel.getChartGUI().getComponent(), StringEscapeUtils.escapeHtml4(message));
        panel.disposeChartPanel();
    }

    private static Browser browserOnceItHolds(JComponent display, String text) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (display.getComponentCount() > 0 && display.getComponent(0) instanceof BrowserComponent.View view
                    && view.getBrowser().html().contains(text)) {
                return view.getBrowser();
            }
            Thread.sleep(100);
        }
        return fail("the browser never held " + text);
    }
}
