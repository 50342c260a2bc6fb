/*
 * Shows HighCharts charts in an embedded JxBrowser inside a Swing panel. A background worker
 * builds the browser while a loading label is shown, then replaces the label with the browser or
 * with an error label. Callers push either a chart description or an error text, and each is kept
 * as the last state and rendered by updateChartJxBrowser. That method reloads the whole page,
 * re-runs the chart scripts in place, or loads an error page. Browser listeners feed back into the
 * same path: console errors and renderer or engine crashes force a reload, and finished page loads
 * set htmlChartPageLoaded. The killed flag stops all later updates and makes a worker that
 * finishes late dispose at once.
 */
package com.solrevex.extension.html5charts.gui.chart.implementations.html5;

import com.solrevex.charts.html5.HTML5PageCreator;
import com.solrevex.charts.html5.PageCreator;
import com.solrevex.charts.html5.util.HTML5ChartGenerationUtilities;
import com.solrevex.charts.util.HTML5AdditionalScripts;
import com.solrevex.charts.util.HTML5ChartDescriptionContainer;
import com.solrevex.extension.browser.BrowserFactory;
import com.solrevex.extension.browser.gui.BrowserComponent;
import com.solrevex.extension.browser.gui.HTML5ComponentFactory;
import com.solrevex.extension.browser.util.BrowserUtilities;
import com.solrevex.extension.html5charts.gui.chart.ChartEventCallbackHandler;
import com.solrevex.extension.html5charts.gui.chart.ChartGUI;
import com.solrevex.gui.look.Colors;
import com.solrevex.gui.tools.MultiSwingWorker;
import com.solrevex.gui.tools.SwingTools;
import com.solrevex.tools.I18N;
import com.solrevex.tools.LogService;
import com.solrevex.tools.usagestats.ActionStatisticsCollector;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.AlertCallback;
import com.teamdev.jxbrowser.browser.callback.BeforeUnloadCallback;
import com.teamdev.jxbrowser.browser.callback.ConfirmCallback;
import com.teamdev.jxbrowser.browser.callback.PromptCallback;
import com.teamdev.jxbrowser.browser.callback.SelectClientCertificateCallback;
import com.teamdev.jxbrowser.browser.callback.SelectColorCallback;
import com.teamdev.jxbrowser.browser.callback.input.PressKeyCallback;
import com.teamdev.jxbrowser.browser.event.ConsoleMessageReceived;
import com.teamdev.jxbrowser.browser.event.RenderProcessTerminated;
import com.teamdev.jxbrowser.browser.event.TerminationStatus;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.engine.event.EngineCrashed;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.navigation.callback.StartNavigationCallback;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFailed;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationStarted;
import com.teamdev.jxbrowser.ui.KeyCode;
import com.teamdev.jxbrowser.ui.KeyModifiers;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 *
 * GUI component for HighCharts HTML5 generated charts.
 *
 */
public class HTML5HighChartsChartGUI implements ChartGUI {

	/**
	 * Console message fragments checked by the ConsoleMessageReceived listener. The first two
	 * force a reload, and the third marks a HighCharts error whose code is then compared with the
	 * #15 and #28 fragments.
	 */
	private static final String UNCAUGHT_REFERENCE_ERROR_HIGHCHARTS = "Uncaught ReferenceError: Highcharts";
	private static final String WEB_GL_CRASH = "CONTEXT_LOST_WEBGL";
	private static final String UNCAUGHT_CHART_ERROR_HIGHCHARTS = "Highcharts error #";
	/**
	 * Prefix of the I18N keys for HighCharts error codes. It also detects a missing key, because
	 * handleHighChartsError treats a lookup result that still contains the prefix as unknown.
	 */
	private static final String CHART_ERROR_HIGHCHARTS_I18N_PREFIX = "chart.error.highcharts.";
	private static final String HS_ERROR_15 = "#15";
	private static final String HS_ERROR_28 = "#28";

