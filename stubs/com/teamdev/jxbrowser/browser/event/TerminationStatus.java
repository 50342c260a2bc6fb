// Stand-in for JxBrowser's render process termination status.
package com.teamdev.jxbrowser.browser.event;

public enum TerminationStatus {
    NORMAL_TERMINATION
}
