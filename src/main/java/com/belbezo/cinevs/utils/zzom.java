package com.belbezo.cinevs.utils;

import android.util.Log;
import android.view.View;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.AppNotification;
import com.belbezo.cinevs.models.responses.PaginatedResponse;
import com.belbezo.cinevs.ui.detail.ReviewsPageFragment;
import com.belbezo.cinevs.ui.notifications.NotificationsActivity;

/**
 * API callback of a paged list: {@code zza} is the screen, {@code zzb} the extra value it passed
 * (the page) and {@code kind} selects the screen. 11 is the notifications list; 9 is the delete
 * of a review, whose extra value is the review's row.
 */
public final class zzom implements ApiCallback {

    private static final String TAG = "zzom";

    public final Object zza;
    public final Object zzb;
    public final int kind;
    private final Object review;

    public zzom(Object owner, Object extra, int kind) {
        this.zza = owner;
        this.zzb = extra;
        this.kind = kind;
        Object item = null;
        if (kind == 9) {
            ReviewsPageFragment fragment = (ReviewsPageFragment) owner;
            int position = (Integer) extra;
            if (position >= 0 && position < fragment.adapter.items.size()) {
                item = fragment.adapter.items.get(position);
            }
        }
        this.review = item;
    }

    @Override
    public void onSuccess(Object data) {
        switch (kind) {
            case 9: {
                ReviewsPageFragment fragment = (ReviewsPageFragment) zza;
                int position = fragment.adapter.items.indexOf(review);
                if (!fragment.isAdded()) return;
                // The row may have moved since the click; only a row still in the list is removed.
                if (position >= 0 && position < fragment.adapter.items.size()) {
                    fragment.adapter.items.remove(position);
                    fragment.adapter.notifyItemRemoved(position);
                }
                if (fragment.adapter.items.isEmpty()) {
                    fragment.textEmpty.setText("Nenhuma avaliação ainda.");
                    fragment.textEmpty.setVisibility(View.VISIBLE);
                }
                DurationKt.show(fragment.requireContext(), 0, "Avaliação excluída");
                return;
            }
            case 11: {
                NotificationsActivity activity = (NotificationsActivity) zza;
                int page = (Integer) zzb;
                PaginatedResponse<AppNotification> response = (PaginatedResponse<AppNotification>) data;
                activity.isLoading = false;
                activity.progressLoading.setVisibility(View.GONE);
                int start = activity.adapter.items.size();
                if (page == 1) {
                    activity.adapter.items.clear();
                    start = 0;
                }
                if (response != null && response.data != null) {
                    activity.adapter.items.addAll(response.data);
                }
                activity.currentPage = page;
                activity.hasMore = response != null && response.hasNextPage();
                if (page == 1) {
                    activity.adapter.notifyDataSetChanged();
                } else {
                    activity.adapter.notifyItemRangeInserted(start, activity.adapter.items.size() - start);
                }
                activity.updateEmptyState();
                return;
            }
            default:
                Log.d(TAG, "onSuccess kind " + kind);
        }
    }

    @Override
    public void onError(int code, String message) {
        switch (kind) {
            case 9: {
                ReviewsPageFragment fragment = (ReviewsPageFragment) zza;
                if (fragment.isAdded()) DurationKt.show(fragment.requireContext(), 1, "Erro ao excluir: " + message);
                return;
            }
            case 11: {
                NotificationsActivity activity = (NotificationsActivity) zza;
                activity.isLoading = false;
                activity.progressLoading.setVisibility(View.GONE);
                DurationKt.show(activity, 0, message != null ? message : "Erro ao carregar notificações");
                activity.updateEmptyState();
                return;
            }
            default:
                Log.w(TAG, "onError kind " + kind + ": " + code + " " + message);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        switch (kind) {
            case 9: {
                ReviewsPageFragment fragment = (ReviewsPageFragment) zza;
                if (fragment.isAdded()) DurationKt.show(fragment.requireContext(), 1, "Sem conexão");
                return;
            }
            case 11: {
                NotificationsActivity activity = (NotificationsActivity) zza;
                activity.isLoading = false;
                activity.progressLoading.setVisibility(View.GONE);
                DurationKt.show(activity, 0, "Falha de conexão");
                activity.updateEmptyState();
                return;
            }
            default:
                Log.w(TAG, "onFailure kind " + kind, throwable);
        }
    }
}
