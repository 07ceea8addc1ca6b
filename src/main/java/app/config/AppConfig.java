package app.config;

import com.network.responses.login.Tenant;
import com.network.responses.login.TenantResponse;

/**
 * The tenant this build of the app belongs to; it signs in there and offers it when the server
 * gives no list of tenants.
 */
public class AppConfig {

    private static final int TENANT_ID = 1;
    private static final String TENANT_NAME = "TVPlay";

    private static AppConfig instance;

    private final Tenant tenant = new Tenant(TENANT_ID, TENANT_NAME);

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public Tenant getTenant() {
        return tenant;
    }

    public TenantResponse getDefaultTenant() {
        return new TenantResponse(TENANT_ID, TENANT_NAME);
    }
}
