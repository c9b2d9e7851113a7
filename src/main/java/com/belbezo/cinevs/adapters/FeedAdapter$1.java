/*
 * Receives Glide results for several image targets: $r8$classId picks the kind of target and val$h
 * holds it. Ids 0 to 5 and the default branch receive a downloaded file, decode it as an animated
 * PNG into a decoration ImageView and start it, hiding that view if decoding throws. Id 6 shows a
 * Drawable full screen. Id 7, made by the sized constructor for MainActivity, puts a Drawable on
 * the bottom navigation's account item. onLoadCleared undoes whatever the same id set when Glide
 * clears the request.
 */
package com.belbezo.cinevs.adapters;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import android.view.View;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belbezo.cinevs.CineVsApp$$ExternalSyntheticLambda6;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.ui.feed.ImageViewerActivity;
import com.belbezo.cinevs.ui.main.MainActivity;
import com.belbezo.cinevs.ui.main.MainActivity$4$1;
import com.belbezo.cinevs.ui.profile.ProfileEditActivity;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.FileLoader;

import java.io.File;

public final class FeedAdapter$1 extends CustomTarget {
    public final int $r8$classId;
    public final Object val$h;

    /**
     * Uses CustomTarget's no-argument constructor, so Glide loads the resource at its original
     * size.
     */
    public FeedAdapter$1(Object target, int classId) {
        super();
        this.$r8$classId = classId;
        this.val$h = target;
    }

    /**
     * Fixes the request size to width by height and sets id 7, the only id whose target is
     * MainActivity.
     */
    public FeedAdapter$1(MainActivity activity, int width, int height) {
        super(width, height);
        this.$r8$classId = 7;
        this.val$h = activity;
    }

    private void onLoadClearedImageViewer(Drawable drawable) {
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        // Clearing must drop the view's reference to the old drawable, because Glide may reuse or
        // release that resource after this call.
        Object target = this.val$h;
        switch (this.$r8$classId) {
            case 0:
                ((FeedAdapter$ViewHolder) target).imgAuthorDecoration.setImageDrawable(null);
                break;
            case 1:
                ((AccountProfileAdapter.ViewHolder) target).imgAvatarDecoration.setImageDrawable(null);
                break;
            case 2:
                ((CommentAdapter.ViewHolder) target).imgAvatarDecoration.setImageDrawable(null);
                break;
            case 3:
                ((FeedCommentAdapter.ViewHolder) target).imgAvatarDecoration.setImageDrawable(null);
                break;
            case 4:
                ((ProfileAdapter$ProfileViewHolder) target).imgAvatarDecoration.setImageDrawable(null);
                break;
            case 5:
                ((ReviewAdapter$ViewHolder) target).imgAvatarDecoration.setImageDrawable(null);
                break;
            // Id 6 drops the fullscreen image when cleared.
            case 6:
                ((ImageViewerActivity) target).imgFullscreen.setImageDrawable(null);
                break;
            // Id 7 restores the default account icon through MainActivity.resetAccountIcon instead
            // of emptying a view.
            case 7:
                ((MainActivity) target).resetAccountIcon();
                break;
            default:
                ((ProfileEditActivity) target).imgAvatarDecoration.setImageDrawable(null);
                break;
        }
    }

