// Stand-in for JxBrowser's console message event; the stand-in runs no script, so nothing fires it.
package com.teamdev.jxbrowser.browser.event;

public record ConsoleMessageReceived(ConsoleMessage consoleMessage) {

    public record ConsoleMessage(String message) {
    }
}
