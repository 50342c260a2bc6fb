// Stand-in for JxBrowser's render process terminated event; the stand-in has no render process, so nothing fires it.
package com.teamdev.jxbrowser.browser.event;

public record RenderProcessTerminated(TerminationStatus status, int exitCode) {
}
