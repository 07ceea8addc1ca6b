/*
 * Serializable response carrying a single interval value, readable through its getter.
 */
package com.network.responses;

import java.io.Serializable;

public class TrackingResponse implements Serializable {
    private int interval;

    public int getInterval() {
        return interval;
    }
}
