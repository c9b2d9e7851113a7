package com.belbezo.cinevs.services;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Baixa um stream HLS: lê a playlist (master ou de mídia) e grava os segmentos, em ordem, num
 * único arquivo.
 */
public final class M3U8Downloader {

    private static final int BUFFER_SIZE = 8192;

    private final OkHttpClient client;
    private final String accessToken;

    public M3U8Downloader(OkHttpClient client, String accessToken) {
        this.client = client;
        this.accessToken = accessToken;
    }

    /**
     * Progresso em bytes. O total é estimado pela média dos segmentos já baixados.
     */
    public interface ProgressListener {
        void onProgress(long bytesRead, long totalBytes);
    }

    /**
     * Uma variante da playlist master (#EXT-X-STREAM-INF).
     */
    public static final class QualityVariant {
        public String url;
        public String name;
        public String resolution;
        public int bandwidth;

        public String getLabel() {
            if (resolution != null && !name.equals(resolution)) return name + " (" + resolution + ")";
            return name;
        }
    }

    /**
     * Variantes da playlist master, da maior para a menor taxa. Uma playlist de mídia não tem
     * variantes, e a lista volta vazia.
     */
    public List<QualityVariant> fetchVariants(String url) throws IOException {
        return parseVariants(fetchText(url), HttpUrl.get(url));
    }

    private static List<QualityVariant> parseVariants(String playlist, HttpUrl base) {
        List<QualityVariant> variants = new ArrayList<>();
        String[] lines = playlist.split("\r?\n");
        QualityVariant pending = null;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                pending = new QualityVariant();
                String attrs = line.substring("#EXT-X-STREAM-INF:".length());
                String bandwidth = attribute(attrs, "BANDWIDTH");
                try {
                    pending.bandwidth = bandwidth != null ? Integer.parseInt(bandwidth) : 0;
                } catch (NumberFormatException e) {
                    pending.bandwidth = 0;
                }
                pending.resolution = attribute(attrs, "RESOLUTION");
                pending.name = attribute(attrs, "NAME");
            } else if (pending != null && !line.isEmpty() && !line.startsWith("#")) {
                HttpUrl resolved = base.resolve(line);
                pending.url = resolved != null ? resolved.toString() : line;
                if (pending.name == null) pending.name = qualityName(pending);
                variants.add(pending);
                pending = null;
            }
        }
        variants.sort((a, b) -> Integer.compare(b.bandwidth, a.bandwidth));
        return variants;
    }

    /**
     * Grava os segmentos no arquivo de saída. Uma playlist master usa sua variante de maior taxa.
     */
    public void download(String url, File outFile, ProgressListener listener) throws IOException {
        String playlist = fetchText(url);
        List<QualityVariant> variants = parseVariants(playlist, HttpUrl.get(url));
        String mediaUrl = url;
        if (!variants.isEmpty()) {
            mediaUrl = variants.get(0).url;
            playlist = fetchText(mediaUrl);
        }

        List<String> segments = new ArrayList<>();
        HttpUrl base = HttpUrl.get(mediaUrl);
        for (String raw : playlist.split("\r?\n")) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            HttpUrl resolved = base.resolve(line);
            segments.add(resolved != null ? resolved.toString() : line);
        }
        if (segments.isEmpty()) throw new IOException("Playlist sem segmentos");

        File parent = outFile.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();

        long bytesRead = 0;
        try (FileOutputStream out = new FileOutputStream(outFile, false)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            for (int i = 0; i < segments.size(); i++) {
                try (Response response = client.newCall(request(segments.get(i))).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code() + " no segmento " + (i + 1));
                    }
                    InputStream in = response.body().byteStream();
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        bytesRead += read;
                    }
                }
                long estimatedTotal = bytesRead * segments.size() / (i + 1);
                if (listener != null) listener.onProgress(bytesRead, estimatedTotal);
            }
        }
    }

    private Request request(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        if (accessToken != null) builder.addHeader("Authorization", "Bearer " + accessToken);
        return builder.build();
    }

    private String fetchText(String url) throws IOException {
        try (Response response = client.newCall(request(url)).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    private static String attribute(String attrs, String key) {
        for (String part : attrs.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equals(key)) {
                return part.substring(eq + 1).trim().replace("\"", "");
            }
        }
        return null;
    }

    private static String qualityName(QualityVariant variant) {
        if (variant.resolution != null) {
            int x = variant.resolution.indexOf('x');
            if (x > 0) return variant.resolution.substring(x + 1) + "p";
            return variant.resolution;
        }
        return String.format(Locale.US, "%d kbps", variant.bandwidth / 1000);
    }
}
