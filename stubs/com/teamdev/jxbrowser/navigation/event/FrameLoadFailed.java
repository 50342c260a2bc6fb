// Stand-in for JxBrowser's frame load failed event; a page held in memory cannot fail to load, so nothing fires it.
package com.teamdev.jxbrowser.navigation.event;

public record FrameLoadFailed(String url, String error) {
}
