package com.solrevex.extension.html5charts.gui.renderer;

import com.solrevex.charts.HTML5ChartProvider;
import com.solrevex.charts.HTML5ChartRegistry;
import com.solrevex.charts.configuration.ChartConfiguration;
import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.charts.exceptions.ChartGenerationException;
import com.solrevex.charts.html5.PageCreator;
import com.solrevex.charts.html5.plot.HTML5PlotProvider;
import com.solrevex.charts.util.HTML5ChartDescriptionContainer;
import com.solrevex.extension.browser.BrowserFactory;
import com.solrevex.extension.browser.util.BrowserUtilities;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.report.Renderable;
import com.solrevex.tools.DateTools;
import com.solrevex.tools.I18N;
import com.solrevex.tools.LogService;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.ui.Bitmap;
import com.teamdev.jxbrowser.view.swing.graphics.BitmapImage;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import javax.swing.JPanel;

/**
 * Produces an image from the charts, as if printed. To be used as a {@link Renderable} in reports.
 */
public class VisualizationReportable extends JPanel implements Renderable {

    private static final long INITIAL_SLEEP_AMOUNT = 500;
    private static final long RETRY_SLEEP_MULTIPLIER = 1000;

    private static final int BROWSER_RENDER_TIMEOUT = 30;

    private ChartConfigurationProvider configAndDataProvider;

    private int renderWidth;
    private int renderHeight;

    private Browser renderBrowser;
    // The latch that lets us know that the browser has been loaded
    private CountDownLatch renderLatch;

    private boolean initError;

    /**
     * Creates a new Renderable for rendering charts in a report. The passed {@link ChartConfigurationProvider} must not be changed
     * afterwards, because this will lead to different data being used or exceptions being thrown!
     *
     * @param configAndDataProvider
     * 		the provider for charts to be rendered
     */
    public VisualizationReportable(ChartConfigurationProvider configAndDataProvider) {
        if (configAndDataProvider == null) {
            throw new IllegalArgumentException("configAndDataProvider must not be null!");
        }
        this.configAndDataProvider = configAndDataProvider;
    }

    @Override
    public void prepareRendering() {
        AccessController.doPrivileged((PrivilegedAction<Void>) () -> {
            try {
                renderBrowser = BrowserFactory.createBrowser(RenderingMode.OFF_SCREEN);
                renderLatch = new CountDownLatch(1);
            } catch (Throwable t) {
                LogService.getRoot().log(Level.WARNING, "Failed to initialize HTML5 chart rendering", t);
                // Failures are swallowed so that render can draw an error box in place of the
                // chart instead of breaking the report.
                initError = true;
            }
            return null;
        });
    }

    @Override
    public int getRenderWidth(int preferredWidth) {
        renderWidth = preferredWidth;
        return preferredWidth;
    }

    @Override
    public int getRenderHeight(int preferredHeight) {
        renderHeight = preferredHeight;
        return preferredHeight;
    }

