/*
 * Shows a list of notifications where a tap marks an item read and follows its link, a right swipe
 * deletes it, and a button marks every item read. onCreate looks up the views, builds the adapter
 * and swipe handler, then requests page 1. Each user action first changes the adapter's items and
 * a shared integer LiveData held by Latch, then enqueues the matching server call. The screen
 * therefore updates without waiting for a response. isLoading stops a second page request from
 * starting while one is pending.
 */
package com.belbezo.cinevs.ui.notifications;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.utils.GlideBuilder$1;
import com.belbezo.cinevs.utils.GlideBuilder$2;
import com.belbezo.cinevs.utils.Option$1;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.NotificationAdapter;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.AppNotification;
import com.belbezo.cinevs.navigation.DeepLinkRouter;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.belbezo.cinevs.ui.feed.FeedActivity$2;
import com.belbezo.cinevs.utils.Latch;
import com.belbezo.cinevs.utils.zzom;

public class NotificationsActivity extends BaseActivity {

    /** Toque numa notificação da lista. */
    public interface NotificationListener {
        void onClick(AppNotification notification, int position);
    }

    public ProgressBar progressLoading;
    private View layoutEmpty;
    private TextView btnMarkAllRead;
    private RecyclerView recyclerNotifications;
    public NotificationAdapter adapter;

    public int currentPage = 1;
    /**
     * While this is true, loadNotifications returns at once, so overlapping page requests are not
     * started.
     */
    public boolean isLoading = false;
    public boolean hasMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        initViews();
        setupRecyclerView();
        loadNotifications(1);
    }

    private void initViews() {
        recyclerNotifications = findViewById(R.id.recyclerNotifications);
        progressLoading = findViewById(R.id.progressLoading);
        layoutEmpty = findViewById(R.id.layoutEmpty);
        btnMarkAllRead = findViewById(R.id.btnMarkAllRead);

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        // Sets the current accent straight away so the button is colored before the LiveData below
        // delivers a value.
        btnMarkAllRead.setTextColor(ThemeManager.getInstance().currentAccent);
        btnMarkAllRead.setOnClickListener(v -> markAllAsRead());

        ((MutableLiveData<Integer>) ThemeManager.getInstance().accentColor).observe(this, color -> {
            // Null emissions are ignored, so the button keeps its last color; the observer is
            // bound to this activity's lifecycle.
            if (color != null) btnMarkAllRead.setTextColor(color);
        });
    }

    private void setupRecyclerView() {
        adapter = new NotificationAdapter();

        // An unread item is marked read first, which updates its row and lowers the counter; the
        // link is followed whether or not it was already read.
        adapter.listener = (n, pos) -> {
            if (!n.isRead) {
                markAsRead(n, pos);
            }

            openNotificationAction(n);
        };

        LinearLayoutManager lm = new LinearLayoutManager(this);
        recyclerNotifications.setLayoutManager(lm);
        recyclerNotifications.setAdapter(adapter);

        // 👇 Привязка SwipeToDelete к RecyclerView
        SwipeToDeleteCallback swipeCallback = new SwipeToDeleteCallback(this,
                position -> {
                   AppNotification notification = null;
                   // ItemTouchHelper can report NO_POSITION (-1) when the holder is no longer
                   // bound, so the index is checked before reading the item.
                   if (position >= 0 && position < adapter.items.size()) {
                     notification = (AppNotification) adapter.items.get(position); // Получаем по позиции
                   }
                   if (notification != null) {
                     dismissNotification(notification, position);
                    }
});
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerNotifications);
        // The scroll listener gets this activity, the layout manager and 1.
        recyclerNotifications.addOnScrollListener(new FeedActivity$2(this, lm, 1));
    }

    private void openNotificationAction(@NonNull AppNotification notification){
        String actionUrl = notification.actionUrl;
        // Null, empty or whitespace-only URLs do nothing, so tapping such an item only marks it
        // read.
        if(actionUrl == null || actionUrl.trim().isEmpty()){
            return;
        }
        DeepLinkRouter.route(this, notification.linkType, actionUrl);
    }

    public final void loadNotifications(int page) {
        if (isLoading) return;
        isLoading = true;
        // Only the first page shows the spinner and hides the placeholder; later pages leave the
        // current views as they are.
        if (page == 1) {
            progressLoading.setVisibility(View.VISIBLE);
            layoutEmpty.setVisibility(View.GONE);
        }

        // Asks for 20 items per page and passes the page number on to the response callback.
        ApiClient.enqueue(ApiClient.getService().getNotifications(20, page), new zzom(this, page, 11));
    }

    private void markAsRead(AppNotification n, int position) {
        // The bounds check guards only the local row update; the counter decrement and the server
        // call still run.
        if (position >= 0 && position < adapter.items.size()) {
            ((AppNotification) adapter.items.get(position)).isRead = true;
            adapter.notifyItemChanged(position);
        }
        MutableLiveData<Integer> unreadLive = (MutableLiveData<Integer>) Latch.getInstance().lock;
        Integer current = unreadLive.getValue();
        // Decrements only a positive value, so the counter never drops below zero: 3 becomes 2,
        // while 0 or null is left unchanged.
        if (current != null && current > 0) unreadLive.postValue(current - 1);

        ApiClient.enqueue(ApiClient.getService().markNotificationRead(n.id), new Option$1(17));
    }

    private void markAllAsRead() {
        // Every loaded item is flagged, and one full refresh redraws all rows; the counter is set
        // straight to 0 rather than counted down.
        for (Object item : adapter.items) {
            ((AppNotification) item).isRead = true;
        }
        adapter.notifyDataSetChanged();
        ((MutableLiveData<Integer>) Latch.getInstance().lock).postValue(0);
        ApiClient.enqueue(ApiClient.getService().markAllNotificationsRead(), new GlideBuilder$2(this, 27));
    }

    // 👇 Метод удаления уведомления
    private void dismissNotification(AppNotification n, int position) {
        // 1. Сразу убираем из UI
        if (position >= 0 && position < adapter.items.size()) {
            adapter.items.remove(position);
            adapter.notifyItemRemoved(position);
            // Rebinds the rows after the removed one so their stored positions shift. With 5 items
            // and position 1 removed, 4 remain and the range is (1, 3).
            adapter.notifyItemRangeChanged(position, adapter.items.size() - position);
        }

        // 2. Уменьшаем счетчик если не прочитано
        if (!n.isRead) {
            MutableLiveData<Integer> unreadLive = (MutableLiveData<Integer>) Latch.getInstance().lock;
            Integer current = unreadLive.getValue();
            if (current != null && current > 0) {
                unreadLive.postValue(current - 1);
            }
        }

        // 3. Фоновый запрос на сервер
        ApiClient.enqueue(ApiClient.getService().deleteNotification(n.id), new GlideBuilder$1(18));

        // 4. Проверяем, нужно ли показать плейсхолдер
        updateEmptyState();
    }

    /**
     * Runs after each deletion. An empty list swaps to the placeholder and also hides the mark-all
     * button.
     */
    public final void updateEmptyState() {
        if (adapter.items.size() == 0) {
            layoutEmpty.setVisibility(View.VISIBLE);
            recyclerNotifications.setVisibility(View.GONE);
            btnMarkAllRead.setVisibility(View.GONE);
        } else {
            layoutEmpty.setVisibility(View.GONE);
            recyclerNotifications.setVisibility(View.VISIBLE);
            btnMarkAllRead.setVisibility(View.VISIBLE);
        }
    }

}
