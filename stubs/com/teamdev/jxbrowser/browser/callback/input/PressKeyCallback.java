// Stand-in for JxBrowser's key press callback; the stand-in's view takes no keys, so it is kept but not asked.
package com.teamdev.jxbrowser.browser.callback.input;

import com.teamdev.jxbrowser.ui.KeyCode;
import com.teamdev.jxbrowser.ui.KeyModifiers;

public interface PressKeyCallback {

    Response on(Params params);

    record Params(KeyPressed event) {
    }

    record KeyPressed(KeyCode keyCode, KeyModifiers keyModifiers) {
    }

    enum Response {
        PROCEED;

        public static Response proceed() {
            return PROCEED;
        }
    }
}
