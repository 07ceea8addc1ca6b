// Stand-in for com.google.android.gms.internal.measurement.r2_2, the obfuscated measurement
// client of Firebase Analytics (not served). Called members only: v = log an event,
// w = set a user property, e = switch collection on or off. Events are kept in memory.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class r2_2 {
    public final List<Bundle> events = new ArrayList<>();
    public final Map<String, Object> userProperties = new HashMap<>();
    private boolean enabled = true;

    public void v(String name, String origin, Bundle params) {
        if (!enabled) {
            return;
        }
        Bundle event = params == null ? new Bundle() : new Bundle(params);
        event.putString("_origin", origin);
        event.putString("_name", name);
        events.add(event);
    }

    public void w(String name, String origin, Object value, boolean fromApp) {
        if (enabled) {
            userProperties.put(name, value);
        }
    }

    public void e(boolean enabled) {
        this.enabled = enabled;
    }
}
