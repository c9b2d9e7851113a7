package com.belbezo.cinevs.models;

import java.util.HashMap;

/**
 * Resposta de app/settings: mapa chave → valor das configurações do app.
 */
public class AppSettingsResponse extends HashMap<String, String> {
}
