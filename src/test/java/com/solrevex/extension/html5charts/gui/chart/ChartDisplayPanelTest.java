package com.solrevex.extension.html5charts.gui.chart;

import com.solrevex.charts.HTML5ChartProvider;
import com.solrevex.charts.HTML5ChartRegistry;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.impl.AbstractChartDataSimple;
import com.solrevex.charts.data.impl.ChartDataColumnSimple;
import com.solrevex.charts.data.impl.ChartDataColumnSimpleNominal;
import com.solrevex.charts.data.impl.ChartDataColumnSimpleNumerical;
import com.solrevex.charts.html5.HTML5HighChartsProvider;
import com.solrevex.extension.browser.gui.BrowserComponent;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.extension.html5charts.gui.chart.event.ChartEvent;
import com.solrevex.extension.html5charts.gui.chart.implementations.html5.CallbackAdapter;
import com.solrevex.extension.html5charts.gui.chart.implementations.html5.HTML5HighChartsChartGUI;
import com.solrevex.tools.I18N;
import com.teamdev.jxbrowser.browser.Browser;
import org.apache.commons.lang3.StringEscapeUtils;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.EventListenerList;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.fail;

public class ChartDisplayPanelTest {

    /** Three rows of a nominal and a numerical column, as the tests of this part chart them. */
    public static ChartData smallData() {
        List<ChartDataColumnSimple> columns = new ArrayList<>(List.of(
                new ChartDataColumnSimpleNominal("name", List.of("a", "b", "c"), false),
                new ChartDataColumnSimpleNumerical("value", new double[]{1, 2, 3}, false)));
        return new AbstractChartDataSimple(columns, null, null) {
            @Override
            public String getName() {
                return "small";
            }

            @Override
            public String getSource() {
                return null;
            }
        };
    }

    @Test
    void panelHandsTheBrowserTheChartPageThenTheErrorPageForABadConfiguration() throws Exception {
        // as PluginInitHTML5Charts.initGui registers it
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
        HTML5ChartProvider charts = new HTML5HighChartsProvider();
        HTML5ChartRegistry.INSTANCE.registerChartProvider(charts);
        ChartData data = smallData();
        ChartConfiguration config = charts.createSuggestedDefaultConfiguration(data, false, null);
        ChartConfigurationProvider provider = new ChartConfigurationProvider() {
            @Override
            public ChartData getData() {
                return data;
            }

            @Override
            public ChartConfiguration getConfiguration() {
                return config;
            }
        };
        EventListenerList listeners = new EventListenerList();
        ChartConfigurationEventDistributor distributor = () -> listeners;
        ChartDisplayPanel panel = new ChartDisplayPanel(provider, distributor);

        distributor.fireEvent(ChartEvent.EventType.INIT_DONE);
        Browser browser = browserOnceItHolds(panel.getChartGUI().getComponent(), "id=\"html5chart0\"");
        assertFalse(browser.html().contains("error-label"));
        assertInstanceOf(CallbackAdapter.class, browser.javaObjects().get("rm_chart"));

        config.getXAxisConfiguration().setColumn("missing");
        distributor.fireSettingChangedEvent();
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
