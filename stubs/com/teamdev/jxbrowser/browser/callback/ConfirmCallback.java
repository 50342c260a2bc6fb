// Stand-in for JxBrowser's confirmation dialog callback; the stand-in runs no script, so no dialog asks it.
package com.teamdev.jxbrowser.browser.callback;

public interface ConfirmCallback {

    void on(Object params, Action tell);

    interface Action {
        void cancel();
    }
}
