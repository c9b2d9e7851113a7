/*
 * Mutable holder for one reference to an ad's tracking data.
 */
package com.alrezo.ads;

public final class EventHolder {
    public AdTrackingData events;
}
