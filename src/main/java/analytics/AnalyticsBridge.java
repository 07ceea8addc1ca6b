/*
 * Forwards event logging, user-property writes and the enable switch to one r2_2 instance given at
 * construction, passing arguments through unchanged; user properties always go with a true flag.
 */
package analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.r2_2;

public class AnalyticsBridge {
    private final r2_2 measurement;

    public void logEvent(String name, String origin, Bundle params) {
        this.measurement.v(name, origin, params);
    }

    public void setUserProperty(String name, String origin, Object value) {
        this.measurement.w(name, origin, value, true);
    }

    public void setMeasurementEnabled(boolean enable) {
        this.measurement.e(enable);
    }

    public AnalyticsBridge(r2_2 measurement) {
        this.measurement = measurement;
    }
}
