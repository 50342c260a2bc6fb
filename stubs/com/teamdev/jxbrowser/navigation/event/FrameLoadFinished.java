// Stand-in for JxBrowser's frame load finished event.
package com.teamdev.jxbrowser.navigation.event;

public record FrameLoadFinished(String url) {
}
