/*
 * Serializable device descriptor whose type is always "STB", with the device id read from app
 * preferences at construction.
 */
package com.network.requests;

import java.io.Serializable;

import app.helpers.AppPreferences;

public class DeviceRequest implements Serializable{
    String type;
    String uuid;

    public DeviceRequest() {
        this.type = "STB";
        this.uuid = AppPreferences.getDeviceId();
    }
}
