// Stand-in for the studio browser extension's browser helpers.
package com.solrevex.extension.browser.util;

import com.teamdev.jxbrowser.browser.Browser;

import java.util.function.Consumer;

public final class BrowserUtilities {

    private BrowserUtilities() {
    }

    /** Loads the page from memory under an "htmlloader" url. */
    public static void loadHTML(Browser browser, String html) {
        browser.loadHtml("htmlloader://page", html);
    }

    /** Makes the object reachable from the page's JavaScript under the given name. */
    public static void registerJavaCallbackObject(Browser browser, String name, Object callbackObject) {
        browser.javaObjects().put(name, callbackObject);
    }

    /** The stand-in browser draws pages only and never starts a download, so there is nothing to save. */
    public static void handleDownloads(Browser browser, String i18nKey, Consumer<String> onDownload) {
    }
}
