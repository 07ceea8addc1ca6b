package com.network.responses.login;

import java.io.Serializable;

/**
 * Pairs a tenant id with a partner name; both private fields are set only by the constructor,
 * since no setters exist.
 */
public class TenantResponse implements Serializable {

    private int tenantId;
    private String partnerName;

    public TenantResponse(int tenantId, String partnerName) {
        this.tenantId = tenantId;
        this.partnerName = partnerName;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public int getTenantId() {
        return tenantId;
    }
}