	private JPanel displayComponent;
	/**
	 * These are written by the worker's done() and by the recovery path, and read from browser
	 * listeners, so both are volatile. Both stay null until creation succeeds.
	 */
	private volatile Browser browser;
	private volatile BrowserComponent browserComponent;
	/**
	 * Allows at most one browser rebuild per failing load. It is reset to 0 after any page is
	 * handed to the browser.
	 */
	private int retryBrowserResurrectCount = 0;

	/**
	 * Kept so that a newly created browser or disposeGUI can cancel the listeners registered on
	 * the previous browser.
	 */
	private volatile Subscription terminationSub;
	private volatile Subscription engineCrashSubscription;
	private volatile Subscription messageReceivedSub;
	private volatile Subscription frameLoadFinishedSub;

	private final boolean lightweightDisplay;

	/**
	 * Set once by disposeGUI and never cleared. Every public update method returns early once it
	 * is set.
	 */
	private final AtomicBoolean killed = new AtomicBoolean();
	/**
	 * True only after a frame finished loading while a description was set, and cleared on every
	 * navigation start. This lets updateChart run only on a fully loaded chart page.
	 */
	private final AtomicBoolean htmlChartPageLoaded = new AtomicBoolean();
	/**
	 * Only one of lastError and lastDescription is set at a time: setChartDescription clears the
	 * error, and setError clears the description.
	 */
	private String lastError;
	private HTML5ChartDescriptionContainer lastDescription;

	private HTML5PageCreator pageCreator;
	/**
	 * Registered as "rm_chart" only when a browser is created, so replacing it later reaches only
	 * browsers built afterwards.
	 */
	private volatile CallbackAdapter callbackAdapter;

	/**
	 * Creates an instance of this class which prefers onscreen rendering
	 */
	public HTML5HighChartsChartGUI() {
		this(false);
	}

	/**
	 * Creates an instance of this class, with a flag for flexible decisions on rendering
	 *
	 * @param lightweightDisplay
	 *            {@code true} if offscreen rendering should be preferred, or if no onscreen rendering is available
	 */
	public HTML5HighChartsChartGUI(boolean lightweightDisplay) {
		this.lightweightDisplay = lightweightDisplay;
		initGUI();
	}

	private void initGUI() {
		this.pageCreator = PageCreator.INSTANCE.getPageCreator();
		this.displayComponent = new JPanel();
		this.displayComponent.setOpaque(true);
		this.displayComponent.setBackground(Colors.WHITE);
		this.displayComponent.setLayout(new BorderLayout());

		// loading label
		JLabel loadingLabel = new JLabel(I18N.getGUIMessage("gui.label.persistent_charts.browser_init_loading.label"));
		loadingLabel.setIcon(
				SwingTools.createIcon("24/" + I18N.getGUIMessage("gui.label.persistent_charts.browser_init_loading.icon")));
		loadingLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// The label must be on the panel before the worker starts, because done() clears the panel
		// with removeAll.
		SwingTools.invokeAndWait(() -> this.displayComponent.add(loadingLabel, BorderLayout.CENTER));

		MultiSwingWorker<Browser, Void> swingWorker = new MultiSwingWorker<Browser, Void>() {

			@Override
			protected Browser doInBackground() {
				return createChartSceneJxBrowser(lightweightDisplay);
			}

			@Override
			protected void done() {
				try {
					displayComponent.removeAll();
					//get browser from background thread
					Browser createdBrowser = get();
					//add the component on EDT
					browserComponent = HTML5ComponentFactory.createBrowserComponent(createdBrowser);
					displayComponent.add(browserComponent.getComponent(), BorderLayout.CENTER);
					// The browser is published only after its component sits in the panel. Updates
					// that arrive earlier just store state, because the browser is still null.
					browser = createdBrowser;
					browser.set(PressKeyCallback.class, params -> {
						KeyCode keyCode = params.event().keyCode();
						KeyModifiers keyMods = params.event().keyModifiers();
						// Ctrl+W is re-sent to the Swing panel as a KEY_PRESSED event, so
						// Swing-side shortcuts still see it while the browser has focus. The key
						// still proceeds inside the browser.
						if (keyMods.isControlDown()) {
							if (keyCode.getNumber() == KeyEvent.VK_W) {
								SwingUtilities.invokeLater(() -> displayComponent.dispatchEvent(new KeyEvent(browserComponent.getComponent(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), KeyEvent.CTRL_MASK, KeyEvent.VK_W, 'w')));
							}
						}
						return PressKeyCallback.Response.proceed();
					});
				} catch (Exception e) {
					LogService.getRoot().log(Level.SEVERE, "Failed to create HTML5 browser!", e.getCause());
					ActionStatisticsCollector.getInstance().logHTML5VisualizationBrowserException(e.getCause());
					// error label
					JLabel errorLabel = new JLabel(I18N.getGUIMessage("gui.label.persistent_charts.browser_init_error.label"));
					errorLabel.setIcon(SwingTools
							.createIcon("24/" + I18N.getGUIMessage("gui.label.persistent_charts.browser_init_error.icon")));
					errorLabel.setHorizontalAlignment(SwingConstants.CENTER);
					displayComponent.add(errorLabel, BorderLayout.CENTER);
				}

				displayComponent.revalidate();
				// Renders any description or error set while the browser was being built. With no
				// browser, the earlier calls only stored state.
				updateChartJxBrowser(true);
				displayComponent.repaint();
				// disposeGUI may have run before browserComponent existed and so could not close
				// it. Calling it again here cleans up the newly created browser.
				if (killed.get()) {
					// already been killed, dispose
					disposeGUI();
				}
			}
		};
		swingWorker.start();
	}

