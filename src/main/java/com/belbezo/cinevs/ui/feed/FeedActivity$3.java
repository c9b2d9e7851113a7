package com.belbezo.cinevs.ui.feed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ToolbarActionBar;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.graphics.Insets;
import androidx.core.text.TextDirectionHeuristicsCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Observer;

import com.bumptech.glide.load.engine.Resource;
import com.belbezo.cinevs.adapters.CommentAdapter;
import com.belbezo.cinevs.adapters.FeedAdapter;
import com.belbezo.cinevs.adapters.FeedCommentAdapter;
import com.belbezo.cinevs.adapters.ReviewAdapter;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.FeedPost;
import com.belbezo.cinevs.models.responses.PaginatedResponse;
import com.belbezo.cinevs.ui.detail.CommentsPageFragment;
import com.belbezo.cinevs.ui.detail.ReviewsPageFragment;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.auth.api.signin.internal.zbc;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamite.DynamiteModule;
import com.google.android.gms.internal.measurement.zzkc;
import com.google.android.gms.internal.pal.zzhg;
import com.google.android.gms.internal.pal.zzhq;
import com.google.android.gms.internal.pal.zzhs;
import com.google.android.gms.internal.pal.zzht;
import com.google.android.gms.internal.pal.zzom;
import com.google.android.gms.tasks.zza;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.snackbar.BaseTransientBottomBar$1;

import java.util.ArrayList;
import java.util.List;

/**
 * One object serving several callback roles. $r8$classId and the constructor used decide what
 * this$0 holds. val$append means something different in each role: the append flag for page
 * callbacks, the default direction for isRtl, a busy flag in onCloseMenu and recycle, and the
 * gesture-inset switch in onApplyWindowInsets.
 */
public class FeedActivity$3 implements MenuPresenter.Callback, Observer, ApiCallback, ViewUtils.OnApplyWindowInsetsListener {
    public int $r8$classId;
    public final Object this$0;
    public boolean val$append;

    /**
     * Sets id 8 and keeps the Uri. The third argument is ignored.
     */
    public FeedActivity$3(Uri uri, boolean value, boolean unusedFlag) {
        this.$r8$classId = 8;
        this.this$0 = uri;
        this.val$append = value;
    }

    /**
     * Always returns a logger: any failure to load or bind the remote module falls back to a local
     * zzht instance.
     */
    public static FeedActivity$3 loadClearcutLogger(Context context) {
        try {
            DynamiteModule dynamiteModule;
            try {
                dynamiteModule = DynamiteModule.load(context, DynamiteModule.PREFER_REMOTE, "com.google.android.gms.ads.dynamite");
            } catch (Exception e) {
                throw new zzhg(e);
            }
            zzhs clearcut;
            try {
                IBinder instantiate = dynamiteModule.instantiate("com.google.android.gms.gass.internal.clearcut.GassDynamiteClearcutLogger");
                // A null binder leaves clearcut null. The zze call below then throws
                // NullPointerException, which the outer catch turns into the fallback.
                if (instantiate == null) {
                    clearcut = null;
                } else {
                    IInterface queryLocalInterface = instantiate.queryLocalInterface("com.google.android.gms.gass.internal.clearcut.IGassClearcut");
                    clearcut = queryLocalInterface instanceof zzhs ? (zzhs) queryLocalInterface : new zzhq(instantiate, "com.google.android.gms.gass.internal.clearcut.IGassClearcut", 4);
                }
            } catch (Exception e2) {
                throw new zzhg(e2);
            }
            clearcut.zze(new ObjectWrapper(context));
            Log.i("GASS", "GassClearcutLogger Initialized.");
            // This constructor ignores its boolean, so the logger gets id 9 with val$append true.
            return new FeedActivity$3(clearcut, 9, false);
        } catch (zzhg | RemoteException | NullPointerException | SecurityException e3) {
            Log.d("GASS", "Cannot dynamite load clearcut");
            return new FeedActivity$3(new zzht("com.google.android.gms.gass.internal.clearcut.IGassClearcut", 0), 9, false);
        }
    }

    public boolean defaultIsRtl() {
        return this.val$append;
    }

