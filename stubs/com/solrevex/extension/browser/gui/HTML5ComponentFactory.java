// Stand-in for the studio browser extension's factory of Swing components showing a browser.
package com.solrevex.extension.browser.gui;

import com.teamdev.jxbrowser.browser.Browser;

public final class HTML5ComponentFactory {

    private HTML5ComponentFactory() {
    }

    public static BrowserComponent createBrowserComponent(Browser browser) {
        return new BrowserComponent(browser);
    }
}