	@Override
	public void setChartDescription(HTML5ChartDescriptionContainer chartDescription, boolean fullRefresh) {
		if (killed.get()) {
			return;
		}

		// A partial refresh becomes a full reload when the chart count changes or when any chart's
		// additional scripts differ. For example, going from 2 charts to 3 gives true at once,
		// while equal counts compare scripts index by index.
		if (!fullRefresh && lastDescription != null) {
			// check if refresh is needed
			fullRefresh = lastDescription.getNumberOfCharts() != chartDescription.getNumberOfCharts();
			if (!fullRefresh) {
				// The two counts are equal here, so indexing the new description with the old
				// count stays in range.
				for (int i = 0; i < lastDescription.getNumberOfCharts(); i++) {
					fullRefresh |= !lastDescription.getAdditionalScripts(i)
							.equals(chartDescription.getAdditionalScripts(i));
				}
			}
		}
		this.lastDescription = chartDescription;
		this.lastError = null;
		// Even with fullRefresh false, updateChartJxBrowser reloads the whole page if no chart
		// page has finished loading yet.
		updateChartJxBrowser(fullRefresh);
	}

	@Override
	public void setError(String error) {
		if (killed.get()) {
			return;
		}
		// Dropping the description makes later non-full refreshes do nothing until a new
		// description arrives.
		lastDescription = null;
		lastError = error;
		updateChartJxBrowser(true);
	}

	@Override
	public JComponent getComponent() {
		return displayComponent;
	}

	@Override
	public void disposeGUI() {
		// The flag is set first, so listeners and an unfinished creation worker see it and stop
		// touching the panel.
		this.killed.set(true);
		unsubscribe();
		if (browserComponent != null) {
			browserComponent.close();
		}
		// remove callbacks
		removeCallback(browser);
		browser = null;
		lastDescription = null;
		lastError = null;
	}

	private void removeCallback(Browser browserInstance) {
		if (browserInstance != null) {
			browserInstance.remove(PressKeyCallback.class);
		}
	}

	@Override
	public void setChartEventCallbackHandler(ChartEventCallbackHandler handler) {
		// A null handler clears the adapter, and createChartSceneJxBrowser then installs a no-op
		// one for the next browser.
		if (handler != null) {
			this.callbackAdapter = new CallbackAdapter(handler);
		} else {
			this.callbackAdapter = null;
		}
	}

	private void updateChartJxBrowser(boolean forceHTMLReload) {
		if (killed.get()) {
			return;
		}

		// There are three outcomes: an error page if an error is set, a full page load if forced
		// or not yet loaded, or an in-place script update. With neither an error nor a
		// description, nothing happens.
		if (lastError == null) {
			// update or reload
			if (lastDescription != null) {
				if (forceHTMLReload || !htmlChartPageLoaded.get()) {
					constructAndLoadChartHTMLPage();
				} else {
					updateChart();
				}
			}
		} else {
			// load error page
			if (browser != null) {
				BrowserUtilities.loadHTML(browser, createErrorPage(lastError));
			}
		}
	}

