package com.belbezo.cinevs.api;

import android.content.Context;
import android.util.Log;

import com.belbezo.cinevs.managers.TokenManager;
import com.belbezo.cinevs.models.Genre;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Cliente HTTP principal (Singleton).
 * Responsavel por construir todo o stack do Retrofit/OkHttp.
 */
public class ApiClient {

    private static final String TAG = "ApiClient";

    private static ApiClient  instance;
    private static Retrofit  refreshRetrofit;
    private final Retrofit retrofit;
    private final OkHttpClient okHttpClient;
    private final TokenAuthenticator tokenAuthenticator;
    private final ApiService apiService;

    // ==================== Singleton ====================
    private ApiClient(Context context, String baseUrl) {
        // Obtem (ou cria) a instancia unica do TokenManager
        TokenManager tokenManager;
        // The lock on the TokenManager class means two callers of this block cannot create two
        // instances. The interceptor and authenticator below share the one found or created here.
        synchronized (TokenManager.class) {
            if (TokenManager.instance == null) {
                TokenManager.instance = new TokenManager(context);
            }
            tokenManager = TokenManager.instance;
        }
        Gson gson = createGson();

        // Interceptors
        ClientInfoInterceptor clientInfoInterceptor = new ClientInfoInterceptor();
        AuthInterceptor authInterceptor = new AuthInterceptor(tokenManager);
        tokenAuthenticator = new TokenAuthenticator(tokenManager);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message ->
                logDebug(message));
        // The interceptor is installed but logs nothing at NONE. Raising the level sends request
        // and response lines, headers included, to logDebug.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // OkHttpClient principal
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(clientInfoInterceptor)
                .addInterceptor(authInterceptor)
                .addInterceptor(loggingInterceptor)
                .authenticator(tokenAuthenticator)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        apiService = retrofit.create(ApiService.class);

        // OkHttpClient especial para refresh (sem TokenAuthenticator)
        OkHttpClient refreshOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(clientInfoInterceptor)
                .addInterceptor(loggingInterceptor)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();

        // Static and rebuilt by each constructor. Until init runs, and after reset, it is null and
        // createRefreshService throws.
        refreshRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(refreshOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        Log.d(TAG, "ApiClient inicializado.");
    }

    /**
     * Inicializa o ApiClient.
     *
     * @param context Contexto da aplicacao.
     * @param baseUrl URL base da API.
     */
    public static synchronized void init (Context context, String baseUrl) {
        if (instance == null) {
            // The application context keeps an Activity from being held by the singleton. Once an
            // instance exists, later calls are ignored, including ones with a different baseUrl.
            instance = new ApiClient(context.getApplicationContext(), baseUrl);
        }
    }

    /**
     * Retorna a instancia unica do ApiClient.
     * @throws IllegalStateException se init() nao foi chamado.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ApiClient não inicializado. Chame init(context) primeiro.");
        }
        return instance;
    }

    /**
     * Retorna o ApiService para fazer chamadas normais (autenticadas).
     */
    public static ApiService getService() {
        return getInstance().apiService;
    }

    /**
     * cria um ApiService especial para refresh de token.
     * Usa um OkHttpClient sem TokenAuthenticator para evitar loop de refresh.
     */
    public static ApiService createRefreshService() {
        // Not synchronized. It builds a new service proxy on every call.
        return refreshRetrofit.create(ApiService.class);
    }

    /**
     * Verifica se o ApiClient ja foi inicializado.
     */
    public static synchronized boolean isInitialized () {
        return instance != null;
    }

    /**
     * Reseta a instancia para limpar estado.
     */
    public static synchronized void reset() {
        // TokenManager.instance is not cleared, so the next init reuses it. Calls already running
        // keep the old clients.
        instance = null;
        refreshRetrofit = null;
    }

    // ==================== Acesso ao OkHttpClient e Retrofit ====================

