/*
 * Mutable pairing of an ad URL with an untyped list of items.
 */
package com.alrezo.ads;

import java.util.ArrayList;

public final class AdMetadata {
    public String adUrl;
    public final ArrayList items = new ArrayList<>();
}
