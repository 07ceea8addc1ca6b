// Stand-in for com.google.android.gms.internal.gtm.p0_2, the obfuscated Google Analytics
// configuration read from the app's resources (not served). Called members only:
// R0 = check it was loaded, S0 = whether the dry-run setting is present, T0 = its value.
package com.google.android.gms.internal.gtm;

public class p0_2 {
    private final Boolean dryRun;
    private boolean loaded;

    public p0_2(Boolean dryRun) {
        this.dryRun = dryRun;
        this.loaded = true;
    }

    public void R0() {
        if (!loaded) {
            throw new IllegalStateException("Analytics configuration not loaded");
        }
    }

    public boolean S0() {
        return dryRun != null;
    }

    public boolean T0() {
        return dryRun != null && dryRun;
    }
}
