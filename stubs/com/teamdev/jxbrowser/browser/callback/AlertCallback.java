// Stand-in for JxBrowser's alert callback; the stand-in runs no script, so no alert asks it.
package com.teamdev.jxbrowser.browser.callback;

public interface AlertCallback {

    void on(Params params, Action tell);

    interface Action {
        void ok();
    }

    record Params(String message) {
    }
}
