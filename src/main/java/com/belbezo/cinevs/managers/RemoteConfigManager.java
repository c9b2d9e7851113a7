/*
 * Resolves the API base URL during construction. The constructor starts an asynchronous HTTP
 * request for a remote config and blocks on a latch for up to 15 seconds. The response goes to a
 * WatchProgressStore callback, which receives this manager and the RemoteConfigLatch wrapping the
 * latch. After the wait, a null baseUrl falls back to the saved 'base_url' preference and then to
 * a fixed default, and the result is normalised with a trailing slash.
 */
package com.belbezo.cinevs.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belbezo.cinevs.CineVsApp;
import com.belbezo.cinevs.utils.RemoteConfigLatch;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Gerencia configurações remotas (base_url).
 * A classe busca remotamente a URL da API na inicialização.
 */
public final class RemoteConfigManager {

    /**
     * fetchFromRemote rebuilds the config request URL from this table, one character per entry.
     */
    public static final int[] _k = {
        0x43, 0x5F, 0x5F, 0x5B, 0x58, 0x11, 0x04, 0x04, 0x4F, 0x59, 0x42, 0x5D, 0x4E, 0x05, 0x4C, 0x44,
        0x44, 0x4C, 0x47, 0x4E, 0x05, 0x48, 0x44, 0x46, 0x04, 0x5E, 0x48, 0x14, 0x4E, 0x53, 0x5B, 0x44,
        0x59, 0x5F, 0x16, 0x4F, 0x44, 0x5C, 0x45, 0x47, 0x44, 0x4A, 0x4F, 0x0D, 0x42, 0x4F, 0x16, 0x1A,
        0x4C, 0x59, 0x4F, 0x1B, 0x18, 0x74, 0x06, 0x46, 0x7B, 0x48, 0x1B, 0x6C, 0x47, 0x7A, 0x48, 0x51,
        0x69, 0x4F, 0x1F, 0x5D, 0x53, 0x73, 0x64, 0x79, 0x64, 0x7B, 0x51, 0x1A, 0x61, 0x53, 0x58, 0x1B
    };

    public final SharedPreferences prefs;

    /**
     * The constructor checks this after its wait; volatile makes a write from another thread, such
     * as an HTTP callback, visible there.
     */
    public volatile String baseUrl;
    public static RemoteConfigManager instance;

    public static synchronized RemoteConfigManager getInstance() {
        if (instance == null) {
            // Throws instead of creating an instance, since construction needs the CineVsApp and
            // blocks on the network.
            throw new IllegalStateException("RemoteConfigManager não inicializado.");
        }

        return instance;
    }

    /**
     * Normaliza a URL base removendo espaços e garantindo uma barra no final.
     */
    public static String normalizeBaseUrl(String url) {
        // For example, "  x/api " becomes "x/api/", while null or blank input gives null. The
        // trailing slash matters when relative paths are resolved against the base URL.
        if (url == null) {
            return null;
        }

        String normalized = url.trim();

        if (normalized.isEmpty()) {
            return null;
        }

        if (!normalized.endsWith("/")) {
            normalized = normalized + "/";
        }

        return normalized;
    }

    public void fetchFromRemote(RemoteConfigLatch callback) {
        char[] configUrlChars = new char[_k.length];

        for (int i = 0; i < _k.length; i++) {
            // Each entry is XORed with 0x2B to give one character, so changing the URL means
            // changing the table.
            configUrlChars[i] = (char) (_k[i] ^ 0x2B);
        }

        String configUrl = new String(configUrlChars);
        Log.d("RemoteConfigManager", "Buscando configuração remota...");

        // Connect and read timeouts of 10 seconds each stay inside the constructor's 15-second
        // wait. Redirects are followed, including switches between HTTP and HTTPS.
        OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

        Request request = new Request.Builder()
            .url(configUrl)
            .header("User-Agent", "CineVS-Android")
            .build();

        // enqueue returns at once and the callback runs on an OkHttp thread, which is why the
        // constructor can wait on the latch without blocking its own response.
        client.newCall(request).enqueue(new WatchProgressStore(this, callback, 4));
    }

    public RemoteConfigManager(CineVsApp app) {
        prefs = app.getApplicationContext().getSharedPreferences("remote_config", Context.MODE_PRIVATE);

        CountDownLatch latch = new CountDownLatch(1);

        fetchFromRemote(new RemoteConfigLatch(latch));

        try {
            // Returns after at most 15 seconds whether or not the latch reached zero, and the
            // result is not checked. Calling this constructor on the main thread blocks it for
            // that long.
            latch.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.e("RemoteConfigManager", "Timeout ao aguardar config remota");
        } // fim catch (InterruptedException e)

        // If the wait ended with baseUrl still null, the last saved 'base_url' is used. A null or
        // blank value then falls back to the fixed default below.
        if (this.baseUrl == null) {
            this.baseUrl = prefs.getString("base_url", null);
        }

        if (this.baseUrl == null || this.baseUrl.trim().isEmpty()) {
            this.baseUrl = "https://cdn-api.example/";
        }

        // Normalising last gives the remote, saved and default values the same trailing-slash
        // form.
        this.baseUrl = normalizeBaseUrl(baseUrl);
    } // fim construtor
}