    public OkHttpClient getOkHttpClient() {
        return  okHttpClient;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Define o listener para quando a autenticacao falhar (forcar logout).
     */
    public void setOnAuthFailedListener(TokenAuthenticator.OnAuthFailedListener listener) {
        // The listener runs on the thread that executed the failing request, usually not the main
        // thread.
        tokenAuthenticator.setOnAuthFailedListener(listener);
    }

    // ==================== Gson Customizado ====================

    /**
     * Cria o Gson com deserializadores customizados para tratar
     * respostas inconsistentes da API (ex: Genre como string ou objeto).
     */
    private Gson createGson() {
        // The Genre adapter applies to every Genre field in every response parsed by this Gson.
        return new GsonBuilder()
                .setLenient()
                .registerTypeAdapter(Genre.class, new GenreDeserializer())
                .create();
    }

    // ==================== Metodo Utilitario de Chamada Async ====================

    /**
     * Executa a chamada Retrofit de forma assincrona com tratamento de resposta.
     * @param call     A chamada Retrofit a ser executada.
     * @param callback Callback com metodos de sucesso, erro e falha.
     */
    @SuppressWarnings("unchecked")
    public static <T>void enqueue(Call<T> call, com.belbezo.cinevs.api.ApiCallback<? super T> callback) {
        // On Android, Retrofit delivers these callbacks on the main thread by default.
        call.enqueue(new CallbackWrapper<>((com.belbezo.cinevs.api.ApiCallback<T>) callback));
    }

    /**
     * A callback that takes every failure, HTTP error or transport failure, as one message.
     */
    public interface ApiCallback<T> extends com.belbezo.cinevs.api.ApiCallback<T> {
        void onError(String message);

        @Override
        default void onError(int code, String message) {
            onError(message);
        }

        @Override
        default void onFailure(Throwable throwable) {
            onError(throwable.getMessage() != null ? throwable.getMessage() : "Erro de conexão.");
        }
    }

    public static <T> void enqueue(Call<T> call, retrofit2.Callback<T> callback) {
        call.enqueue(callback);
    }

    /**
     * Deserializador customizado para o campo genre que pode ser:
     * - String simples: "Acao"
     * - Objeto completo: {"name": "Acao", "slug": "acao"}
     */
    public static class GenreDeserializer implements JsonDeserializer<Genre> {
        @Override
        public Genre deserialize(JsonElement json, Type typeOfT,
                                 JsonDeserializationContext context) throws JsonParseException {

            // A string gives a Genre with only a name, for example "Acao" gives name "Acao", id 0
            // and slug null. Numbers and booleans fall through to the empty fallback.
            if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
                // API retornou string: "Acao"
                Genre genre = new Genre();
                genre.name = json.getAsString();
                return genre;
            }

            if (json.isJsonObject()) {
                // API retornou objeto: {"id": 1, "name": "Ação", "slug": "acao", ...}
                JsonObject obj = json.getAsJsonObject();
                Genre genre = new Genre();
                // Missing keys and explicit JSON nulls get defaults.
                genre.id = obj.has("id") && !obj.get("id").isJsonNull() ? obj.get("id").getAsLong() : 0L;
                genre.name = obj.has("name") && !obj.get("name").isJsonNull() ? obj.get("name").getAsString() : null;
                genre.slug = obj.has("slug") && !obj.get("slug").isJsonNull() ? obj.get("slug").getAsString() : null;
                genre.icon = obj.has("icon") && !obj.get("icon").isJsonNull()
                        ? obj.get("icon").getAsString() : null;
                // A missing is_active counts as active, so {"name":"X"} yields isActive true.
                genre.isActive = !obj.has("is_active") || obj.get("is_active").isJsonNull()
                        || obj.get("is_active").getAsBoolean();
                return genre;
            }

            // Fallback: retorna um Genre vazio
            return new Genre();
        }
    }

    // Logging Helper
    private static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void $r8$lambda$7Ipo6jcRI_TpHJAXaNBx4LO_csk(String message) {
        logDebug(message);
    }

}
