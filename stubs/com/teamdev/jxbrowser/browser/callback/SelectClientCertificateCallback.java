// Stand-in for JxBrowser's client certificate chooser callback; the stand-in loads no site, so none asks it.
package com.teamdev.jxbrowser.browser.callback;

public interface SelectClientCertificateCallback {

    void on(Object params, Action tell);

    interface Action {
        void cancel();
    }
}
