package app.config;

import android.content.Context;

import com.TVPlayApplication;
import com.network.responses.login.TenantResponse;
import com.toddnet.tv.R;

import app.helpers.AppPreferences;

/**
 * The operator (tenant) configuration of this build: the default tenant, used when the
 * tenant list cannot be loaded, and the tenant the user chose on the login screen.
 */
public final class AppConfig {

    /** A tenant the app signs in to. */
    public static final class Tenant {
        private final int id;
        private final String name;

        public Tenant(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    private static AppConfig instance;

    private Tenant tenant;

    private AppConfig() {
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public TenantResponse getDefaultTenant() {
        Context context = TVPlayApplication.getAppContext();
        return new TenantResponse(context.getResources().getInteger(R.integer.default_tenant_id),
                context.getString(R.string.default_tenant_name));
    }

    /** The chosen tenant; before any choice, the one of the last login, else the default one. */
    public Tenant getTenant() {
        if (tenant == null) {
            int storedId = Integer.parseInt(AppPreferences.getTenantId());
            TenantResponse defaultTenant = getDefaultTenant();
            tenant = storedId > 0 && storedId != defaultTenant.getTenantId()
                    ? new Tenant(storedId, null)
                    : new Tenant(defaultTenant.getTenantId(), defaultTenant.getPartnerName());
        }
        return tenant;
    }

    public void setTenant(int id, String name) {
        tenant = new Tenant(id, name);
    }
}
