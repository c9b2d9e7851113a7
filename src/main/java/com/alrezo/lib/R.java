package com.alrezo.lib;

public final class R {
    private R() {
    }
}
