/*
 * Keeps a separate list of favourite IPTV channels for each type, saved as a JSON array in
 * SharedPreferences, and mirrors changes to the server. toggleFavorite changes the local list
 * first, matching channels with isSameChannel, then sends the getChannelIdentifier value to the
 * toggle endpoint without waiting for the reply. loadFromServer overwrites the local list with the
 * server's and passes it to the listener, falling back to the local list when the request errors
 * or fails. getInstance shares one manager, and every read and write goes through getKey.
 */
package com.belbezo.cinevs.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.IptvCategory;
import com.belbezo.cinevs.models.requests.IptvFavoriteToggleRequest;
import com.belbezo.cinevs.models.responses.IptvFavoriteToggleResponse;
import com.belbezo.cinevs.models.responses.IptvFavoritesResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.belbezo.cinevs.utils.ExceptionsKt;

/**
 * Gerencia canais IPTV favoritos usando SharedPreferences + sincronização com servidor.
 * Mantém cache local e sincroniza com a API em background.
 */
public final class IptvFavoritesManager {

    private static final String TAG = "IptvFavoritesManager";
    private static final String PREFS_NAME = "iptv_favorites";
    private static final String KEY_PREFIX = "favorite_channels_";

    public static IptvFavoritesManager instance;
    public final SharedPreferences prefs;
    /**
     * One Gson instance handles the whole list; getFavorites, toggleFavorite and loadFromServer
     * all use the same List of IptvChannel shape.
     */
    public final Gson gson = new Gson();

    public IptvFavoritesManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized IptvFavoritesManager getInstance(Context context) {
        if (instance == null) {
            instance = new IptvFavoritesManager(context);
        }
        return instance;
    }

    /**
     * Retorna a chave única de um canal para identificar favoritos.
     * Para canais premium = streamId; para os demais = id ou name_groupTitle.
     */
    public static String getChannelIdentifier(String iptvType, IptvCategory.IptvChannel channel) {
        // For example, a premium channel with streamId "123" gives "123", and a channel of any
        // type with id 45 gives "45". A channel with id 0, name "News" and group "BR" gives
        // "News_BR", and one with no id, name or group gives "_". A premium channel with an empty
        // streamId falls through to the id rules.
        if ("premium".equals(iptvType) && channel.streamId != null && !channel.streamId.isEmpty()) {
            return channel.streamId;
        }
        if (channel.id != 0) {
            return String.valueOf(channel.id);
        }
        // Fallback para canais sem id
        return (channel.name != null ? channel.name : "") + "_" + (channel.groupTitle != null ? channel.groupTitle : "");
    }

    private String getKey(String iptvType) {
        // A null type maps to the 'plus' key, so null and "plus" read and write the same list.
        return KEY_PREFIX + (iptvType != null ? iptvType : "plus");
    }

    /**
     * Retorna a lista de canais favoritos (síncrono - lida do SharedPreferences local).
     */
    public List<IptvCategory.IptvChannel> getFavorites(String iptvType) {
        String json = prefs.getString(getKey(iptvType), null);
        // Returns a new empty list when nothing is saved. The result is decoded fresh from JSON
        // each time, so editing it changes nothing until it is written back.
        if (json == null) return new ArrayList<>();

        Type listType = new TypeToken<List<IptvCategory.IptvChannel>>() {}.getType();
        List<IptvCategory.IptvChannel> favorites = gson.fromJson(json, listType);
        return favorites != null ? favorites : new ArrayList<>();
    }

    public static boolean isSameChannel(IptvCategory.IptvChannel a, IptvCategory.IptvChannel b) {
        // The checks run in order. When both ids are non-zero, only the ids decide, even if the
        // URLs match. Otherwise equal non-null URLs mean the same channel. Failing that, name and
        // group must be non-null on both sides and equal; anything else counts as different.
        if (a.id != 0 && b.id != 0) return a.id == b.id;
        if (a.url != null && b.url != null && a.url.equals(b.url)) return true;
        if (a.name != null && b.name != null && a.groupTitle != null && b.groupTitle != null) {
            return a.name.equals(b.name) && a.groupTitle.equals(b.groupTitle);
        }
        return false;
    }

