package com.belbezo.cinevs.managers;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * TypeToken com tipo genérico completo para Map<String, WatchProgress>.
 */
class WatchProgressMapToken extends TypeToken<Map<String, WatchProgress>> {
}
