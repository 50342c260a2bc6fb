// Stand-in for JxBrowser's callback asked before a navigation starts.
package com.teamdev.jxbrowser.navigation.callback;

public interface StartNavigationCallback {

    Response on(Params params);

    record Params(String url) {
    }

    enum Response {
        START, IGNORE;

        public static Response start() {
            return START;
        }

        public static Response ignore() {
            return IGNORE;
        }
    }
}
