/*
 * Holds the signed-in session in memory and returns the current user's token only while a user is
 * set. The token falls back to ApiClient's cookie when no token was stored. The tenant-name table
 * is static, so every instance shares it and clear() leaves it intact.
 */
package app.helpers;

import com.network.responses.login.Contact;
import com.network.responses.login.Subscription;
import com.network.responses.login.Tenant;
import com.network.responses.login.TenantResponse;
import com.network.responses.login.User;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import api.ApiClient;

/** The signed-in session held in memory: tenant, users, contact, status, subscriptions and tokens. */
public class UserSession {
    /**
     * This is a Hashtable, so putting a null id or a null partner name throws a
     * NullPointerException.
     */
    private static final Dictionary<Integer, String> tenantNames = new Hashtable<>();

    private Tenant tenant;
    private User user;
    private final List<User> users = new ArrayList<>();
    private Contact contact;
    private String status;
    private String drmToken;
    private String sessionToken;
    private List<Subscription> subscriptions = new ArrayList<>();

    public static Dictionary<Integer, String> getTenantNames() {
        return tenantNames;
    }

    public void setTenants(List<TenantResponse> tenants) {
        // A repeated tenant id overwrites the earlier name. Names never remove each other
        // otherwise.
        for (TenantResponse tenant : tenants) {
            tenantNames.put(tenant.getTenantId(), tenant.getPartnerName());
        }
    }

    public void setDefaultTenant(TenantResponse tenant) {
        tenantNames.put(tenant.getTenantId(), tenant.getPartnerName());
    }

    public Tenant getTenant() {
        return tenant;
    }

    public void setTenant(Tenant tenant) {
        this.tenant = tenant;
    }

    /** The region the content is asked for: the tenant. */
    public Tenant getRegion() {
        return tenant;
    }

    public int getTenantId() {
        // Returns 0 when no tenant is set.
        return tenant != null ? tenant.getId() : 0;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void addUser(User user) {
        // Adding a user also makes that user the current one.
        users.add(user);
        this.user = user;
    }

    /** The profile in use: the current user. */
    public User getProfile() {
        return user;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubscriptionStatus() {
        return status;
    }

    public void setSubscriptions(List<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public Subscription getSubscription() {
        // Returns the first subscription, or null when the list is missing or empty.
        return subscriptions == null || subscriptions.isEmpty() ? null : subscriptions.get(0);
    }

    public String getDrmToken() {
        return drmToken;
    }

    public void setDrmToken(String drmToken) {
        this.drmToken = drmToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /** The session token while a user is signed in (the server's session cookie unless a new code was set), else null. */
    public String getSessionToken() {
        // Without a current user there is no token, even if a cookie or stored token exists.
        if (user == null) {
            return null;
        }
        // A stored token wins over the cookie. Otherwise the live ApiClient cookie is returned, so
        // the value follows cookie changes.
        return sessionToken != null ? sessionToken : ApiClient.cookie;
    }

    public String getToken() {
        return getSessionToken();
    }

    public String getAccessToken() {
        return getSessionToken();
    }

    public String getAuthToken() {
        return getSessionToken();
    }

    public String getLoginToken() {
        return getSessionToken();
    }

    public boolean isLoggedIn() {
        return getSessionToken() != null;
    }

    public UserSession getSession() {
        return this;
    }

    /**
     * Clearing ApiClient.cookie here means later requests carry no session cookie.
     */
    public void clear() {
        tenant = null;
        user = null;
        users.clear();
        contact = null;
        status = null;
        drmToken = null;
        sessionToken = null;
        // A fresh list is used because setSubscriptions keeps the caller's list. Clearing that
        // list would empty the caller's copy.
        subscriptions = new ArrayList<>();
        ApiClient.cookie = null;
    }
}
