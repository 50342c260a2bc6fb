// Stand-in for JxBrowser's JavaScript object as seen from Java: its own properties by name.
package com.teamdev.jxbrowser.js;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class JsObject {

    private final Map<String, Object> properties;

    public JsObject(Map<String, Object> properties) {
        this.properties = properties;
    }

    public List<String> ownPropertyNames() {
        return List.copyOf(properties.keySet());
    }

    public Optional<Object> property(String name) {
        return Optional.ofNullable(properties.get(name));
    }
}
