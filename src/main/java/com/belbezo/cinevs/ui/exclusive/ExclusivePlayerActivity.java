/*
 * Runs a full-screen pager of exclusive videos that all share one ExoPlayer. Videos are requested
 * in batches of LOAD_COUNT through ApiClient, and loadMoreVideos is guarded by isLoadingMore.
 * bindCurrentPage moves the player, buffering spinner, play button, seek bar and time labels onto
 * the views of page currentPage, and playVideo swaps in a page's URL. seekHandler posts
 * seekRunnable for progress ticks, and updateSeekBar and the seek-bar listener coordinate through
 * isSeeking. Lifecycle callbacks pause, resume and release the player, and isPlaying carries the
 * user's play state across a pause.
 */
package com.belbezo.cinevs.ui.exclusive;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.belbezo.cinevs.utils.RepeatingTick;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belbezo.cinevs.utils.GlideBuilder$2;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.ExclusiveVideoPagerAdapter;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.ui.base.BaseActivity$2;
import com.belbezo.cinevs.ui.plans.PlansActivity$1;

import java.util.Locale;

import com.belbezo.cinevs.utils.ExceptionsKt;

public class ExclusivePlayerActivity extends AppCompatActivity {

    /**
     * Page size passed to every getExclusiveVideos request, for both the first load and each later
     * batch.
     */
    private static final int LOAD_COUNT = 10;
    private static final int PRELOAD_THRESHOLD = 3;

    public ViewPager2 viewPager;
    public ExclusiveVideoPagerAdapter pagerAdapter;
    public ProgressBar progressLoading;

    /**
     * Single player shared by every page; the methods that drive it check for null first.
     */
    ExoPlayer player;
    /**
     * Views of the most recently bound page, filled only by bindCurrentPage; any of them can be
     * null, so each use is null-checked.
     */
    private PlayerView currentPlayerView;
    ProgressBar currentBuffering;
    private ImageView currentPlayPause;
    private SeekBar currentSeekBar;
    TextView currentTimeText;
    private TextView currentTotalText;

    public int currentPage = 0;
    /**
     * User's intended play state, kept apart from player.isPlaying(); onPause leaves it unchanged
     * so onResume restarts playback only if the user had not paused.
     */
    private boolean isPlaying = true;
    public boolean isLoadingMore = false;

    /**
     * Bound to the main looper so posted ticks run on the UI thread, where the views can be
     * touched.
     */
    public final Handler seekHandler = new Handler(Looper.getMainLooper());
    private final Runnable seekRunnable = new RepeatingTick(this, 13);

    /**
     * True while the thumb is dragged; updateSeekBar returns early meanwhile so it does not pull
     * the thumb back under the user's finger.
     */
    boolean isSeeking = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupSystemUI();
        setContentView(R.layout.activity_exclusive_player);

        viewPager = findViewById(R.id.viewPagerExclusive);
        progressLoading = findViewById(R.id.progressLoading);

