/*
 * Serializable resume point in seconds; getPosition and getSeconds return the same value.
 */
package com.model;

import java.io.Serializable;

public class Bookmark implements Serializable {
	
	private int seconds;

	public Bookmark(){}
	
	public int getSeconds() {
		return seconds;
	}
	

	public int getPosition() {
		return seconds;
	}
}