	/**
	 * Rebuilds each chart on the already loaded page by running a script against the div named
	 * html5chart plus its index.
	 */
	private void updateChart() {
		if (browser != null) {
			boolean isMap = "map".equals(lastDescription.getChartType());

			for (int i = 0; i < lastDescription.getNumberOfCharts(); i++) {
				StringBuilder sb = new StringBuilder();
				if (isMap) {
					sb.append("Highcharts.mapChart('");
				} else {
					sb.append("Highcharts.chart('");
				}
				// For i = 1 on a non-map chart, the script reads Highcharts.chart('html5chart1',
				// <description>, function(chart) {solrevex_chart_ready++; ...}).
				sb.append("html5chart").append(i).append("', ").append(lastDescription.getChartDescription(i))
						.append(", function(chart) {");
				// Each chart's ready callback increments the page variable solrevex_chart_ready
				// once.
				sb.append("solrevex_chart_ready++;");
				HTML5ChartGenerationUtilities.INSTANCE.addAdditionalScripts(sb,
						lastDescription.getAdditionalScripts(i),
						HTML5AdditionalScripts.Position.DURING_CALLBACK);
				sb.append("}");
				sb.append(")");

				// If the browser has no main frame, the script is skipped without any error.
				browser.mainFrame().ifPresent(frame -> frame.executeJavaScript(sb.toString()));
			}
		}
	}

	private void constructAndLoadChartHTMLPage() {
		try {
			String html = createHTML5Page(lastDescription);
			if (browser != null) {
				BrowserUtilities.loadHTML(browser, html);
				retryBrowserResurrectCount = 0;
			}
		} catch (IllegalStateException e) {
			LogService.getRoot().log(Level.WARNING, "Failed to load HTML5 chart!", e);
			ActionStatisticsCollector.getInstance().logHTML5VisualizationBrowserException(e);
			// this can happen if JxBrowser is broken, try to recover
			if (browser != null && retryBrowserResurrectCount < 1) {
				LogService.getRoot().log(Level.WARNING, "Bad browser state, trying to recover.", e);
				retryBrowserResurrectCount++;
				removeCallback(browser);
				// The old browser is detached first, so listeners firing during the rebuild see
				// null and skip it.
				browser = null;
				Browser recoveredBrowser = createChartSceneJxBrowser(lightweightDisplay);
				// The component swap runs on the Swing thread and is awaited, so the new browser
				// is published only once it is displayed.
				SwingTools.invokeAndWait(() -> {
					if (browserComponent != null) {
						displayComponent.remove(browserComponent.getComponent());
					}
					browserComponent = HTML5ComponentFactory.createBrowserComponent(recoveredBrowser);
					displayComponent.add(browserComponent.getComponent(), BorderLayout.CENTER);
					displayComponent.revalidate();
					displayComponent.repaint();
				});
				browser = recoveredBrowser;
				constructAndLoadChartHTMLPage();
			}
		} catch (Exception e) {
			LogService.getRoot().log(Level.WARNING, "Failed to load HTML5 chart!", e);
			ActionStatisticsCollector.getInstance().logHTML5VisualizationBrowserException(e);
			if (browser != null) {
				BrowserUtilities.loadHTML(browser, createErrorPage(e.getMessage()));
			}
		}
	}

	private String createHTML5Page(HTML5ChartDescriptionContainer chartDescription) {
		return pageCreator.createChartPageHTML5(chartDescription);
	}

	private String createErrorPage(String error) {
		return pageCreator.createErrorPageHTML5(error);
	}

