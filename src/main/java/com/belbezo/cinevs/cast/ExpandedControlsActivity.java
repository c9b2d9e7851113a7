/*
 * Full-screen remote control for the current Cast session, showing the playing title's poster over
 * a blurred copy of it. onCreate binds views, tints them with the theme accent, gets the shared
 * CastContext and current session, then wires a UIMediaController that keeps play/pause, seek,
 * time, skip, caption and mute views in step with the receiver. Title, subtitle, device name and
 * artwork come from updateMetadata, which runs on every resume and on each status or metadata
 * callback. Listener and callback registration is paired across onResume and onPause, and the stop
 * button stops remote media and ends the session.
 */
package com.belbezo.cinevs.cast;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.ui.base.BaseActivity$2;
import com.belbezo.cinevs.utils.BlurTransformation;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;
import com.google.android.gms.common.images.WebImage;

import java.util.List;

import com.belbezo.cinevs.utils.DurationKt;

/**
 * Activity de controles expandidos do Cast
 * Mostra o poster do filme durante a reprodução no TV
 */
public class ExpandedControlsActivity extends AppCompatActivity {

    /**
     * Shared Cast entry point; stays null when initialization in onCreate throws, which onResume,
     * onPause and stopCasting check for.
     */
    private CastContext castContext;
    /**
     * Session shown by this screen; read in onCreate and re-read on each resume, and null when
     * nothing is connected.
     */
    public CastSession castSession;
    /**
     * Created in setupSessionListener and attached to the session manager only between onResume
     * and onPause.
     */
    private SessionManagerListener<CastSession> sessionManagerListener;
    /**
     * Registered on the session's media client only while the activity is resumed.
     */
    private RemoteMediaClient.Callback remoteMediaCallback;
    /**
     * Owns every view binding to the remote player; disposed and cleared in onDestroy.
     */
    private UIMediaController uiMediaController;

    // Views
    private Toolbar toolbar;
    private ImageView imgBlurBackground;
    private ImageView imgPoster;
    private ImageView btnPlayPause;
    private ImageView btnPlayPauseBg;
    private ProgressBar progressCastLoading;
    private ImageButton btnSkipPrev;
    private ImageButton btnSkipNext;
    private ImageButton btnRewind10;
    private ImageButton btnForward10;
    private ImageButton btnMute;
    private ImageButton btnClosedCaption;
    private ImageButton btnStopCast;
    private SeekBar castSeekBar;
    private TextView textStreamPosition;
    private TextView textStreamDuration;
    private TextView textTitle;
    private TextView textSubtitle;
    private TextView textCastingToDevice;
    
    // Indica que o encerramento do cast está em andamento
    private boolean castStopInProgress = false;

    // Limpa a flag de encerramento (usado pelo listener de sessão)
    public static void resetCastStopInProgress(ExpandedControlsActivity activity) {
        // Static helper taking the instance so code outside the activity can clear the private
        // flag. stopCasting sets it to true and clears it itself only when disconnecting cannot be
        // attempted or throws.
        activity.castStopInProgress = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cast_expanded);

        // Bind views
        bindViews();

        // Setup toolbar
        setupToolbar();

        // Apply accent color to UI elements
        applyAccentColors();

        // Initialize Cast
        try {
            // getSharedInstance can throw when the Cast framework cannot start; the catch shows a
            // message, finishes and returns, so no controller, listener or click handler is set up
            // in that case.
            castContext = CastContext.getSharedInstance(getApplicationContext());
            castSession = castContext.getSessionManager().getCurrentCastSession();
        } catch (Exception e) {
            DurationKt.show(this, 1, "Chromecast indisponível");
            finish();
            return;
        }

        // Setup UIMediaController para a UI ficar sincronizada com o player remoto
        setupUIMediaController();

        // Setup session listener
        setupSessionListener();

