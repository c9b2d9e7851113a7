package com.belbezo.cinevs.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Links de mídia dos posts: vídeo tocável no app, vídeo do YouTube.
 */
public final class RangesKt {

    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|shorts/|live/)|youtu\\.be/)([A-Za-z0-9_-]{11})");

    private RangesKt() {
    }

    /** A video file the app plays itself, or a YouTube video (opened in YouTube). */
    public static boolean isPlayableVideo(String url) {
        if (url == null) return false;
        if (extractYouTubeVideoId(url) != null) return true;
        String path = Uri.parse(url.trim()).getPath();
        if (path == null) return false;
        path = path.toLowerCase(Locale.ROOT);
        return path.endsWith(".mp4") || path.endsWith(".m3u8") || path.endsWith(".webm")
                || path.endsWith(".mkv") || path.endsWith(".mov");
    }

    public static String extractYouTubeVideoId(String url) {
        if (url == null) return null;
        Matcher m = YOUTUBE_ID.matcher(url);
        return m.find() ? m.group(1) : null;
    }

    public static void openYouTube(Context context, String url) {
        String id = extractYouTubeVideoId(url);
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        try {
            if (id == null) throw new ActivityNotFoundException();
            context.startActivity(app);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
