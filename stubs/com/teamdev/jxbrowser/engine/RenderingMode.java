// Stand-in for JxBrowser's rendering mode; the stand-in browser draws the same way in both.
package com.teamdev.jxbrowser.engine;

public enum RenderingMode {
    OFF_SCREEN
}
