/*
 * Shows a paged feed of posts and lets the user open comments, open a post and react to it.
 * onCreate builds the views and requests page 1. The scroll listener then requests further pages
 * while hasNextPage is true and isLoading is false, and each response either replaces or extends
 * adapter.posts. Comments, post details and reactions write their results back into the FeedPost
 * and redraw it through adapter.updatePost at the position captured when the action started.
 */
package com.belbezo.cinevs.ui.feed;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.FeedAdapter;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.FeedPost;
import com.belbezo.cinevs.models.responses.FeedReactResponse;
import com.belbezo.cinevs.models.responses.MessageResponse;
import com.belbezo.cinevs.models.responses.PaginatedResponse;
import com.belbezo.cinevs.ui.base.BaseActivity;

import java.util.HashMap;

public class FeedActivity extends BaseActivity {

    RecyclerView recyclerFeed;
    ProgressBar progressBar;
    View emptyContainer, errorContainer;

    public FeedAdapter adapter;
    /**
     * Page number of the last non-empty response; the next page requested is this value plus one.
     */
    int currentPage = 1;
    /**
     * Starts false, so no scroll can request page 2 until the first response reports more pages.
     */
    boolean hasNextPage = false;
    /**
     * Set as soon as a request starts and cleared by its callback, which keeps the scroll listener
     * from sending duplicate page requests.
     */
    boolean isLoading = false;
    /** Counts feed requests; only the callback of the latest one is applied. */
    int loadGeneration = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        // initViews must run before loadFeed, which uses progressBar and the containers it looks
        // up.
        initViews();
        loadFeed(1, false);
    }

    private void initViews() {
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnRefresh).setOnClickListener(v -> {
            // Refresh returns to page 1 and treats further pages as unknown until the new response
            // arrives.
            currentPage = 1;
            hasNextPage = false;
            loadFeed(1, false);
        });

        recyclerFeed = findViewById(R.id.recyclerFeed);
        progressBar = findViewById(R.id.progressBar);
        emptyContainer = findViewById(R.id.emptyContainer);
        errorContainer = findViewById(R.id.errorContainer);
        // Retry reloads page 1 without resetting currentPage or hasNextPage.
        findViewById(R.id.btnRetry).setOnClickListener(v -> loadFeed(1, false));

        adapter = new FeedAdapter();
        adapter.listener = new FeedListener() {
            @Override
            public void onOpenComments(int position, FeedPost post) {
                openComments(post, position);
            }

            // Replying opens the same comments sheet as viewing comments.
            @Override
            public void onReplyComment(int position, FeedPost post) {
                openComments(post, position);
            }

            // Comment reactions are ignored on this screen.
            @Override
            public void onReactToComment(int commentId, String reactionType) {}

            @Override
            public void onShowReactionPicker(int position, FeedPost post) {
                showReactionPicker(post, position);
            }

            @Override
            public void onOpenPost(int position, FeedPost post) {
                openPostDetail(post, position);
            }
        };

        LinearLayoutManager lm = new LinearLayoutManager(this);
        recyclerFeed.setLayoutManager(lm);
        recyclerFeed.setAdapter(adapter);

        recyclerFeed.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!isLoading && hasNextPage) {
                    int total = lm.getItemCount();
                    // Loads when the last visible row is within three of the end: with 20 posts, a
                    // position of 17 or later requests currentPage + 1.
                    if (lm.findLastVisibleItemPosition() >= total - 3) loadFeed(currentPage + 1, true);
                }
            }
        });
    }

    private void loadFeed(int page, boolean append) {
        // Each call takes a new generation number, and its callbacks drop their result if another
        // call has started since: refreshing while page 3 is loading turns the page 3 response
        // into a no-op.
        final int generation = ++loadGeneration;
        isLoading = true;
        // A fresh load hides the list and both messages behind the spinner; an appended page keeps
        // the list on screen.
        if (!append) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerFeed.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.GONE);
            errorContainer.setVisibility(View.GONE);
        }

        ApiClient.enqueue(
                ApiClient.getService().getFeedPosts(page),
                new ApiCallback<PaginatedResponse<FeedPost>>() {
                    @Override
                    public void onSuccess(PaginatedResponse<FeedPost> r) {
                        if (generation != loadGeneration) return;
                        isLoading = false;
                        progressBar.setVisibility(View.GONE);

                        // A null or empty page ends paging and, on a fresh load, shows
                        // emptyContainer instead of the list.
                        if (r.data == null || r.data.isEmpty()) {
                            if (!append) emptyContainer.setVisibility(View.VISIBLE);
                            hasNextPage = false;
                            return;
                        }

                        currentPage = r.currentPage;
                        hasNextPage = r.hasNextPage();

                        // Appending notifies only the inserted range: 10 existing posts plus 10
                        // new ones gives notifyItemRangeInserted(10, 10).
                        if (append) {
                            int start = adapter.posts.size();
                            adapter.posts.addAll(r.data);
                            adapter.notifyItemRangeInserted(start, r.data.size());
                        } else {
                            recyclerFeed.setVisibility(View.VISIBLE);
                            adapter.posts.clear();
                            adapter.posts.addAll(r.data);
                            adapter.notifyDataSetChanged();
                        }

                        // Registra visualização
                        for (FeedPost post : r.data) {
                            if (!post.isViewed) registerView(post);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A failure keeps the posts already shown; only a fresh load replaces them
                        // with errorContainer.
                        if (generation != loadGeneration) return;
                        isLoading = false;
                        progressBar.setVisibility(View.GONE);
                        if (!append) errorContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (generation != loadGeneration) return;
                        isLoading = false;
                        progressBar.setVisibility(View.GONE);
                        if (!append) errorContainer.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    /**
     * Sends one view request for the post but does not set isViewed, so the same post fetched
     * again as unviewed is sent again.
     */
    final void registerView(FeedPost post) {
        // The result of a view registration is ignored
        ApiClient.enqueue(
                ApiClient.getService().feedPostView(post.id),
                new ApiCallback<MessageResponse>() {
                    @Override
                    public void onSuccess(MessageResponse r) {
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                }
        );
    }

    /**
     * Posts the chosen type as the one-entry map {"type": type}. On success the post takes the
     * server's reaction, like count and per-type counts, and userReaction becomes null when the
     * response says the user no longer reacts. Errors leave the post unchanged.
     */
    private void sendReaction(FeedPost post, int position, String type) {
        HashMap<String, String> body = new HashMap<>();
        body.put("type", type);

        ApiClient.enqueue(
                ApiClient.getService().feedPostReact(post.id, body),
                new ApiCallback<FeedReactResponse>() {
                    @Override
                    public void onSuccess(FeedReactResponse r) {
                        post.userReaction = r.reacted ? r.type : null;
                        post.likesCount = r.likesCount;
                        post.reactionCounts = r.reactionCounts;
                        // position was captured when the picker opened, so this assumes the list
                        // has not shifted since then.
                        adapter.updatePost(position, post);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                }
        );
    }

    /**
     * Static bridge that always loads in append mode; the scroll listener in FeedActivity$2 calls
     * it with currentPage + 1.
     */
    public static void _$$Nest$mloadFeed(FeedActivity activity, int page) {
        activity.loadFeed(page, true);
    }

    public static void $r8$lambda$rbzzXJjb79sFFlKaqVe2rDKeI4M(FeedActivity activity, View v) {
        activity.finish();
    }

    /**
     * Same as the refresh button: resets paging and reloads page 1.
     */
    public static void $r8$lambda$_ZuNoOR7rt50nIf1NuYrrZPM3kg(FeedActivity activity, View v) {
        activity.currentPage = 1;
        activity.hasNextPage = false;
        activity.loadFeed(1, false);
    }

    /**
     * Same as the retry button.
     */
    public static void $r8$lambda$5yPMhlycgMS_xAAwWQMCO39x670(FeedActivity activity, View v) {
        activity.loadFeed(1, false);
    }

    private void openComments(FeedPost post, int position) {
        FeedCommentsBottomSheet sheet = FeedCommentsBottomSheet.newInstance(post.id);
        // delta is added, not assigned: a delta of -1 turns 5 comments into 4.
        sheet.setOnCommentCountChangedListener(delta -> {
            post.commentsCount += delta;
            adapter.updatePost(position, post);
        });
        sheet.show(getSupportFragmentManager(), "FeedCommentsBottomSheet");
    }

    private void openPostDetail(FeedPost post, int position) {
        FeedPostBottomSheet sheet = FeedPostBottomSheet.newInstance(post);
        // The sheet's updated post replaces the one at the captured position.
        sheet.setOnPostUpdatedListener(updatedPost -> {
            adapter.updatePost(position, updatedPost);
        });
        sheet.show(getSupportFragmentManager(), "feed_post_detail");
    }

    private void showReactionPicker(FeedPost post, int position) {
        // The button can only be found while that row's view holder is attached; for a row
        // scrolled off screen no popup is shown.
        View anchor = recyclerFeed.findViewHolderForAdapterPosition(position) != null ? recyclerFeed.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnReact) : null;

        if (anchor == null) return;

        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_reactions, null);
        PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popup.setElevation(8f);

        // Children of reactionsContainer are matched to these types by index, so the layout's
        // children must appear in the order like, love, fire, sad, angry.
        String[] types = {"like", "love", "fire", "sad", "angry"};
        LinearLayout container = popupView.findViewById(R.id.reactionsContainer);

        for (int i = 0; i < types.length; i++) {
            final String type = types[i];
            View v = container.getChildAt(i);
            // The current reaction is drawn fully opaque and 1.3 times larger; the others are
            // dimmed to 0.7 alpha.
            boolean active = type.equals(post.userReaction);
            v.setAlpha(active ? 1f : 0.7f);
            v.setScaleX(active ? 1.3f : 1f);
            v.setScaleY(active ? 1.3f : 1f);
            v.setOnClickListener(vv -> {
                popup.dismiss();
                sendReaction(post, position, type);
            });
        }

        // The y offset lifts the popup above the button: a 48 px button gives -168, which places
        // the popup's top 120 px above the button's top.
        popup.showAsDropDown(anchor, 0, -anchor.getHeight() - 120, android.view.Gravity.START);
    }
}
