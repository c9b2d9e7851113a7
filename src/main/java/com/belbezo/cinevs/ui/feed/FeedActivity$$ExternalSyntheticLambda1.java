/*
 * Holds an object and an int so they can be passed along as a listener event or an accessibility
 * action. invoke forwards both, plus the listener it receives, to one of two static
 * SimpleBasePlayer methods chosen by $r8$classId. perform treats the object as a SideSheetBehavior
 * and sets its state.
 */
package com.belbezo.cinevs.ui.feed;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.ListenerSet;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final /* synthetic */ class FeedActivity$$ExternalSyntheticLambda1 implements ListenerSet.Event, FeedPostBottomSheet.OnPostUpdatedListener, AccessibilityViewCommand {
    /**
     * Picks the target in invoke: 1 selects the MediaItem form, and any other value the
     * SimpleBasePlayer.State form.
     */
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ int f$1;

    @Override
    public final void invoke(Object obj) {
        switch (this.$r8$classId) {
            case 1:
                SimpleBasePlayer.$r8$lambda$C3kx9yD8voXIBh9Y9vhtyR7a6LI((MediaItem) this.f$0, this.f$1, (Player.Listener) obj);
                return;
            default:
                SimpleBasePlayer.$r8$lambda$h81bTPnnOHbkBSKHKDoU5AXFCs8((SimpleBasePlayer.State) this.f$0, this.f$1, (Player.Listener) obj);
                return;
        }
    }

    public /* synthetic */ FeedActivity$$ExternalSyntheticLambda1(Object obj, int value, int classId) {
        this.$r8$classId = classId;
        this.f$0 = obj;
        this.f$1 = value;
    }

    /**
     * Passes f$1 as the new sheet state and always reports the action as handled by returning
     * true.
     */
    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        ((SideSheetBehavior) this.f$0).setState$1(this.f$1);
        return true;
    }
}
