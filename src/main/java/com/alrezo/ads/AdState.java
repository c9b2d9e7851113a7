/*
 * Lifecycle stages of an ad, from initializing and loading to completed or failed.
 */
package com.alrezo.ads;

public enum AdState {
    INITIALIZING,
    LOADING,
    READY,
    PLAYING,
    COMPLETED,
    FAILED
}
