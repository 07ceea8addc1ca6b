/*
 * Serializable ad marker holding a start second and a disabled flag; only the flag has a setter,
 * so the start second is read-only here.
 */
package com.model;

import java.io.Serializable;

public class AdSeekBarItem implements Serializable{

	private int secondStart;
	private boolean disabled;

	public AdSeekBarItem() {
	}

	public int getSecondStart() {
		return secondStart;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
