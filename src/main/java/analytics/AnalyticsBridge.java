package analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.r2_2;

public class AnalyticsBridge {
    private final r2_2 measurement;

    public void logEvent(String name, String str, Bundle bundle) {
        this.measurement.v(name, str, bundle);
    }

    public void setUserProperty(String name, String str, Object obj) {
        this.measurement.w(name, str, obj, true);
    }

    public void setMeasurementEnabled(boolean enable) {
        this.measurement.e(enable);
    }

    public AnalyticsBridge(r2_2 measurement) {
        this.measurement = measurement;
    }
}
