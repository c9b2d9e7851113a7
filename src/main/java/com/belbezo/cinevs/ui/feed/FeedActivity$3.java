/*
 * Handles the results of paged API calls for four screens: the feed, a comments page, a reviews
 * page and the feed comments sheet. Each of onSuccess, onError and onFailure first clears the
 * screen's isLoading flag and hides its progress bar. It then updates the list, the page counters
 * or the empty and error views. $r8$classId selects the screen: 0, 5 and 6 are handled explicitly,
 * and any other value is treated as the comments sheet. val$append is fixed at construction and
 * decides, for each screen, whether a page replaces or extends its list.
 */
package com.belbezo.cinevs.ui.feed;

import android.view.View;
import com.belbezo.cinevs.adapters.CommentAdapter;
import com.belbezo.cinevs.adapters.FeedAdapter;
import com.belbezo.cinevs.adapters.FeedCommentAdapter;
import com.belbezo.cinevs.adapters.ReviewAdapter;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.FeedPost;
import com.belbezo.cinevs.models.responses.PaginatedResponse;
import com.belbezo.cinevs.ui.detail.CommentsPageFragment;
import com.belbezo.cinevs.ui.detail.ReviewsPageFragment;
import java.util.ArrayList;
import java.util.List;

/**
 * One object serving several callback roles. $r8$classId and the constructor used decide what
 * this$0 holds. val$append is the append flag of the page callbacks.
 */
public class FeedActivity$3 implements ApiCallback {
    /**
     * 0 is the feed, 5 the comments page and 6 the reviews page; any other value takes the
     * FeedCommentsBottomSheet branch, where this$0 is cast to that type.
     */
    public int $r8$classId;
    public final Object this$0;
    /**
     * Stays false when the two-argument constructor is used.
     */
    public boolean val$append;