    @Override
    public void render(Graphics graphics, int width, int height) {
        Graphics2D g2 = (Graphics2D) graphics.create();
        // initError is set only by prepareRendering; if that method was never called,
        // renderBrowser is null and render fails on resize.
        if (initError) {
            drawError(I18N.getErrorMessage("chart.renderable.error.init_failed"), width, height, g2);
            g2.dispose();
            return;
        }
        try {
            // The browser is sized from the values saved by getRenderWidth and getRenderHeight,
            // not from the width and height passed here; those must have been called before,
            // otherwise both are still 0.
            renderBrowser.resize(renderWidth, renderHeight);
            HTML5ChartProvider provider = HTML5ChartRegistry.INSTANCE.getChartProvider();
            ChartConfiguration chartConfig = this.configAndDataProvider.getConfiguration();
            // This changes the provider's own configuration object, so the printing flag and any
            // default time zone stay set for later users of it.
            chartConfig.getGeneralConfiguration().setOptimizedForPrinting(true);
            // make sure the time zone is set correctly somehow
            if (chartConfig.getGeneralConfiguration().getTimeZone() == null) {
                chartConfig.getGeneralConfiguration().setTimeZone(DateTools.INSTANCE.getPreferredTimeZone().toZoneId().getId());
            }
            // we need to get the number of charts somehow, so we can wait for the correct number of charts to be rendered
            int chartCount = 0;
            boolean isMap = false;
            for (ChartPlotConfiguration plotConfig : chartConfig.getPlotConfigurations()) {
                HTML5PlotProvider plotProvider = (HTML5PlotProvider) provider.getPlotRegistry().getPlotProvider(plotConfig.getPlotType());
                if (plotProvider == null) {
                    // An unknown plot type aborts the whole image with an error box instead of
                    // rendering the remaining plots.
                    drawError(I18N.getErrorMessage("chart.renderable.error.plot_unknown", plotConfig.getPlotType()), width, height, g2);
                    g2.dispose();
                    return;
                }
                // One plot may contribute several drawn charts; the sum is the readiness target
                // the polling loop waits for.
                chartCount += plotProvider.getDrawConfigCount(chartConfig);
                isMap |= plotProvider.isMap();
            }
            HTML5ChartDescriptionContainer descriptionContainer = provider.createChartDescriptionContainer(chartConfig, configAndDataProvider.getData(), null);
            // The listener counts down a latch of size one, so only the first finished frame load
            // releases the wait; later loads change nothing.
            renderBrowser.navigation().on(FrameLoadFinished.class, event -> renderLatch.countDown());
            BrowserUtilities.loadHTML(renderBrowser, PageCreator.INSTANCE.getPageCreator().createChartPageHTML5(descriptionContainer));
            // wait for browser to load page
            renderLatch.await(BROWSER_RENDER_TIMEOUT, TimeUnit.SECONDS);
            renderBrowser.settings().hideScrollbars();
            // check if chart is ready via a global JS variable and sleep otherwise
            // sleep times increase with each retry; after at most 6 attempts we try to get the image
            AtomicReference<Double> chartReady = new AtomicReference<>(0.0);
            int retry = 0;
            do {
                // Sleeps grow linearly: 500 ms, then 1500, 2500, 3500, 4500, 5500 ms over at most
                // six passes, about 18 s in total before the image is taken anyway.
                Thread.sleep(INITIAL_SLEEP_AMOUNT + RETRY_SLEEP_MULTIPLIER * retry);
                renderBrowser.mainFrame().ifPresent(frame -> {
                    Double number = (Double) frame.executeJavaScript("solrevex_chart_ready");
                    // A missing or non-numeric value of the page variable leaves the counter
                    // unchanged, so that pass only spends its sleep.
                    if (number != null && !Double.isNaN(number)) {
                        // The ready counter is replaced on every pass with the value the page
                        // currently reports.
                        chartReady.set(number);
                    }
                });
            } while (++retry <= 5 && chartReady.get() < chartCount);
            // maps need some more time than plots
            if (isMap) {
                Thread.sleep(3 * INITIAL_SLEEP_AMOUNT);
            } else {
                Thread.sleep(INITIAL_SLEEP_AMOUNT);
            }
            Bitmap bitmap = renderBrowser.bitmap();
            Image image = BitmapImage.toToolkit(bitmap);
            // On a display with a non-unit scale factor the bitmap size differs from the requested
            // size, so it is scaled back to width by height before drawing.
            if (renderBrowser.display().scaleFactor() != 1) {
                image = image.getScaledInstance(width, height, Image.SCALE_AREA_AVERAGING);
            }
            g2.drawImage(image, 0, 0, null);
        } catch (InterruptedException e) {
            drawError(I18N.getErrorMessage("chart.renderable.error.interrupted"), width, height, g2);
            Thread.currentThread().interrupt();
        } catch (ChartGenerationException e) {
            drawError(I18N.getErrorMessage("chart.error." + e.getKey(), e.getArguments()), width, height, g2);
        }
        g2.dispose();
    }

    @Override
    public void finishRendering() {
        // Closing runs asynchronously; the field is cleared so this instance cannot render again
        // without another prepareRendering.
        BrowserFactory.closeAsync(renderBrowser);
        renderBrowser = null;
    }

    private void drawError(String error, int width, int height, Graphics2D g2) {
        g2.setColor(Color.RED);
        g2.fillRect(0,0,width, height);
        g2.setColor(Color.WHITE);
        g2.setFont(g2.getFont().deriveFont(16f));
        // Centers the message horizontally; the vertical position is the text baseline, so the
        // text sits slightly above the middle.
        g2.drawString(error, width / 2 - g2.getFontMetrics().stringWidth(error) / 2, height / 2);
    }
}
