// Stand-in for com.google.android.gms.internal.gtm.f_2, the obfuscated Google Analytics core
// object that hands out the shared services (not served). Called members only:
// g = the measurement service, d = the clock, j = the configuration.
package com.google.android.gms.internal.gtm;

import analytics2.MeasurementService;

public class f_2 {
    private final MeasurementService service;
    private final com.google.android.gms.common.util.Clock clock;
    private final p0_2 config;

    public f_2(MeasurementService service, com.google.android.gms.common.util.Clock clock, p0_2 config) {
        this.service = service;
        this.clock = clock;
        this.config = config;
    }

    public MeasurementService g() {
        return service;
    }

    public com.google.android.gms.common.util.Clock d() {
        return clock;
    }

    public p0_2 j() {
        return config;
    }
}