    @Override
    public void onError(int code, String message) {
        // A failed feed request shows errorContainer only on a fresh load; a failed next page
        // leaves the posts already shown untouched.
        switch (this.$r8$classId) {
            case 0: {
                FeedActivity feedActivity = (FeedActivity) this.this$0;
                feedActivity.isLoading = false;
                feedActivity.progressBar.setVisibility(View.GONE);
                if (!this.val$append) {
                    feedActivity.errorContainer.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            // Here the message is shown when val$append is true, the reverse of the feed and sheet
            // branches.
            case 5: {
                CommentsPageFragment commentsPageFragment = (CommentsPageFragment) this.this$0;
                commentsPageFragment.isLoading = false;
                commentsPageFragment.progressBar.setVisibility(View.GONE);
                if (this.val$append) {
                    commentsPageFragment.textEmpty.setText("Erro ao carregar comentários");
                    commentsPageFragment.textEmpty.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            // Reviews only hide the spinner; no message is shown.
            case 6: {
                ReviewsPageFragment reviewsPageFragment = (ReviewsPageFragment) this.this$0;
                reviewsPageFragment.isLoading = false;
                reviewsPageFragment.progressBar.setVisibility(View.GONE);
                return;
            }
            // The sheet reuses textEmpty as its failure indicator on a fresh load.
            default: {
                FeedCommentsBottomSheet feedCommentsBottomSheet = (FeedCommentsBottomSheet) this.this$0;
                feedCommentsBottomSheet.isLoading = false;
                feedCommentsBottomSheet.progressBar.setVisibility(View.GONE);
                if (!this.val$append) {
                    feedCommentsBottomSheet.textEmpty.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
        }
    }

    /**
     * Mirrors onError branch for branch and differs only in the comments page text.
     */
    @Override
    public void onFailure(Throwable th) {
        switch (this.$r8$classId) {
            case 0: {
                FeedActivity feedActivity = (FeedActivity) this.this$0;
                feedActivity.isLoading = false;
                feedActivity.progressBar.setVisibility(View.GONE);
                if (!this.val$append) {
                    feedActivity.errorContainer.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            case 5: {
                CommentsPageFragment commentsPageFragment = (CommentsPageFragment) this.this$0;
                commentsPageFragment.isLoading = false;
                commentsPageFragment.progressBar.setVisibility(View.GONE);
                if (this.val$append) {
                    commentsPageFragment.textEmpty.setText("Sem conexão");
                    commentsPageFragment.textEmpty.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            case 6: {
                ReviewsPageFragment reviewsPageFragment = (ReviewsPageFragment) this.this$0;
                reviewsPageFragment.isLoading = false;
                reviewsPageFragment.progressBar.setVisibility(View.GONE);
                return;
            }
            default: {
                FeedCommentsBottomSheet feedCommentsBottomSheet = (FeedCommentsBottomSheet) this.this$0;
                feedCommentsBottomSheet.isLoading = false;
                feedCommentsBottomSheet.progressBar.setVisibility(View.GONE);
                if (!this.val$append) {
                    feedCommentsBottomSheet.textEmpty.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void onSuccess(Object obj) {
        switch (this.$r8$classId) {
            case 0: {
                PaginatedResponse paginatedResponse = (PaginatedResponse) obj;
                FeedActivity feedActivity = (FeedActivity) this.this$0;
                feedActivity.isLoading = false;
                feedActivity.progressBar.setVisibility(View.GONE);
                // A non-empty page takes currentPage from the response instead of incrementing it,
                // so the next scroll request asks for the response's page + 1.
                if (paginatedResponse.data != null && !paginatedResponse.data.isEmpty()) {
                    feedActivity.currentPage = paginatedResponse.currentPage;
                    feedActivity.hasNextPage = paginatedResponse.hasNextPage();
                    FeedAdapter feedAdapter = feedActivity.adapter;
                    List list = paginatedResponse.data;
                    // Appending inserts after the old end: with 10 posts and 10 new ones,
                    // notifyItemRangeInserted(10, 10) refreshes only the new rows.
                    if (this.val$append) {
                        if (list != null && !list.isEmpty()) {
                            ArrayList posts = feedAdapter.posts;
                            int size = posts.size();
                            posts.addAll(list);
                            feedAdapter.notifyItemRangeInserted(size, list.size());
                        }
                    } else {
                        // A fresh load makes the list visible again, because a non-append load
                        // hides it, and then replaces all posts.
                        feedActivity.recyclerFeed.setVisibility(View.VISIBLE);
                        ArrayList posts = feedAdapter.posts;
                        posts.clear();
                        if (list != null) {
                            posts.addAll(list);
                        }
                        feedAdapter.notifyDataSetChanged();
                    }
                    // Each post the server reports as not viewed is registered with its own
                    // request, on fresh and appended pages alike.
                    for (Object item : paginatedResponse.data) {
                        FeedPost feedPost = (FeedPost) item;
                        if (!feedPost.isViewed) {
                            feedActivity.registerView(feedPost);
                        }
                    }
                    return;
                }
                // A null or empty page ends paging: hasNextPage turns false in both modes, and
                // only a fresh load shows emptyContainer.
                if (!this.val$append) {
                    feedActivity.emptyContainer.setVisibility(View.VISIBLE);
                }
                feedActivity.hasNextPage = false;
                return;
            }
            case 5: {
                CommentsPageFragment commentsPageFragment = (CommentsPageFragment) this.this$0;
                PaginatedResponse paginatedResponse = (PaginatedResponse) obj;
                commentsPageFragment.isLoading = false;
                commentsPageFragment.progressBar.setVisibility(View.GONE);
                CommentAdapter commentAdapter = commentsPageFragment.adapter;
                List list = paginatedResponse.data;
                // With val$append true the page replaces the comments; with false it is added
                // after them.
                if (this.val$append) {
                    ArrayList items = commentAdapter.items;
                    items.clear();
                    if (list != null) {
                        items.addAll(list);
                    }
                    commentAdapter.notifyDataSetChanged();
                } else {
                    if (list != null && !list.isEmpty()) {
                        ArrayList items = commentAdapter.items;
                        int size = items.size();
                        items.addAll(list);
                        commentAdapter.notifyItemRangeInserted(size, list.size());
                    }
                }
                commentsPageFragment.hasMore = paginatedResponse.hasNextPage();
                // currentPage is counted locally, one per successful response, and is not read
                // from the response.
                commentsPageFragment.currentPage++;
                // Shows the invitation text when the adapter ends up with no comments.
                if (commentsPageFragment.adapter.items.size() == 0) {
                    commentsPageFragment.textEmpty.setText("Nenhum comentário ainda. Seja o primeiro!");
                    commentsPageFragment.textEmpty.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            case 6: {
                ReviewsPageFragment reviewsPageFragment = (ReviewsPageFragment) this.this$0;
                PaginatedResponse paginatedResponse = (PaginatedResponse) obj;
                reviewsPageFragment.isLoading = false;
                reviewsPageFragment.progressBar.setVisibility(View.GONE);
                ReviewAdapter reviewAdapter = reviewsPageFragment.adapter;
                List list = paginatedResponse.data;
                // Follows the same replace-or-append rule and local page count as the comments
                // branch.
                if (this.val$append) {
                    ArrayList items = reviewAdapter.items;
                    items.clear();
                    if (list != null) {
                        items.addAll(list);
                    }
                    reviewAdapter.notifyDataSetChanged();
                } else {
                    if (list != null && !list.isEmpty()) {
                        ArrayList items = reviewAdapter.items;
                        int size = items.size();
                        items.addAll(list);
                        reviewAdapter.notifyItemRangeInserted(size, list.size());
                    }
                }
                reviewsPageFragment.hasMore = paginatedResponse.hasNextPage();
                reviewsPageFragment.currentPage++;
                // Unlike the comments branch, textEmpty is hidden again when reviews exist.
                if (reviewsPageFragment.adapter.items.size() == 0) {
                    reviewsPageFragment.textEmpty.setText("Nenhuma avaliação ainda");
                    reviewsPageFragment.textEmpty.setVisibility(View.VISIBLE);
                    return;
                } else {
                    reviewsPageFragment.textEmpty.setVisibility(View.GONE);
                    return;
                }
            }
            default: {
                PaginatedResponse paginatedResponse = (PaginatedResponse) obj;
                FeedCommentsBottomSheet feedCommentsBottomSheet = (FeedCommentsBottomSheet) this.this$0;
                feedCommentsBottomSheet.isLoading = false;
                feedCommentsBottomSheet.progressBar.setVisibility(View.GONE);
                // Same flow as the feed branch: the page number comes from the response, append
                // inserts a range, and a fresh load replaces the list.
                if (paginatedResponse.data != null && !paginatedResponse.data.isEmpty()) {
                    feedCommentsBottomSheet.currentPage = paginatedResponse.currentPage;
                    feedCommentsBottomSheet.hasNextPage = paginatedResponse.hasNextPage();
                    FeedCommentAdapter feedCommentAdapter = feedCommentsBottomSheet.adapter;
                    List list = paginatedResponse.data;
                    if (this.val$append) {
                        if (list != null && !list.isEmpty()) {
                            ArrayList comments = feedCommentAdapter.comments;
                            int size = comments.size();
                            comments.addAll(list);
                            feedCommentAdapter.notifyItemRangeInserted(size, list.size());
                        }
                    } else {
                        ArrayList comments = feedCommentAdapter.comments;
                        comments.clear();
                        if (list != null) {
                            comments.addAll(list);
                        }
                        feedCommentAdapter.notifyDataSetChanged();
                    }
                    // Any non-empty page hides textEmpty, clearing a message left by an earlier
                    // empty or failed load.
                    feedCommentsBottomSheet.textEmpty.setVisibility(View.GONE);
                    return;
                }
                if (!this.val$append) {
                    feedCommentsBottomSheet.textEmpty.setVisibility(View.VISIBLE);
                }
                // An empty page ends paging; only a fresh load shows textEmpty.
                feedCommentsBottomSheet.hasNextPage = false;
                return;
            }
        }
    }

    /**
     * Leaves val$append at false, so the feed and sheet branches replace their lists and the
     * comments and reviews branches add to theirs.
     */
    public FeedActivity$3(Object obj, int classId) {
        this.$r8$classId = classId;
        this.this$0 = obj;
    }

    public FeedActivity$3(Object obj, boolean append, int classId) {
        this.$r8$classId = classId;
        this.this$0 = obj;
        this.val$append = append;
    }

}
