package com.belbezo.cinevs;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.transition.Transition;

import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.api.TokenAuthenticator;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.ui.detail.CommentsBottomSheet;
import com.belbezo.cinevs.ui.detail.DetailMovieActivity;
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity;
import com.belbezo.cinevs.ui.main.MainActivity;
import com.belbezo.cinevs.ui.support.NewTicketActivity;
import com.belbezo.cinevs.ui.support.SupportActivity;
import com.belbezo.cinevs.ui.support.TicketDetailActivity;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.lang.reflect.Constructor;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * A single class serving many one-method callbacks. Methods that switch on $r8$classId pick their
 * body by it; the others ignore it.
 */
public final /* synthetic */ class CineVsApp$$ExternalSyntheticLambda7 implements Transition.TransitionNotification, TokenAuthenticator.OnAuthFailedListener, OnSuccessListener, OnFailureListener, HttpLoggingInterceptor.Logger, TabLayoutMediator.TabConfigurationStrategy, OnApplyWindowInsetsListener, ActivityResultCallback, TransportScheduleCallback, SQLiteEventStore.Function, ListenerSet.IterationFinishedEvent, Bundleable.Creator, DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier, Id3Decoder.FramePredicate {
    public final /* synthetic */ int $r8$classId;

    public /* synthetic */ CineVsApp$$ExternalSyntheticLambda7(int classId) {
        this.$r8$classId = classId;
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.IterationFinishedEvent
    public void invoke(Object listener, FlagSet flagSet) {
        DefaultAnalyticsCollector.$r8$lambda$3O9AMI8ds5A0XXbYJXSnWgm_bhw((AnalyticsListener) listener, flagSet);
    }

    @Override // okhttp3.logging.HttpLoggingInterceptor.Logger
    public void log(String message) {
        ApiClient.$r8$lambda$7Ipo6jcRI_TpHJAXaNBx4LO_csk(message);
    }

    @Override // androidx.transition.Transition.TransitionNotification
    public void notifyListener(Transition.TransitionListener transitionListener, Transition transition) {
        // Id 1 ends, 2 cancels and 3 pauses; any other id resumes.
        switch (this.$r8$classId) {
            case 1:
                transitionListener.onTransitionEnd(transition);
                return;
            case 2:
                transitionListener.onTransitionCancel(transition);
                return;
            case 3:
                transitionListener.onTransitionPause();
                return;
            default:
                transitionListener.onTransitionResume();
                return;
        }
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object result) {
        MainActivity.$r8$lambda$JXHpDrHizQ0VlGf52EAJ356vd1o((Boolean) result);
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Ids 9, 10 and 16 to 19 map to specific screens; every other id falls to the last
        // TicketDetailActivity handler.
        switch (this.$r8$classId) {
            case 9:
                return DetailMovieActivity.$r8$lambda$4mhcrPL8zvUOxDw0jfHWabOz_Ok(view, windowInsetsCompat);
            case 10:
                return DetailSeriesActivity.$r8$lambda$XfLupS_LqbSFtVyQMo5mlieoOxo(view, windowInsetsCompat);
            case 16:
                return NewTicketActivity.$r8$lambda$1kszbEwdXnyl74DCBVbmh5WBNns(view, windowInsetsCompat);
            case 17:
                return NewTicketActivity.$r8$lambda$lzmTZNLviqCbkk28DqClf_Eg6f4(view, windowInsetsCompat);
            case 18:
                return SupportActivity.$r8$lambda$zt_Uamo2OgmsK3wz4wk05R9Wogw(view, windowInsetsCompat);
            case 19:
                return TicketDetailActivity.$r8$lambda$sx_HSkJCUCSJ3YrZKNMy_9FiDsw(view, windowInsetsCompat);
            default:
                return TicketDetailActivity.$r8$lambda$hCZ1CGnFdrYfMg5_Zo9r65u21qA(view, windowInsetsCompat);
        }
    }

    @Override // com.belbezo.cinevs.api.TokenAuthenticator.OnAuthFailedListener
    public void onAuthFailed() {
        // Same steps as the auth-failed listener in CineVsApp.initApiStack; keep both in sync.
        // AuthManager must already exist when this runs.
        Log.w("CineVsApp", "Token expirado e refresh falhou. Forçando logout.");
        AuthManager authManager = AuthManager.getInstance();
        // Logout comes before the state update, so TOKEN_EXPIRED is published only after the local
        // session is cleared.
        authManager.performLocalLogout();
        authManager.updateAuthState(AuthManager.AuthState.TOKEN_EXPIRED);
    }

    @Override // com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        CommentsBottomSheet.$r8$lambda$GZcOKpBA35TZZTDOyImV3ENv8NE(tab, position);
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception exc) {
        // Id 6 handles a Cast startup failure, which is only logged so the app keeps running.
        switch (this.$r8$classId) {
            case 6:
                Log.w("CineVsApp", "Falha ao inicializar CastContext", exc);
                return;
            case 12:
                MainActivity.$r8$lambda$HFU9TRy8Ffy8iQOwZToaqBQU49E(exc);
                return;
            default:
                MainActivity.$r8$lambda$9oAryIy6CYyfITcWMU2sZq37GgA(exc);
                return;
        }
    }

    /**
     * Scheduling failures are deliberately ignored.
     */
    @Override // com.google.android.datatransport.TransportScheduleCallback
    public void onSchedule(Exception exc) {
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object result) {
        // Id 5 logs Cast success and id 11 takes a Void result. Any other id casts the result to
        // String, so a mismatched id throws ClassCastException.
        switch (this.$r8$classId) {
            case 5:
                Log.d("CineVsApp", "CastContext inicializado com sucesso.");
                return;
            case 11:
                MainActivity.$r8$lambda$NpWx2M2HfSGPgjdpK0RrPMbh2F4((Void) result);
                return;
            default:
                MainActivity.$r8$lambda$lilk_ems3X_QQYRECtlACqK9zvs((String) result);
                return;
        }
    }

    @Override // com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore.Function
    public Object apply(Object cursor) {
        // True when the query returned at least one row; an empty cursor gives false. The cursor
        // is not closed here.
        return Boolean.valueOf(((Cursor) cursor).getCount() > 0);
    }

    @Override // com.google.android.exoplayer2.extractor.DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier
    public Constructor getConstructor() {
        // Id 25 returns one extractor constructor; any other id returns the other.
        switch (this.$r8$classId) {
            case 25:
                return DefaultExtractorsFactory.$r8$lambda$G_Md6muwNF8PWrfJHUJdX20yxC0();
            default:
                return DefaultExtractorsFactory.$r8$lambda$bPOo7on_BjPRALTJrvU8_xJyBXE();
        }
    }

    @Override // com.google.android.exoplayer2.metadata.id3.Id3Decoder.FramePredicate
    public boolean evaluate(int version, int id0, int id1, int id2, int id3) {
        // Id 27 uses the MP3 extractor's frame filter; other ids use the Id3Decoder one.
        switch (this.$r8$classId) {
            case 27:
                return Mp3Extractor.$r8$lambda$itzi5sQ4APfHauk2_YMljPCFep0(version, id0, id1, id2, id3);
            default:
                return Id3Decoder.$r8$lambda$qybkd67L1bf5IrQRNgWj3sxvPfg(version, id0, id1, id2, id3);
        }
    }

    @Override // com.google.android.exoplayer2.Bundleable.Creator
    public Bundleable fromBundle(Bundle bundle) {
        // Id 24 restores AudioAttributes from the bundle; other ids restore AdPlaybackState.
        switch (this.$r8$classId) {
            case 24:
                return AudioAttributes.$r8$lambda$aAjiqZCTnUjuflPZ0ItfIiXUZ6w(bundle);
            default:
                return AdPlaybackState.$r8$lambda$cUQ2lpOq050zv7fWt85fuy1Z_sk(bundle);
        }
    }
}
