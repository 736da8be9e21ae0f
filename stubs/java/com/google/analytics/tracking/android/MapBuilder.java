// Stand-in for Google Analytics SDK v3 MapBuilder (not served): builds an event hit's fields.
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> map = new LinkedHashMap<>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder b = new MapBuilder();
        b.map.put("&t", "event");
        b.map.put("&ec", category);
        b.map.put("&ea", action);
        b.map.put("&el", label);
        if (value != null)
            b.map.put("&ev", value.toString());
        return b;
    }

    public Map<String, String> build() {
        return new LinkedHashMap<>(map);
    }
}
