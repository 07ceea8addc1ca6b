package com.network.responses.login;

import java.io.Serializable;

public class Tenant implements Serializable {

    int id;
    String company;
    String country;

    /**
     * Sets only the id and company, so country keeps its default of null.
     */
    public Tenant(int id, String company) {
        this.id = id;
        this.company = company;
    }

    public String getCompany() {
        return company;
    }

    public int getId() {
        return id;
    }
}
