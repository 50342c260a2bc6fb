// Stand-in for JxBrowser's key modifiers.
package com.teamdev.jxbrowser.ui;

public record KeyModifiers(boolean isControlDown) {
}
