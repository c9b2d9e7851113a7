package com.belbezo.cinevs.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.DownloadDbHelper;
import com.belbezo.cinevs.managers.DownloadManagerHelper;
import com.belbezo.cinevs.managers.WatchProgress;
import com.belbezo.cinevs.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Downloads do perfil ativo: filmes um por linha e séries agrupadas. Um toque longo entra no modo
 * de seleção, que apaga vários downloads de uma vez.
 */
public class DownloadsActivity extends BaseActivity {

    /** Ações da linha "continuar assistindo" offline. */
    public interface LocalContinueListener {
        void onPlay(WatchProgress progress);

        void onRemove(WatchProgress progress);
    }

    public boolean isSelectionMode;
    public final Set<Long> selectedIds = new HashSet<>();

    DownloadsActivity$DownloadAdapter adapter;
    private RecyclerView recyclerDownloads;
    private TextView textEmpty;
    private View layoutSelectionBar;
    private TextView textSelectionCount;

    public static void r8Lambda$X8YH2w_s_0xrI44jOWuSlfrFNVE(DownloadsActivity activity) {
        activity.exitSelectionMode();
    }

    public static void $r8$lambda$kvcnED0yA06hi8pxxR518QdKb5w(DownloadsActivity activity, int position) {
        activity.adapter.notifyItemChanged(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);

        recyclerDownloads = findViewById(R.id.recyclerDownloads);
        textEmpty = findViewById(R.id.textEmpty);
        layoutSelectionBar = findViewById(R.id.layoutSelectionBar);
        textSelectionCount = findViewById(R.id.textSelectionCount);

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnCancelSelection).setOnClickListener(v -> r8Lambda$X8YH2w_s_0xrI44jOWuSlfrFNVE(this));
        findViewById(R.id.btnDeleteSelected).setOnClickListener(v -> confirmDeleteSelected());

        adapter = new DownloadsActivity$DownloadAdapter(this);
        recyclerDownloads.setLayoutManager(new LinearLayoutManager(this));
        recyclerDownloads.setAdapter(adapter);

        DownloadManagerHelper helper = DownloadManagerHelper.getInstance(this);
        helper.allDownloads.observe(this, this::showDownloads);
        helper.progressUpdate.observe(this, this::onProgressUpdate);
        helper.refreshList();
    }

    private void showDownloads(List<DownloadDbHelper.DownloadItem> items) {
        List<Object> rows = new ArrayList<>();
        Map<Long, DownloadsActivity$SeriesGroup> groups = new LinkedHashMap<>();
        for (DownloadDbHelper.DownloadItem item : items) {
            if (item.isMovie()) {
                rows.add(item);
                continue;
            }
            DownloadsActivity$SeriesGroup group = groups.get(item.contentId);
            if (group == null) {
                group = new DownloadsActivity$SeriesGroup(item);
                groups.put(item.contentId, group);
                rows.add(group);
            }
            group.episodes.add(item);
        }
        adapter.rows = rows;
        adapter.notifyDataSetChanged();
        textEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerDownloads.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void onProgressUpdate(DownloadManagerHelper.ProgressUpdate update) {
        for (int i = 0; i < adapter.rows.size(); i++) {
            Object row = adapter.rows.get(i);
            if (row instanceof DownloadDbHelper.DownloadItem) {
                DownloadDbHelper.DownloadItem item = (DownloadDbHelper.DownloadItem) row;
                if (item.id == update.downloadId) {
                    item.status = update.status;
                    item.downloadedBytes = update.downloadedBytes;
                    if (update.totalBytes > 0) item.fileSize = update.totalBytes;
                    $r8$lambda$kvcnED0yA06hi8pxxR518QdKb5w(this, i);
                    return;
                }
            }
        }
    }

    public void enterSelectionMode() {
        isSelectionMode = true;
        selectedIds.clear();
        layoutSelectionBar.setVisibility(View.VISIBLE);
        updateSelectionCounter();
        adapter.notifyDataSetChanged();
    }

    final void exitSelectionMode() {
        isSelectionMode = false;
        selectedIds.clear();
        layoutSelectionBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    public void updateSelectionCounter() {
        textSelectionCount.setText(selectedIds.size() + " selecionado(s)");
    }

    private void confirmDeleteSelected() {
        if (selectedIds.isEmpty()) return;
        new AlertDialog.Builder(this)
                .setTitle("Excluir downloads")
                .setMessage("Excluir " + selectedIds.size() + " download(s) deste aparelho?")
                .setPositiveButton("Excluir", (d, w) -> {
                    DownloadManagerHelper helper = DownloadManagerHelper.getInstance(this);
                    for (Long id : new ArrayList<>(selectedIds)) {
                        helper.deleteDownload(id);
                    }
                    exitSelectionMode();
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    @Override
    public void onBackPressed() {
        if (isSelectionMode) {
            exitSelectionMode();
            return;
        }
        super.onBackPressed();
    }
}
