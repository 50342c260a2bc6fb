// Stand-in for JxBrowser's key code: the key's virtual key number.
package com.teamdev.jxbrowser.ui;

public record KeyCode(int number) {

    public int getNumber() {
        return number;
    }
}
