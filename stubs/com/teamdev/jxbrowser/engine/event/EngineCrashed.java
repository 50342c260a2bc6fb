// Stand-in for JxBrowser's engine crash event; the stand-in engine never crashes, so nothing fires it.
package com.teamdev.jxbrowser.engine.event;

public record EngineCrashed() {
}
