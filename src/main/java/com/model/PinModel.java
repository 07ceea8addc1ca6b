/*
 * Carries an old and a new PIN for a PIN change.
 */
package com.model;

import java.io.Serializable;

public class PinModel implements Serializable {
    private String oldPin;
    private String newPin;

    public void setNewPin(String newPin) {
        this.newPin = newPin;
    }

    public void setOldPin(String oldPin) {
        this.oldPin = oldPin;
    }

    /**
     * The empty constructor leaves both PINs null until the setters are called.
     */
    public PinModel() { }

    public PinModel(String oldPin, String newPin) {
        this.oldPin = oldPin;
        this.newPin = newPin;
    }
}