    /**
     * length counts characters from index 0 and must lie between 0 and charSequence.length();
     * otherwise IllegalArgumentException is thrown.
     */
    public boolean isRtl(int length, CharSequence charSequence) {
        if (charSequence == null || length < 0 || charSequence.length() - length < 0) {
            throw new IllegalArgumentException();
        }
        // With no heuristic object, the default direction is returned without scanning.
        if (((TextDirectionHeuristicsCompat.FirstStrong) this.this$0) == null) {
            return defaultIsRtl();
        }
        // 2 means undecided, 1 left-to-right and 0 right-to-left. The loop stops at the first
        // character that decides it.
        int result = 2;
        for (int index = 0; index < length && result == 2; index++) {
            byte directionality = Character.getDirectionality(charSequence.charAt(index));
            Object obj = TextDirectionHeuristicsCompat.LTR;
            switch (directionality) {
                // Directionality 0 is LEFT_TO_RIGHT, 1 and 2 are the right-to-left classes, 14 and
                // 15 are LTR embedding and override, and 16 and 17 are RTL embedding and override.
                // Other classes leave the result undecided, so "42 abc" decides on 'a' and returns
                // false, while "123" returns the default.
                case 0:
                    result = 1;
                    continue;
                case 1:
                case 2:
                    result = 0;
                    continue;
                case 14:
                case 15:
                    result = 1;
                    continue;
                case 16:
                case 17:
                    result = 0;
                    break;
            }
        }
        if (result != 0) {
            if (result != 1) {
                return defaultIsRtl();
            }
            return false;
        }
        return true;
    }