    @Override
    public final void onResourceReady(Object resource, Transition transition) {
        Object target = this.val$h;
        switch (this.$r8$classId) {
            case 0:
                // Glide must deliver a File for these ids, as FeedAdapter requests with asFile();
                // any other resource type makes this cast throw.
                File file = (File) resource;
                FeedAdapter$ViewHolder feedHolder = (FeedAdapter$ViewHolder) target;
                try {
                    // A decoding failure is caught and the decoration hidden, so a bad asset
                    // leaves no stale image. On success this branch does not set VISIBLE and
                    // relies on onBindViewHolder having done so.
                    APNGDrawable feedDrawable = new APNGDrawable(new FileLoader(file.getAbsolutePath()));
                    feedHolder.imgAuthorDecoration.setImageDrawable(feedDrawable);
                    feedDrawable.start();
                    break;
                } catch (Exception e) {
                    feedHolder.imgAuthorDecoration.setVisibility(View.GONE);
                    break;
                }
            case 1:
                File accountFile = (File) resource;
                AccountProfileAdapter.ViewHolder accountHolder = (AccountProfileAdapter.ViewHolder) target;
                try {
                    APNGDrawable accountDrawable = new APNGDrawable(new FileLoader(accountFile.getAbsolutePath()));
                    accountHolder.imgAvatarDecoration.setImageDrawable(accountDrawable);
                    accountDrawable.start();
                    accountHolder.imgAvatarDecoration.setVisibility(View.VISIBLE);
                    break;
                } catch (Exception e) {
                    accountHolder.imgAvatarDecoration.setVisibility(View.GONE);
                    break;
                }
            case 2:
                File commentFile = (File) resource;
                CommentAdapter.ViewHolder commentHolder = (CommentAdapter.ViewHolder) target;
                try {
                    APNGDrawable commentDrawable = new APNGDrawable(new FileLoader(commentFile.getAbsolutePath()));
                    commentHolder.imgAvatarDecoration.setImageDrawable(commentDrawable);
                    commentDrawable.start();
                    commentHolder.imgAvatarDecoration.setVisibility(View.VISIBLE);
                    break;
                } catch (Exception e) {
                    commentHolder.imgAvatarDecoration.setVisibility(View.GONE);
                    break;
                }
            case 3:
                File feedCommentFile = (File) resource;
                FeedCommentAdapter.ViewHolder feedCommentHolder = (FeedCommentAdapter.ViewHolder) target;
                try {
                    APNGDrawable feedCommentDrawable = new APNGDrawable(new FileLoader(feedCommentFile.getAbsolutePath()));
                    feedCommentHolder.imgAvatarDecoration.setImageDrawable(feedCommentDrawable);
                    // As with id 0, success leaves the view's visibility unchanged.
                    feedCommentDrawable.start();
                    break;
                } catch (Exception e) {
                    feedCommentHolder.imgAvatarDecoration.setVisibility(View.GONE);
                    break;
                }
            case 4:
                File profileFile = (File) resource;
                ProfileAdapter$ProfileViewHolder profileHolder = (ProfileAdapter$ProfileViewHolder) target;
                try {
                    APNGDrawable profileDrawable = new APNGDrawable(new FileLoader(profileFile.getAbsolutePath()));
                    profileHolder.imgAvatarDecoration.setImageDrawable(profileDrawable);
                    profileDrawable.start();
                    profileHolder.imgAvatarDecoration.setVisibility(View.VISIBLE);
                    break;
                } catch (Throwable e) {
                    profileHolder.imgAvatarDecoration.setVisibility(View.GONE);
                    break;
                }
            case 5:
                File reviewFile = (File) resource;
                ReviewAdapter$ViewHolder reviewHolder = (ReviewAdapter$ViewHolder) target;
                try {
                    APNGDrawable reviewDrawable = new APNGDrawable(new FileLoader(reviewFile.getAbsolutePath()));
                    reviewHolder.imgAvatarDecoration.setImageDrawable(reviewDrawable);
                    reviewDrawable.start();
                    reviewHolder.imgAvatarDecoration.setVisibility(View.VISIBLE);
                    break;
                } catch (Exception e) {
                    reviewHolder.imgAvatarDecoration.setVisibility(View.GONE);
                    break;
                }
            case 6:
                Drawable fullscreenDrawable = (Drawable) resource;
                ImageViewerActivity imageViewerActivity = (ImageViewerActivity) target;
                imageViewerActivity.imgFullscreen.setImageDrawable(fullscreenDrawable);
                // After the image is set, a CineVsApp$$ExternalSyntheticLambda6 with id 17,
                // holding this target and the drawable, is posted to the view's queue. It
                // therefore runs on the UI thread after this callback returns.
                imageViewerActivity.imgFullscreen.post(new CineVsApp$$ExternalSyntheticLambda6(this, fullscreenDrawable, 17));
                break;
            case 7:
                Drawable iconDrawable = (Drawable) resource;
                MainActivity mainActivity = (MainActivity) target;
                // If the menu has no nav_account item, nothing is set, no load is recorded and the
                // tint is kept.
                MenuItem accountItem = mainActivity.bottomNav.getMenu().findItem(R.id.nav_account);
                if (accountItem != null) {
                    // The callback is installed before the icon is set, so the drawable's
                    // invalidations go to MainActivity$4$1, which is built around the account
                    // item.
                    iconDrawable.setCallback(new MainActivity$4$1(accountItem));
                    accountItem.setIcon(iconDrawable);
                    // Only Animatable drawables are started; static images are shown as they are.
                    if (iconDrawable instanceof Animatable) {
                        ((Animatable) iconDrawable).start();
                    }
                    // Records the load through _$$Nest$fputhasAvatarLoaded, then clears the tint
                    // so the avatar keeps its own colors.
                    MainActivity._$$Nest$fputhasAvatarLoaded(mainActivity);
                    mainActivity.clearAccountIconTint();
                }
                break;
            default:
                File editFile = (File) resource;
                ProfileEditActivity profileEditActivity = (ProfileEditActivity) target;
                try {
                    APNGDrawable editDrawable = new APNGDrawable(new FileLoader(editFile.getAbsolutePath()));
                    profileEditActivity.imgAvatarDecoration.setImageDrawable(editDrawable);
                    editDrawable.start();
                    profileEditActivity.imgAvatarDecoration.setVisibility(View.VISIBLE);
                    break;
                } catch (Exception e) {
                    profileEditActivity.imgAvatarDecoration.setVisibility(View.GONE);
                    break;
                }
        }
    }
}
