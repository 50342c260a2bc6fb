// Stand-in for JxBrowser's before-unload dialog callback; the stand-in runs no script, so no dialog asks it.
package com.teamdev.jxbrowser.browser.callback;

public interface BeforeUnloadCallback {

    void on(Object params, Action tell);

    interface Action {
        void stay();
    }
}