    public void nextItem() {
        this.val$append = false;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat, ViewUtils.RelativePadding relativePadding) {
        WindowInsetsCompat.Impl impl = windowInsetsCompat.mImpl;
        Insets insets = impl.getInsets(519);
        Insets insets2 = impl.getInsets(32);
        BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.this$0;
        bottomSheetBehavior.insetTop = insets.top;
        boolean isLayoutRtl = ViewUtils.isLayoutRtl(view);
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        if (bottomSheetBehavior.paddingBottomSystemWindowInsets) {
            int systemWindowInsetBottom = windowInsetsCompat.getSystemWindowInsetBottom();
            bottomSheetBehavior.insetBottom = systemWindowInsetBottom;
            paddingBottom = relativePadding.bottom + systemWindowInsetBottom;
        }
        if (bottomSheetBehavior.paddingLeftSystemWindowInsets) {
            // In right-to-left layouts the end padding sits on the left, so start and end swap
            // sides.
            paddingLeft = (isLayoutRtl ? relativePadding.end : relativePadding.start) + insets.left;
        }
        if (bottomSheetBehavior.paddingRightSystemWindowInsets) {
            paddingRight = (isLayoutRtl ? relativePadding.start : relativePadding.end) + insets.right;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        boolean marginLeft = bottomSheetBehavior.marginLeftSystemWindowInsets;
        int insetLeft = insets.left;
        boolean layoutChanged = true;
        // Layout params are reapplied only if some margin actually changed, which avoids an extra
        // layout pass.
        if (!marginLeft || marginLayoutParams.leftMargin == insetLeft) {
            layoutChanged = false;
        } else {
            marginLayoutParams.leftMargin = insetLeft;
        }
        if (bottomSheetBehavior.marginRightSystemWindowInsets) {
            int insetRight = insets.right;
            if (marginLayoutParams.rightMargin != insetRight) {
                marginLayoutParams.rightMargin = insetRight;
                layoutChanged = true;
            }
        }
        if (bottomSheetBehavior.marginTopSystemWindowInsets) {
            int topMargin = marginLayoutParams.topMargin;
            int insetTop = insets.top;
            if (topMargin != insetTop) {
                marginLayoutParams.topMargin = insetTop;
                layoutChanged = true;
            }
        }
        if (layoutChanged) {
            view.setLayoutParams(marginLayoutParams);
        }
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        boolean gestureInsets = this.val$append;
        // gestureInsetBottom is taken only when val$append is true.
        if (gestureInsets) {
            bottomSheetBehavior.gestureInsetBottom = insets2.bottom;
        }
        // Peek height is recomputed only when bottom padding or a gesture inset was applied.
        if (bottomSheetBehavior.paddingBottomSystemWindowInsets || gestureInsets) {
            bottomSheetBehavior.updatePeekHeight();
        }
        // The insets are returned unchanged, so child views still receive them.
        return windowInsetsCompat;
    }

    @Override
    public void onCloseMenu(MenuBuilder menuBuilder, boolean allMenusAreClosing) {
        // A call made while a close is already running returns at once. The flag is set for the
        // duration and cleared at the end.
        if (this.val$append) {
            return;
        }
        this.val$append = true;
        ToolbarActionBar toolbarActionBar = (ToolbarActionBar) this.this$0;
        ActionMenuView actionMenuView = toolbarActionBar.mDecorToolbar.mToolbar.mMenuView;
        if (actionMenuView != null) {
            ActionMenuPresenter actionMenuPresenter = actionMenuView.mPresenter;
            if (actionMenuPresenter != null) {
                actionMenuPresenter.hideOverflowMenu();
                MenuPopupHelper menuPopupHelper = actionMenuPresenter.mActionButtonPopup;
                if (menuPopupHelper != null && menuPopupHelper.isShowing()) {
                    menuPopupHelper.mPopup.dismiss();
                }
            }
        }
        toolbarActionBar.mWindowCallback.onPanelClosed(108, menuBuilder);
        this.val$append = false;
    }

    @Override
    public void onError(int code, String message) {
        // Id 0 is the feed, 5 the comments page and 6 the reviews page. Any other id treats this$0
        // as a FeedCommentsBottomSheet. Every branch clears isLoading and hides the progress bar
        // so a later request can start.
        switch (this.$r8$classId) {
            case 0: {
                FeedActivity feedActivity = (FeedActivity) this.this$0;
                feedActivity.isLoading = false;
                feedActivity.progressBar.setVisibility(8);
                if (!this.val$append) {
                    feedActivity.errorContainer.setVisibility(0);
                    return;
                }
                return;
            }
            case 5: {
                CommentsPageFragment commentsPageFragment = (CommentsPageFragment) this.this$0;
                commentsPageFragment.isLoading = false;
                commentsPageFragment.progressBar.setVisibility(8);
                // The comments page shows the error text only when val$append is true.
                if (this.val$append) {
                    commentsPageFragment.textEmpty.setText("Erro ao carregar comentários");
                    commentsPageFragment.textEmpty.setVisibility(0);
                    return;
                }
                return;
            }
            case 6: {
                ReviewsPageFragment reviewsPageFragment = (ReviewsPageFragment) this.this$0;
                reviewsPageFragment.isLoading = false;
                reviewsPageFragment.progressBar.setVisibility(8);
                return;
            }
            default: {
                FeedCommentsBottomSheet feedCommentsBottomSheet = (FeedCommentsBottomSheet) this.this$0;
                feedCommentsBottomSheet.isLoading = false;
                feedCommentsBottomSheet.progressBar.setVisibility(8);
                if (!this.val$append) {
                    feedCommentsBottomSheet.textEmpty.setVisibility(0);
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void onFailure(Throwable th) {
        // Same branching as onError; only the shown texts differ.
        switch (this.$r8$classId) {
            case 0: {
                FeedActivity feedActivity = (FeedActivity) this.this$0;
                feedActivity.isLoading = false;
                feedActivity.progressBar.setVisibility(8);
                if (!this.val$append) {
                    feedActivity.errorContainer.setVisibility(0);
                    return;
                }
                return;
            }
            case 5: {
                CommentsPageFragment commentsPageFragment = (CommentsPageFragment) this.this$0;
                commentsPageFragment.isLoading = false;
                commentsPageFragment.progressBar.setVisibility(8);
                if (this.val$append) {
                    commentsPageFragment.textEmpty.setText("Sem conexão");
                    commentsPageFragment.textEmpty.setVisibility(0);
                    return;
                }
                return;
            }
            case 6: {
                ReviewsPageFragment reviewsPageFragment = (ReviewsPageFragment) this.this$0;
                reviewsPageFragment.isLoading = false;
                reviewsPageFragment.progressBar.setVisibility(8);
                return;
            }
            default: {
                FeedCommentsBottomSheet feedCommentsBottomSheet = (FeedCommentsBottomSheet) this.this$0;
                feedCommentsBottomSheet.isLoading = false;
                feedCommentsBottomSheet.progressBar.setVisibility(8);
                if (!this.val$append) {
                    feedCommentsBottomSheet.textEmpty.setVisibility(0);
                    return;
                }
                return;
            }
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menuBuilder) {
        ((ToolbarActionBar) this.this$0).mWindowCallback.onMenuOpened(108, menuBuilder);
        return true;
    }

    @Override
    public void onSuccess(Object obj) {
        switch (this.$r8$classId) {
            case 0: {
                PaginatedResponse paginatedResponse = (PaginatedResponse) obj;
                FeedActivity feedActivity = (FeedActivity) this.this$0;
                feedActivity.isLoading = false;
                feedActivity.progressBar.setVisibility(8);
                // Follows loadFeed: an empty page keeps the current rows, stops paging, and shows
                // the empty view only on a first load.
                if (paginatedResponse.data != null && !paginatedResponse.data.isEmpty()) {
                    feedActivity.currentPage = paginatedResponse.currentPage;
                    feedActivity.hasNextPage = paginatedResponse.hasNextPage();
                    FeedAdapter feedAdapter = feedActivity.adapter;
                    List list = paginatedResponse.data;
                    if (this.val$append) {
                        if (list != null && !list.isEmpty()) {
                            ArrayList posts = feedAdapter.posts;
                            int size = posts.size();
                            posts.addAll(list);
                            feedAdapter.notifyItemRangeInserted(size, list.size());
                        }
                    } else {
                        feedActivity.recyclerFeed.setVisibility(0);
                        ArrayList posts = feedAdapter.posts;
                        posts.clear();
                        if (list != null) {
                            posts.addAll(list);
                        }
                        feedAdapter.notifyDataSetChanged();
                    }
                    for (Object item : paginatedResponse.data) {
                        FeedPost feedPost = (FeedPost) item;
                        if (!feedPost.isViewed) {
                            feedActivity.registerView(feedPost);
                        }
                    }
                    return;
                }
                if (!this.val$append) {
                    feedActivity.emptyContainer.setVisibility(0);
                }
                feedActivity.hasNextPage = false;
                return;
            }
            case 5: {
                CommentsPageFragment commentsPageFragment = (CommentsPageFragment) this.this$0;
                PaginatedResponse paginatedResponse = (PaginatedResponse) obj;
                commentsPageFragment.isLoading = false;
                commentsPageFragment.progressBar.setVisibility(8);
                CommentAdapter commentAdapter = commentsPageFragment.adapter;
                List list = paginatedResponse.data;
                // For these two pages a true val$append replaces the whole list, and false adds
                // rows at the end.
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
                // Advances its own page counter instead of taking the one in the response.
                commentsPageFragment.currentPage++;
                if (commentsPageFragment.adapter.items.size() == 0) {
                    commentsPageFragment.textEmpty.setText("Nenhum comentário ainda. Seja o primeiro!");
                    commentsPageFragment.textEmpty.setVisibility(0);
                    return;
                }
                return;
            }
            case 6: {
                ReviewsPageFragment reviewsPageFragment = (ReviewsPageFragment) this.this$0;
                PaginatedResponse paginatedResponse = (PaginatedResponse) obj;
                reviewsPageFragment.isLoading = false;
                reviewsPageFragment.progressBar.setVisibility(8);
                ReviewAdapter reviewAdapter = reviewsPageFragment.adapter;
                List list = paginatedResponse.data;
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
                // The empty text shows only when the list is still empty after this page.
                if (reviewsPageFragment.adapter.items.size() == 0) {
                    reviewsPageFragment.textEmpty.setText("Nenhuma avaliação ainda");
                    reviewsPageFragment.textEmpty.setVisibility(0);
                    return;
                } else {
                    reviewsPageFragment.textEmpty.setVisibility(8);
                    return;
                }
            }
            default: {
                PaginatedResponse paginatedResponse = (PaginatedResponse) obj;
                FeedCommentsBottomSheet feedCommentsBottomSheet = (FeedCommentsBottomSheet) this.this$0;
                feedCommentsBottomSheet.isLoading = false;
                feedCommentsBottomSheet.progressBar.setVisibility(8);
                // Same rules as the feed: an empty page stops paging and shows the empty text only
                // on a first load.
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
                    feedCommentsBottomSheet.textEmpty.setVisibility(8);
                    return;
                }
                if (!this.val$append) {
                    feedCommentsBottomSheet.textEmpty.setVisibility(0);
                }
                feedCommentsBottomSheet.hasNextPage = false;
                return;
            }
        }
    }

    /**
     * Synchronized, with val$append as a busy flag. A resource released while another recycle is
     * running, or one marked deferred, is sent to the handler as message 1 instead of being
     * recycled in place.
     */
    public synchronized void recycle(Resource resource, boolean deferred) {
        if (this.val$append || deferred) {
            ((Handler) this.this$0).obtainMessage(1, resource).sendToTarget();
            return;
        }
        this.val$append = true;
        resource.recycle();
        this.val$append = false;
    }

    public void print(char c) {
        zzom buffer = (zzom) this.this$0;
        // Room for one more char is ensured before writing at zzb, which then advances by one.
        buffer.ensureTotalCapacity(buffer.zzb, 1);
        ((char[]) buffer.zza)[buffer.zzb++] = c;
    }

    public void space() {
    }

    @Override
    public String toString() {
        switch (this.$r8$classId) {
            case 3:
                return ((zza) this.this$0).toString();
            default:
                return super.toString();
        }
    }

    public void unIndent() {
    }

    /**
     * The last zzkc argument tags the kind of value: 0 for long, 1 for boolean, 3 for string.
     */
    public zzkc newLongParam(long value, String str) {
        Long valueOf = Long.valueOf(value);
        Object defaults = zzkc.zzd;
        return new zzkc(this, str, valueOf, 0);
    }

    /**
     * Uses id 2. defaultIsRtl is returned when the text gives no strong direction.
     */
    public FeedActivity$3(TextDirectionHeuristicsCompat.FirstStrong firstStrong, boolean defaultIsRtl) {
        this(firstStrong, 2);
        this.val$append = defaultIsRtl;
    }

    public zzkc newStringParam(String str, String str2) {
        Object defaults = zzkc.zzd;
        return new zzkc(this, str, str2, 3);
    }

    public zzkc newBooleanParam(String str, boolean value) {
        Boolean valueOf = Boolean.valueOf(value);
        Object defaults = zzkc.zzd;
        return new zzkc(this, str, valueOf, 1);
    }

    public FeedActivity$3(Object obj, int classId) {
        this.$r8$classId = classId;
        this.this$0 = obj;
    }

    @Override
    public void onChanged(Object obj) {
        // The observed value is ignored. The sign-in activity gets its result set and is then
        // finished.
        this.val$append = true;
        zza task = (zza) this.this$0;
        Void ignored = (Void) obj;
        SignInHubActivity signInHubActivity = (SignInHubActivity) task.zza;
        signInHubActivity.setResult(SignInHubActivity.zba(signInHubActivity), SignInHubActivity.zbb(signInHubActivity));
        signInHubActivity.finish();
    }

    public FeedActivity$3(Object obj, boolean append, int classId) {
        this.$r8$classId = classId;
        this.this$0 = obj;
        this.val$append = append;
    }

    /**
     * source is not kept; only task is stored.
     */
    public FeedActivity$3(zbc source, zza task) {
        this.$r8$classId = 3;
        this.val$append = false;
        this.this$0 = task;
    }

    /**
     * The boolean is ignored, and val$append always starts true.
     */
    public FeedActivity$3(Object obj, int classId, boolean unusedFlag) {
        this.$r8$classId = classId;
        this.val$append = true;
        this.this$0 = obj;
    }

    /**
     * Id 4, with a handler on the main looper that recycle posts to.
     */
    public FeedActivity$3() {
        this.$r8$classId = 4;
        this.this$0 = new Handler(Looper.getMainLooper(), new BaseTransientBottomBar$1(1));
    }
}