        // Setup botões
        setupClickListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        // Attaches the Cast route picker to the menu item inflated just above, letting the user
        // switch or disconnect devices from the toolbar.
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just closes the screen; the toolbar navigation listener does the same.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is added before the session is re-read, so a session that started or ended
        // while the activity was paused is reflected here.
        if (castContext != null && sessionManagerListener != null) {
            castContext.getSessionManager()
                    .addSessionManagerListener(sessionManagerListener, CastSession.class);
            castSession = castContext.getSessionManager().getCurrentCastSession();
        }
        // The callback goes on the session just read; updateMetadata then runs either way and
        // returns early when there is no session.
        if (castSession != null && castSession.getRemoteMediaClient() != null && remoteMediaCallback != null) {
            castSession.getRemoteMediaClient().registerCallback(remoteMediaCallback);
        }
        updateMetadata();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes onResume in reverse order, so no callback or listener fires into a paused
        // activity.
        if (castSession != null && castSession.getRemoteMediaClient() != null && remoteMediaCallback != null) {
            castSession.getRemoteMediaClient().unregisterCallback(remoteMediaCallback);
        }
        if (castContext != null && sessionManagerListener != null) {
            castContext.getSessionManager()
                    .removeSessionManagerListener(sessionManagerListener, CastSession.class);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers onCreate having finished early, before the controller was created.
        if (uiMediaController != null) {
            uiMediaController.dispose();
            uiMediaController = null;
        }
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        imgBlurBackground = findViewById(R.id.imgBlurBackground);
        imgPoster = findViewById(R.id.imgPoster);
        btnPlayPause = findViewById(R.id.btnPlayPause);
        btnPlayPauseBg = findViewById(R.id.btnPlayPauseBg);
        progressCastLoading = findViewById(R.id.progressCastLoading);
        btnSkipPrev = findViewById(R.id.btnSkipPrev);
        btnSkipNext = findViewById(R.id.btnSkipNext);
        btnRewind10 = findViewById(R.id.btnRewind10);
        btnForward10 = findViewById(R.id.btnForward10);
        btnMute = findViewById(R.id.btnMute);
        btnClosedCaption = findViewById(R.id.btnClosedCaption);
        btnStopCast = findViewById(R.id.btnStopCast);
        castSeekBar = findViewById(R.id.castSeekBar);
        textStreamPosition = findViewById(R.id.textStreamPosition);
        textStreamDuration = findViewById(R.id.textStreamDuration);
        textTitle = findViewById(R.id.textTitle);
        textSubtitle = findViewById(R.id.textSubtitle);
        textCastingToDevice = findViewById(R.id.textCastingToDevice);
    }

    /**
     * Aplica a cor de acento dinamicamente aos elementos da UI
     */
    private void applyAccentColors() {
        // The accent is read only here, called once from onCreate, so a theme change while this
        // screen is open is not applied until the activity is recreated.
        int accentColor = ThemeManager.getInstance().currentAccent;
        ColorStateList accentTint = ColorStateList.valueOf(accentColor);

        // Cria drawable circular de fundo para o botão play usando a cor atual
        GradientDrawable bgDrawable = new GradientDrawable();
        // An oval GradientDrawable filled with the accent gives a round backdrop behind the
        // play/pause icon.
        bgDrawable.setShape(GradientDrawable.OVAL);
        bgDrawable.setColor(accentColor);
        btnPlayPauseBg.setBackground(bgDrawable);

        // Aplica tints na SeekBar e spinner
        castSeekBar.setProgressTintList(accentTint);
        castSeekBar.setThumbTintList(accentTint);
        // The buffered range uses the accent with alpha 102 of 255, about 40 percent opacity, so
        // it reads lighter than the played part.
        castSeekBar.setSecondaryProgressTintList(ColorStateList.valueOf(
                ColorUtils.setAlphaComponent(ThemeManager.getInstance().currentAccent, 102)));
        progressCastLoading.setIndeterminateTintList(accentTint);
    }

    private void setupToolbar() {
        // The toolbar becomes the action bar so onCreateOptionsMenu can place the Cast button on
        // it; the title is cleared to leave only the navigation arrow and menu.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Remove o título da toolbar
            getSupportActionBar().setTitle("");
        }
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    private void setupClickListeners() {
        // Only the stop button gets a manual handler; every other control is wired through
        // UIMediaController.
        btnStopCast.setOnClickListener(v -> stopCasting());
    }
    
    private void stopCasting() {
        // Tenta obter session de várias formas
        CastSession session = castSession;
        // Falls back to the session manager's current session when the field is null.
        if (session == null && castContext != null) {
            session = castContext.getSessionManager().getCurrentCastSession();
        }
        
        if (session == null) {
            // Não há sessão ativa, apenas fecha a activity
            finish();
            return;
        }
        
        // Set before any stop attempt; cleared here only on the paths that finish the activity
        // directly.
        castStopInProgress = true;
        
        // Para a mídia e depois desconecta
        try {
            RemoteMediaClient mediaClient = session.getRemoteMediaClient();
            if (mediaClient != null) {
                // Stopping media first is best effort: any exception is swallowed so the
                // disconnect below still runs.
                mediaClient.stop();
            }
        } catch (Exception e) {
            // Ignora erros ao tentar parar
        }
        
        // Desconecta
        try {
            CastContext ctx = castContext;
            if (ctx != null) {
                // Passing true asks the framework to stop the receiver application too; the
                // activity is not finished on this path.
                ctx.getSessionManager().endCurrentSession(true);
            } else {
                castStopInProgress = false;
                finish();
            }
        } catch (Exception e) {
            castStopInProgress = false;
            finish();
        }
    }
    
