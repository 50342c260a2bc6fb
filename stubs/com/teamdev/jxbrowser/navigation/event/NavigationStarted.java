// Stand-in for JxBrowser's navigation started event.
package com.teamdev.jxbrowser.navigation.event;

public record NavigationStarted(String url) {
}
