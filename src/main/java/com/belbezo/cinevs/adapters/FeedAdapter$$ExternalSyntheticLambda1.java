/*
 * Handles taps on a feed post's promo block and its link text, choosing the action by the id given
 * at construction. Id 0 copies the post's code to the clipboard, and any other id opens the post's
 * link. FeedAdapter binds id 0 to promoContainer and id 1 to textLink. Both actions do nothing
 * while the adapter's listener is null.
 */
package com.belbezo.cinevs.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belbezo.cinevs.models.FeedPost;
import com.belbezo.cinevs.ui.feed.FeedListener;
import com.belbezo.cinevs.ui.feed.FeedActivity;

import com.belbezo.cinevs.utils.DurationKt;

public final class FeedAdapter$$ExternalSyntheticLambda1 implements View.OnClickListener {
    public final int $r8$classId;
    public final FeedAdapter f$0;
    public final FeedPost f$1;

    public FeedAdapter$$ExternalSyntheticLambda1(FeedAdapter adapter, FeedPost post, int classId) {
        this.$r8$classId = classId;
        this.f$0 = adapter;
        this.f$1 = post;
    }

    @Override
    public final void onClick(View view) {
        switch (this.$r8$classId) {
            case 0:
                FeedListener promoListener = this.f$0.listener;
                if (promoListener != null) {
                    FeedPost post = this.f$1;
                    // Same fallback as in onBindViewHolder: couponCode is used only when promoCode
                    // is null. Binding attaches this listener only when the resulting code is
                    // non-empty.
                    String promoCode = post.promoCode;
                    if (promoCode == null) {
                        promoCode = post.couponCode;
                    }
                    if (promoCode != null) {
                        // Needs an Activity context for the cast.
                        android.app.Activity activity = (android.app.Activity) view.getContext();
                        ((ClipboardManager) activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Código", promoCode));
                        // Confirms the copy by handing DurationKt.show a message with the code
                        // appended.
                        DurationKt.show(activity, 1, "Código copiado: ".concat(promoCode));
                    }
                }
                break;
            default:
                FeedListener linkListener = this.f$0.listener;
                // A post without linkUrl does nothing. Binding attaches this listener only when
                // the URL is non-empty.
                if (linkListener != null && this.f$1.linkUrl != null) {
                    try {
                        view.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.f$1.linkUrl)));
                    } catch (Exception e) {
                        // Links that cannot be opened are ignored
                    }
                }
                break;
        }
    }
}