        ImageView btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v -> finish());

        pagerAdapter = new ExclusiveVideoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side built, so a neighbour's views can already exist when it is
        // swiped to.
        viewPager.setOffscreenPageLimit(1);

        viewPager.registerOnPageChangeCallback(new PlansActivity$1(this, 4));

        loadInitialVideos();
    }

    public final void bindCurrentPage() {
// ✅ احصل على الـ RecyclerView داخل ViewPager2
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
        if (recyclerView == null) return;

// ✅ تأكد من وجود view للـ page الحالية
        View currentView = null;
        // The holder is null when that page is not laid out yet; binding then returns and leaves
        // the previous page's fields in place.
        if (recyclerView.findViewHolderForAdapterPosition(currentPage) != null)
            currentView = recyclerView.findViewHolderForAdapterPosition(currentPage).itemView;
        if (currentView == null) return; // ✅ لا تقم بأي شيء إذا لم يكن محمّل
// ✅ الآن يمكنك البحث عن PlayerView

        currentPlayerView = currentView.findViewById(R.id.playerView);
        currentBuffering = currentView.findViewById(R.id.progressBuffering);
        currentPlayPause = currentView.findViewById(R.id.btnPlayPause);
        currentSeekBar = currentView.findViewById(R.id.seekBar);
        currentTimeText = currentView.findViewById(R.id.txtCurrentTime);
        currentTotalText = currentView.findViewById(R.id.txtTotalTime);

        // Attaching the shared player here moves video output onto this page's surface.
        if (currentPlayerView != null) currentPlayerView.setPlayer(player);

        currentView.setOnClickListener(v -> togglePlayPause());

        // Each page has its own SeekBar, so every bind installs a fresh listener on the new one.
        setupSeekBar();
    }

    final String formatTime(long time) {
        // Example: 125000 ms gives 125 s, then 2 min and 5 s, so "2:05"; minutes are not capped,
        // so 3725000 ms gives "62:05".
        long totalSeconds = time / 1000L;
        long minutes = totalSeconds / 60L;
        long seconds = totalSeconds % 60L;

        return minutes + ":" + String.format(Locale.US, "%02d", seconds);
    }

    private void loadInitialVideos() {
        progressLoading.setVisibility(View.VISIBLE);

        ApiClient.enqueue(ApiClient.getService().getExclusiveVideos(ExceptionsKt.d(""), LOAD_COUNT),
                new BaseActivity$2(this, 13));
    }

    public final void loadMoreVideos() {
        // While a batch request is in flight, further calls return without sending another, so
        // later batches load only after the flag is cleared.
        if (isLoadingMore) return;

        isLoadingMore = true;

        ApiClient.enqueue(ApiClient.getService().getExclusiveVideos(ExceptionsKt.d(""), LOAD_COUNT),
                new GlideBuilder$2(this, 15));
    }

    public final void playVideo(int position) {
        // A missing player or an out-of-range position is ignored rather than thrown.
        if (player == null || position < 0 || position >= pagerAdapter.urls.size()) {
            return;
        }

        String url = (String) pagerAdapter.urls.get(position);
        if (url == null || url.isEmpty()) return;

        // ✅ إيقاف كل شيء قبل البدء
        player.stop();
        player.clearMediaItems();

        // ✅ إعداد الفيديو الجديد
        MediaItem mediaItem = MediaItem.fromUri(url);
        player.setMediaItem(mediaItem);
        player.prepare();
        player.play();

        isPlaying = true;
        // Removing before posting leaves a single pending tick, so repeated calls do not stack
        // parallel tick loops.
        seekHandler.removeCallbacks(seekRunnable);
        seekHandler.post(seekRunnable);
    }

    public final void setupPlayer() {
        // Redirects may switch between http and https; connecting and reading each time out after
        // 15 s.
        DefaultHttpDataSource.Factory httpFactory = (new DefaultHttpDataSource.Factory())
                .setAllowCrossProtocolRedirects(true)
                .setConnectTimeoutMs(15000)
                .setReadTimeoutMs(15000);

        // DefaultDataSource serves non-network URIs itself and hands http(s) URIs to httpFactory.
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this, httpFactory);

        player = (new ExoPlayer.Builder(this))
                .setMediaSourceFactory(
                        (new DefaultMediaSourceFactory(this))
                                .setDataSourceFactory(dataSourceFactory))
                .build();

        Player.Listener listener = new Player.Listener() {
            @Override
            public final void onPlaybackStateChanged(int state) {
                if (currentBuffering != null) {
                    // Only the spinner of the last bound page follows the buffering state.
                    currentBuffering.setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
                }
            }
        };

        player.addListener(listener);

        // With a single media item set, REPEAT_MODE_ALL loops the current video.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
    }

    private void setupSeekBar() {
        if (currentSeekBar == null) return;

        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && player != null && player.getDuration() > 0) {
                    // Progress is read as thousandths of the duration: 200000 ms at progress 250
                    // gives 50000 ms, shown as "0:50". During a drag only the label moves.
                    long newPosition = (player.getDuration() * progress) / 1000;

                    if (currentTimeText != null) {
                        currentTimeText.setText(formatTime(newPosition));
                    }
                }
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null && player.getDuration() > 0) {
                    // Same mapping, applied once on release, so the player seeks once per drag
                    // instead of on every step.
                    long newPosition = (player.getDuration() * seekBar.getProgress()) / 1000;
                    player.seekTo(newPosition);
                }
                // Cleared after the seek so updateSeekBar takes over the thumb again.
                isSeeking = false;
            }
        };

        currentSeekBar.setOnSeekBarChangeListener(listener);
    }

    private void setupSystemUI() {
        getWindow().addFlags(128);

        getWindow().setNavigationBarColor(-16777216);
        getWindow().setStatusBarColor(-16777216);
    }

    private void showPlayPauseAnimation() {
        if (currentPlayPause == null) return;

        currentPlayPause.setImageResource(isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
        currentPlayPause.setAlpha(0.8f);
        // The icon shows at 0.8 alpha, holds for 400 ms, then fades out over 600 ms;
        // setListener(null) drops any listener left from an earlier animation on this view.
        currentPlayPause.animate().alpha(0.0f).setDuration(600L).setStartDelay(400L).setListener(null).start();
    }

    private void togglePlayPause() {
        if (player == null) return;

        // Branches on the player's real state, not isPlaying, so the toggle stays correct if
        // playback stopped on its own.
        if (player.isPlaying()) {
            player.pause();
            isPlaying = false;
        } else {
            player.play();
            isPlaying = true;
        }

        showPlayPauseAnimation();
    }

    public final void updateSeekBar() {
        if (player == null || isSeeking) return;

        long duration = player.getDuration();
        long position = player.getCurrentPosition();

        if (duration > 0) {
            if (currentSeekBar != null) {
                // Example: position 30000 of 120000 ms gives 250 of 1000; long arithmetic keeps
                // 1000 * position from overflowing.
                int progress = (int) ((1000 * position) / duration);
                currentSeekBar.setProgress(progress);
            }

            if (currentTimeText != null) {
                currentTimeText.setText(formatTime(position));
            }

            if (currentTotalText != null) {
                currentTotalText.setText(formatTime(duration));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ticks are removed before the player is released.
        seekHandler.removeCallbacks(seekRunnable);
        if (player != null) {
            player.release();
            // Nulling the reference makes every later null check return early.
            player = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        seekHandler.removeCallbacks(seekRunnable);
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback restarts only if the user had not paused; the tick is posted again because
        // onPause removed it.
        if (player != null && isPlaying) {
            player.play();
            seekHandler.post(seekRunnable);
        }
    }

}
