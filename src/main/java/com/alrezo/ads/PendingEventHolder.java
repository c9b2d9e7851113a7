/*
 * Same shape as EventHolder: one mutable AdTrackingData reference.
 */
package com.alrezo.ads;

public final class PendingEventHolder {
    public AdTrackingData events;
}
