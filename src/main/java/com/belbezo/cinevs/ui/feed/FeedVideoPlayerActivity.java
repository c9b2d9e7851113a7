package com.belbezo.cinevs.ui.feed;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.belbezo.cinevs.R;

/**
 * Vídeo de um post do feed em tela cheia (extra "video_url").
 */
public class FeedVideoPlayerActivity extends AppCompatActivity {

    public static final String EXTRA_VIDEO_URL = "video_url";

    private ExoPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_video_player);
        String url = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        if (url == null || url.isEmpty()) {
            finish();
            return;
        }
        findViewById(R.id.btnClose).setOnClickListener(v -> finish());
        player = new ExoPlayer.Builder(this).build();
        PlayerView playerView = findViewById(R.id.playerView);
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) player.setPlayWhenReady(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
