package com.network.responses.login;

import java.io.Serializable;
import java.util.Date;

/**
 * Describes one subscribed product by id, name, description, text price and start and end dates;
 * only the description and product id have getters.
 */
public class Subscription implements Serializable {

    private int id;
    private int productId;
    private String productName;
    private String productDescription;
    private String productPrice;
    private Date startDate;
    private Date endDate;

    public String getProductDescription() {
        return productDescription;
    }

    public int getProductId() {
        return productId;
    }
}
