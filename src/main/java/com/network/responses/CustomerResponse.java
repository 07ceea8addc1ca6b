/*
 * Serializable customer account record with contact, tenant, users, subscriptions and flags such
 * as enabled and PIN protection. Only the status string and the subscription list have getters,
 * and each returns null if deserialization never set it.
 */
package com.network.responses;

import com.network.responses.login.Contact;
import com.network.responses.login.Subscription;
import com.network.responses.login.Tenant;
import com.network.responses.login.User;

import java.io.Serializable;
import java.util.List;

public class CustomerResponse implements Serializable {
	private String accountType;
	private Contact contact;
	private String customerRef;
	private boolean enabled;
	private int id;
	private boolean pinProtected;
	private String status;
	private List<Subscription> subscriptions;
	private Tenant tenant;
	private List<User> users;

	public String getStatus() {
		return status;
	}

	public List<Subscription> getSubscriptions() {
		return subscriptions;
	}
}