    /**
     * Each bind call hands a view to the controller, which updates it from the remote media client
     * and sends its clicks back. The play/pause toggle switches between ic_play and ic_pause, has
     * no stop drawable and shows progressCastLoading while loading.
     */
    private void setupUIMediaController() {
        // UIMediaController gerencia automaticamente a UI baseado no estado do RemoteMediaClient
        uiMediaController = new UIMediaController(this);

        // Bind the play/pause button with the loading spinner
        uiMediaController.bindImageViewToPlayPauseToggle(
                btnPlayPause,
                getDrawable(R.drawable.ic_play),
                getDrawable(R.drawable.ic_pause),
                null, // no stop drawable
                progressCastLoading,
                true
        );

        // Bind the seekbar (works with receiver's progress)
        uiMediaController.bindSeekBar(castSeekBar);

        // Bind position and duration text views
        uiMediaController.bindTextViewToStreamPosition(textStreamPosition, true);
        uiMediaController.bindTextViewToStreamDuration(textStreamDuration);

        // Bind rewind/forward buttons (10 segundos)
        uiMediaController.bindViewToRewind(btnRewind10, 10000L);
        // Both rewind and forward take 10000L milliseconds, so each press jumps 10 seconds back or
        // ahead.
        uiMediaController.bindViewToForward(btnForward10, 10000L);

        // Bind skip buttons
        uiMediaController.bindViewToSkipPrev(btnSkipPrev, View.INVISIBLE);
        // View.INVISIBLE is the visibility the skip buttons take when there is no previous or next
        // queue item, keeping the space so the layout does not shift.
        uiMediaController.bindViewToSkipNext(btnSkipNext, View.INVISIBLE);

        // Bind CC and mute
        uiMediaController.bindViewToClosedCaption(btnClosedCaption);
        uiMediaController.bindImageViewToMuteToggle(btnMute);
    }

    private void setupSessionListener() {
        // Session events are handled by BaseActivity$2, built with this activity and the value 7.
        sessionManagerListener = new BaseActivity$2(this, 7);

        // Both callbacks route to updateMetadata, so any player status change redraws text and
        // artwork, not only metadata changes.
        remoteMediaCallback = new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                updateMetadata();
            }

            @Override
            public void onMetadataUpdated() {
                updateMetadata();
            }
        };
    }

    /**
     * Public and final, shared by onResume and the remote media callback; each step returns early
     * on missing data, so views already filled keep their previous values.
     */
    public final void updateMetadata() {
        if (castSession == null) return;

        // Device name
        try {
            // The device name is set before the media checks, so it shows even with nothing
            // loaded; errors here are ignored so the metadata update still runs.
            if (castSession.getCastDevice() != null) {
                textCastingToDevice.setText(getString(R.string.cast_casting_to,
                        castSession.getCastDevice().getFriendlyName()));
            }
        } catch (Exception e) {
            // Ignora erro
        }

        RemoteMediaClient client = castSession.getRemoteMediaClient();
        // With no media loaded, the title, subtitle and artwork keep whatever they showed before.
        if (client == null || client.getMediaInfo() == null) return;

        MediaInfo mediaInfo = client.getMediaInfo();
        MediaMetadata metadata = mediaInfo.getMetadata();
        if (metadata == null) return;

        String title = metadata.getString(MediaMetadata.KEY_TITLE);
        String subtitle = metadata.getString(MediaMetadata.KEY_SUBTITLE);

        // A null title or subtitle becomes an empty string, and the subtitle row is hidden when
        // null or empty: an empty string gives GONE.
        textTitle.setText(title != null ? title : "");
        textSubtitle.setText(subtitle != null ? subtitle : "");
        textSubtitle.setVisibility(subtitle != null && !subtitle.isEmpty() ? View.VISIBLE : View.GONE);

        // Carregar poster + blur background
        List<WebImage> images = metadata.getImages();
        if (images != null && !images.isEmpty()) {
            // Only the first image is used; its URL is loaded twice, center-cropped as the poster
            // and blurred with BlurTransformation for the background.
            Uri imageUri = images.get(0).getUrl();
            if (imageUri != null) {
                // Poster
                Glide.with(this)
                        .load(imageUri.toString())
                        .centerCrop()
                        .into(imgPoster);

                // Blur background usando BlurTransformation
                Glide.with(this)
                        .load(imageUri.toString())
                        .transform(new BlurTransformation(this, 25, 8))
                        .centerCrop()
                        .into(imgBlurBackground);
            }
        }
    }
}
