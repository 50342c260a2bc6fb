// Stand-in for the studio browser extension's factory of browsers (see the JxBrowser Browser stand-in).
package com.solrevex.extension.browser;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.engine.RenderingMode;

public final class BrowserFactory {

    private BrowserFactory() {
    }

    public static Browser createBrowser() {
        return new Browser();
    }

    /** The stand-in browser draws the same way in every rendering mode. */
    public static Browser createBrowser(RenderingMode renderingMode) {
        return new Browser();
    }

    public static void closeAsync(Browser browser) {
        if (browser != null) {
            new Thread(browser::close).start();
        }
    }
}
