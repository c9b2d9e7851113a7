package com.belbezo.cinevs.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.DownloadDbHelper;
import com.belbezo.cinevs.managers.DownloadManagerHelper;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.belbezo.cinevs.ui.player.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Episódios baixados de uma série, por temporada e número. Um episódio concluído abre o player
 * offline com os demais episódios baixados da mesma temporada.
 */
public class SeriesEpisodesActivity extends BaseActivity {

    private static final String EXTRA_CONTENT_ID = "extra_content_id";
    private static final String EXTRA_CONTENT_TITLE = "extra_content_title";
    private static final String EXTRA_CONTENT_TYPE = "extra_content_type";
    private static final String EXTRA_POSTER = "extra_poster";

    long contentId;
    String contentTitle;
    String contentType;
    String poster;
    SeriesEpisodesActivity$EpisodeAdapter adapter;

    public static void start(Context context, long contentId, String contentTitle, String contentType, String poster) {
        Intent intent = new Intent(context, SeriesEpisodesActivity.class);
        intent.putExtra(EXTRA_CONTENT_ID, contentId);
        intent.putExtra(EXTRA_CONTENT_TITLE, contentTitle);
        intent.putExtra(EXTRA_CONTENT_TYPE, contentType);
        intent.putExtra(EXTRA_POSTER, poster);
        context.startActivity(intent);
    }

    public static void r8Lambda$S9PB4NvsxMXd3KaKNjEyC0J1msU(SeriesEpisodesActivity activity) {
        activity.finish();
    }

    public static void $r8$lambda$lLXC60f7oiSPTuBnSWxXdyJ_ArU(SeriesEpisodesActivity activity, int position) {
        activity.adapter.notifyItemChanged(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_episodes);
        contentId = getIntent().getLongExtra(EXTRA_CONTENT_ID, 0L);
        contentTitle = getIntent().getStringExtra(EXTRA_CONTENT_TITLE);
        contentType = getIntent().getStringExtra(EXTRA_CONTENT_TYPE);
        poster = getIntent().getStringExtra(EXTRA_POSTER);

        ((TextView) findViewById(R.id.textTitle)).setText(contentTitle != null ? contentTitle : "");
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        adapter = new SeriesEpisodesActivity$EpisodeAdapter(this);
        RecyclerView recycler = findViewById(R.id.recyclerEpisodes);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);

        DownloadManagerHelper helper = DownloadManagerHelper.getInstance(this);
        helper.allDownloads.observe(this, this::showEpisodes);
        helper.progressUpdate.observe(this, update -> {
            for (int i = 0; i < adapter.episodes.size(); i++) {
                DownloadDbHelper.DownloadItem item = adapter.episodes.get(i);
                if (item.id == update.downloadId) {
                    item.status = update.status;
                    item.downloadedBytes = update.downloadedBytes;
                    if (update.totalBytes > 0) item.fileSize = update.totalBytes;
                    $r8$lambda$lLXC60f7oiSPTuBnSWxXdyJ_ArU(this, i);
                    return;
                }
            }
        });
    }

    private void showEpisodes(List<DownloadDbHelper.DownloadItem> items) {
        List<DownloadDbHelper.DownloadItem> episodes = new ArrayList<>();
        for (DownloadDbHelper.DownloadItem item : items) {
            if (!item.isMovie() && item.contentId == contentId) episodes.add(item);
        }
        // Once the last episode is deleted there is nothing left to show.
        if (episodes.isEmpty() && !adapter.episodes.isEmpty()) {
            r8Lambda$S9PB4NvsxMXd3KaKNjEyC0J1msU(this);
            return;
        }
        episodes.sort((a, b) -> a.seasonNumber != b.seasonNumber
                ? Integer.compare(a.seasonNumber, b.seasonNumber)
                : Integer.compare(a.episodeNumber, b.episodeNumber));
        adapter.episodes = episodes;
        adapter.notifyDataSetChanged();
    }

    /**
     * Plays a completed episode; the player gets the completed episodes of its season so that it
     * can move to the next downloaded one.
     */
    final void playOffline(DownloadDbHelper.DownloadItem episode) {
        List<DownloadDbHelper.DownloadItem> season = new ArrayList<>();
        for (DownloadDbHelper.DownloadItem item : adapter.episodes) {
            if (item.seasonNumber == episode.seasonNumber && item.isCompleted()) season.add(item);
        }
        long[] ids = new long[season.size()];
        String[] titles = new String[season.size()];
        int[] numbers = new int[season.size()];
        String[] paths = new String[season.size()];
        for (int i = 0; i < season.size(); i++) {
            DownloadDbHelper.DownloadItem item = season.get(i);
            ids[i] = item.episodeId;
            titles[i] = item.episodeTitle;
            numbers[i] = item.episodeNumber;
            paths[i] = item.filePath;
        }
        PlayerActivity.startEpisodeOffline(this, contentId, contentType, contentTitle, episode.episodeId,
                episode.episodeTitle, episode.seasonNumber, episode.episodeNumber, episode.filePath,
                ids, titles, numbers, paths, poster, episode.thumbnail);
    }
}
