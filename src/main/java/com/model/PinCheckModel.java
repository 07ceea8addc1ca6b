/*
 * Carries a single PIN string that can be set but not read here.
 */
package com.model;

import java.io.Serializable;

public class PinCheckModel implements Serializable {
    private String pin;

    public void setPin(String pin) {
        this.pin = pin;
    }
}
