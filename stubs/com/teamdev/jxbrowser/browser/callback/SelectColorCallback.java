// Stand-in for JxBrowser's colour chooser callback; the stand-in runs no script, so no dialog asks it.
package com.teamdev.jxbrowser.browser.callback;

public interface SelectColorCallback {

    void on(Object params, Action tell);

    interface Action {
        void cancel();
    }
}
