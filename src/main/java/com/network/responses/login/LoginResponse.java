package com.network.responses.login;

import java.io.Serializable;
import java.util.List;

/**
 * Groups a login result's account flags, status, contact, tenant, subscriptions and users; only
 * contact, status, tenant and users have getters.
 */
public class LoginResponse implements Serializable {

    Contact contact;
    String id;
    boolean pinProtected;
    String status;
    boolean enabled;
    List<Subscription> subscriptions;
    Tenant tenant;
    List<User> users;

    public Contact getContact() {
        return contact;
    }

    public String getStatus() {
        return status;
    }

    public Tenant getTenant() {
        return tenant;
    }

    /**
     * Hands back the stored list reference, not a copy.
     */
    public List<User> getUsers() {
        return users;
    }
}