	private String handleHighChartsError(String highchartsErrorMessage) {
		// Takes the text between the last '#' and the last ':'. For example, "Highcharts error
		// #17: text" gives "17".
		String errorCode = highchartsErrorMessage
				.substring((highchartsErrorMessage.lastIndexOf("#") + 1), highchartsErrorMessage.lastIndexOf(":"));

		String newError = I18N.getErrorMessage(CHART_ERROR_HIGHCHARTS_I18N_PREFIX + errorCode);
		// check if error code exists in I18N
		if (newError.contains(CHART_ERROR_HIGHCHARTS_I18N_PREFIX)) {
			newError = I18N.getErrorMessage(CHART_ERROR_HIGHCHARTS_I18N_PREFIX + "unexpected");
			ActionStatisticsCollector.getInstance()
					.logHTML5VisualizationFailure(Collections.emptyList(),
							new RuntimeException("HighCharts Error " + errorCode));
			LogService.getRoot()
					.log(Level.WARNING, "Cannot display chart due to unexpected HighCharts error code: " + errorCode);
		}
		return newError;
	}

	private Browser createChartSceneJxBrowser(boolean lightweightDisplay) {
		// Makes sure the "rm_chart" registration below always gets a non-null adapter by
		// installing a no-op handler when none was set.
		if (callbackAdapter == null) {
			this.setChartEventCallbackHandler((chartIndex, seriesName, x, y, z, additionalProperties) -> {
			});
		}
		Browser newBrowser;
		if (lightweightDisplay) {
			newBrowser = BrowserFactory.createBrowser(RenderingMode.OFF_SCREEN);
		} else {
			newBrowser = BrowserFactory.createBrowser();
		}

		// Only one message listener is kept. The previous browser's listener is cancelled before
		// the new one replaces the stored subscription.
		if (messageReceivedSub != null) {
			messageReceivedSub.unsubscribe();
		}
		// Reload the chart in case of WebGL Context problem or Highcharts could not be loaded
		messageReceivedSub = newBrowser.on(ConsoleMessageReceived.class, e -> {
			String message = e.consoleMessage().message();
			if (message != null && (message.contains(UNCAUGHT_REFERENCE_ERROR_HIGHCHARTS) || message
					.contains(WEB_GL_CRASH))) {
				updateChartJxBrowser(true);
			} else if (message != null && message.contains(UNCAUGHT_CHART_ERROR_HIGHCHARTS)) {
				// Error #28 and error #15 are only logged. Any other code replaces lastError with
				// the translated text and reloads, which shows the error page.
				if (message.contains(HS_ERROR_28)) {
					LogService.getRoot().log(Level.WARNING,
							"Cannot export current chart as PDF, too many data points. Try exporting as an image instead.");
				} else if (message.contains(HS_ERROR_15)) {
					LogService.getRoot().log(Level.INFO, "Visualizations log: " + message);
				} else {
					lastError = handleHighChartsError(message);
					updateChartJxBrowser(true);
				}
			} else {
				LogService.getRoot().log(Level.INFO, "Visualizations log: " + message);
			}
		});
		// prevent the browser from loading pages/references
		newBrowser.navigation().set(StartNavigationCallback.class, params -> {
			// Only about:blank and URLs starting with htmlloader may navigate; every other target
			// is ignored and logged.
			if ("about:blank".equals(params.url()) || params.url().startsWith("htmlloader")) {
				// page is about:blank or htmlloader, all ok
				return StartNavigationCallback.Response.start();
			} else {
				// trying to load something else, abort
				LogService.getRoot().log(Level.WARNING,
						"Charts tried to unexpectedly load web page at '" + params.url() + "'. Blocked.");
				return StartNavigationCallback.Response.ignore();
			}
		});

		// The flag is cleared at each navigation start, so updateChart is not used while a new
		// page is still loading.
		newBrowser.navigation().on(NavigationStarted.class, event -> htmlChartPageLoaded.set(false));
		// log loading errors, but ignore clear document
		newBrowser.navigation().on(FrameLoadFailed.class, event -> {
			if (!"about:blank".equals(event.url())) {
				LogService.getRoot().log(Level.INFO,
						"HTML5 chart browser load error: " + event.url() + " : " + event.error());
			}
		});

		// mark the chart page as loaded once the frame has finished loading
		if (frameLoadFinishedSub != null) {
			frameLoadFinishedSub.unsubscribe();
		}
		frameLoadFinishedSub = newBrowser.navigation().on(FrameLoadFinished.class,
				event -> {
					// Loading an error page leaves lastDescription null, so the flag stays false
					// and the next description triggers a full load.
					if (lastDescription != null) {
						htmlChartPageLoaded.set(true);
					} else {
						htmlChartPageLoaded.set(false);
					}
				});

		// Exposes the adapter to page scripts under the name rm_chart, so chart clicks reach
		// chartClicked.
		BrowserUtilities.registerJavaCallbackObject(newBrowser, "rm_chart", callbackAdapter);

		// block alerts, confirmations, prompts and other dialogs, and handle file downloads
		newBrowser.set(AlertCallback.class, (params, tell) -> {
			LogService.getRoot()
					.log(Level.WARNING, String.format("HTML5 chart browser tried to show alert: %s", params.message()));
			tell.ok();
		});
		newBrowser.set(ConfirmCallback.class, (params, tell) -> {
			LogService.getRoot().log(Level.WARNING, "HTML5 chart browser tried to open confirmation.");
			tell.cancel();
		});
		newBrowser.set(PromptCallback.class, (params, tell) -> {
			LogService.getRoot().log(Level.WARNING, "HTML5 chart browser tried to open prompt.");
			tell.cancel();
		});
		// Attempts to leave the page are refused, so the chart page stays loaded.
		newBrowser.set(BeforeUnloadCallback.class, (params, tell) -> {
			LogService.getRoot().log(Level.WARNING, "HTML5 chart browser tried to unload page.");
			tell.stay();
		});
		newBrowser.set(SelectColorCallback.class, (params, tell) -> {
			LogService.getRoot().log(Level.WARNING, "HTML5 chart browser tried to open color chooser.");
			tell.cancel();
		});
		newBrowser.set(SelectClientCertificateCallback.class, (params, tell) -> {
			LogService.getRoot().log(Level.WARNING, "HTML5 chart browser tried to open certificate selector.");
			tell.cancel();
		});
		// Downloads go through the shared helper, and each export is recorded with its file
		// suffix.
		BrowserUtilities.handleDownloads(newBrowser, "persistent_charts.browser_fc.save",
				fileSuffix -> ActionStatisticsCollector.getInstance()
						.logHTML5VisualizationExport(Collections.emptyList(), fileSuffix));

		// reload the page on renderer crash but log any crash of the browser
		if (terminationSub != null) {
			terminationSub.unsubscribe();
		}
		terminationSub = newBrowser.on(RenderProcessTerminated.class, event -> {
			// A normal termination is ignored. Any other status is recorded as a renderer crash,
			// and the page is reloaded.
			if (event.status() == TerminationStatus.NORMAL_TERMINATION) {
				// renderer was killed deliberately - do nothing
				return;
			}
			// renderer crash
			int exitCode = event.exitCode();
			String cause = String.valueOf(event.status());
			IllegalStateException e = new IllegalStateException(
					"Renderer crashed: " + cause + " (" + exitCode + ")");
			ActionStatisticsCollector.getInstance().logHTML5VisualizationBrowserException(e);
			e.printStackTrace();
			updateChartJxBrowser(true);
		});

		// reload the page on engine crash
		if (engineCrashSubscription != null) {
			engineCrashSubscription.unsubscribe();
		}
		// An engine crash also triggers a forced reload of the current state.
		engineCrashSubscription = newBrowser.engine().on(EngineCrashed.class, event -> updateChartJxBrowser(true));

		// remaining operations might spill over into closing logic, re-run
		if (killed.get()) {
			unsubscribe();
			removeCallback(newBrowser);
		}
		return newBrowser;
	}

	/**
	 * Cancels the four stored subscriptions. Null checks cover a browser that was never created.
	 */
	private void unsubscribe() {
		if (terminationSub != null) {
			terminationSub.unsubscribe();
		}
		if (engineCrashSubscription != null) {
			engineCrashSubscription.unsubscribe();
		}
		if (frameLoadFinishedSub != null) {
			frameLoadFinishedSub.unsubscribe();
		}
		if (messageReceivedSub != null) {
			messageReceivedSub.unsubscribe();
		}
	}

}