    /**
     * Alterna favorito localmente (síncrono) e sincroniza com o servidor (async).
     */
    public void toggleFavorite(String iptvType, IptvCategory.IptvChannel channel) {
        if (channel == null) return;

        // Operação local imediata
        List<IptvCategory.IptvChannel> favorites = getFavorites(iptvType);
        boolean found = false;
        // Only the first matching entry is removed. If none matched, the channel is appended, so
        // one call either adds or removes.
        for (int i = 0; i < favorites.size(); i++) {
            if (isSameChannel(favorites.get(i), channel)) {
                favorites.remove(i);
                found = true;
                break;
            }
        }
        if (!found) {
            favorites.add(channel);
        }
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so an immediate getFavorites already sees the change.
        prefs.edit().putString(getKey(iptvType), gson.toJson(favorites)).apply();

        // Sincroniza com o servidor em background
        try {
            // The request goes out whichever way the local toggle went. The server's reply is only
            // logged; the local list is never adjusted from it.
            String identifier = getChannelIdentifier(iptvType, channel);
            IptvFavoriteToggleRequest request = new IptvFavoriteToggleRequest(
                iptvType, identifier, channel.name, channel.logo,
                channel.tvgId, channel.tvgName, channel.groupTitle
            );
            String token = ExceptionsKt.d("");

            ApiClient.enqueue(ApiClient.getService()
                .toggleIptvFavorite(token, request), new ApiCallback<IptvFavoriteToggleResponse>() {
                @Override
                public void onSuccess(IptvFavoriteToggleResponse result) {
                    Log.d(TAG, "Favorito sincronizado: " + channel.name + " => " + result.favorited);
                }

                @Override
                public void onError(int code, String message) {
                    Log.w(TAG, "Erro ao sincronizar favorito: " + code + " - " + message);
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.w(TAG, "Falha ao sincronizar favorito", t);
                }
            });
        } catch (Exception e) {
            // Any exception while building or enqueuing the request is logged and swallowed, and
            // the local toggle stays in place.
            Log.w(TAG, "Erro ao chamar API de favorito", e);
        }
    }

    /**
     * Carrega favoritos do servidor e atualiza o cache local.
     */
    public void loadFromServer(String iptvType, OnFavoritesLoadedListener listener) {
        // On success, the server list completely replaces the cached list for this type before the
        // listener sees it.
        try {
            String token = ExceptionsKt.d("");

            ApiClient.enqueue(ApiClient.getService()
                .getIptvFavorites(token, iptvType), new ApiCallback<IptvFavoritesResponse>() {
                @Override
                public void onSuccess(IptvFavoritesResponse result) {
                    // A null favorites field gives the listener an empty list but leaves the
                    // cached list unchanged.
                    if (result.favorites != null) {
                        // Converte IptvFavoriteItem → IptvChannel e salva no cache local
                        List<IptvCategory.IptvChannel> channels = new ArrayList<>();
                        for (IptvFavoritesResponse.IptvFavoriteItem item : result.favorites) {
                            IptvCategory.IptvChannel ch = new IptvCategory.IptvChannel();
                            ch.name = item.channelName;
                            ch.logo = item.channelLogo;
                            ch.tvgId = item.tvgId;
                            ch.tvgName = item.tvgName;
                            ch.groupTitle = item.groupTitle;
                            // Identificador não numérico é tratado como streamId
                            if (item.channelIdentifier != null) {
                                // Identifier "45" becomes id 45, and "abc" becomes streamId "abc".
                                // A numeric premium streamId such as "123" therefore comes back as
                                // id 123 with no streamId.
                                try {
                                    ch.id = Long.parseLong(item.channelIdentifier);
                                } catch (NumberFormatException nfe) {
                                    ch.streamId = item.channelIdentifier;
                                }
                            }
                            channels.add(ch);
                        }
                        prefs.edit().putString(getKey(iptvType), gson.toJson(channels)).apply();
                        listener.onLoaded(channels);
                    } else {
                        listener.onLoaded(new ArrayList<>());
                    }
                }

                @Override
                public void onError(int code, String message) {
                    Log.w(TAG, "Erro ao carregar favoritos do servidor: " + code);
                    // Em caso de erro, retorna os favoritos do cache local
                    if (listener != null) {
                        // The cached list is returned unchanged, so callers still get a usable
                        // list when the request fails.
                        listener.onLoaded(getFavorites(iptvType));
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.w(TAG, "Falha ao carregar favoritos do servidor", t);
                    if (listener != null) {
                        listener.onLoaded(getFavorites(iptvType));
                    }
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "Erro ao chamar API de favoritos", e);
            listener.onLoaded(getFavorites(iptvType));
        }
    }

    /**
     * Receives the result of loadFromServer: the server list, an empty list, or the cached local
     * list.
     */
    public interface OnFavoritesLoadedListener {
        void onLoaded(List<IptvCategory.IptvChannel> favorites);
    }
}
