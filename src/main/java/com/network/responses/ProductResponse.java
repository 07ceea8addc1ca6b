/*
 * Serializable product offer with a price, limits, a parent id and parameters. Only the name and
 * the description have getters; the other fields cannot be read here.
 */
package com.network.responses;

import java.io.Serializable;
import java.util.List;

public class ProductResponse implements Serializable {
	private String description;
	private int id;
	private String imageUrl;
	private int maxUsersAllowed;
	private boolean mostPopular;
	private String name;
	private int parentId;
	private double price;
	private List<Object> productParameters;
	private String ref;
	private int vodLimit;

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}
}
