/*
 * Fetches the video sources of one movie or episode, whose id and mode come from the arguments
 * Bundle, and lists them so the user can pick a source and then a player or cast option.
 * onViewCreated binds the views, builds the option rows and starts one request. The request's
 * callback fills the videos and vipAddon fields and calls showVideos, which inflates one row per
 * source, preselects the first unlocked one and may show the paid add-on banner. selectVideo sets
 * selectedVideo, and onPlaybackOptionClicked reads it to call the listener before dismissing.
 * Callers set the listener after a factory and before the sheet is shown.
 */
package com.belbezo.cinevs.ui.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Video;
import com.belbezo.cinevs.models.responses.EpisodeVideosResponse;
import com.belbezo.cinevs.models.responses.StreamingVideosResponse;
import com.belbezo.cinevs.ui.plans.VipAddonBottomSheet;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;
import java.util.Locale;

/**
 * Bottom sheet reutilizado para selecionar fontes de vídeo.
 * <p>
 * Modos: "movie" e "episode".
 * <p>
 * Ao clicar em play: chama onPlayInternal(video) ou onPlayExternal(video, option).
 */
public class VideoSelectionBottomSheet extends BottomSheetDialogFragment {

    /**
     * Receives the choice made in onPlaybackOptionClicked: one of the two methods runs per click,
     * and only when a video is selected and a listener is set.
     */
    public interface OnPlaybackSelectedListener {
        /**
         * Usuario escolheu tocar dentro do app. Recebe o {@link Video} da fonte selecionada.
         */
        void onPlayInternal(Video video);

        /**
         * Usuario escolheu abrir em um player externo. Recebe o {@link Video} + a opcao escolhida.
         */
        void onPlayExternal(Video video, int externalOption);
    }

    /**
     * onViewCreated treats any mode other than MODE_MOVIE, including MODE_EPISODE, as an episode
     * request, while a missing mode falls back to movie.
     */
    private static final String MODE_MOVIE = "movie";
    private static final String MODE_EPISODE = "episode";
    /**
     * Bundle keys written by both factories and read back in onViewCreated; a missing id falls
     * back to -1.
     */
    private static final String ARG_MODE = "mode";
    private static final String ARG_ID = "id";
    private static final String ARG_TITLE = "title";

    /**
     * View references bound in onViewCreated before the request starts, so the callbacks,
     * showError and showVideos always find them set.
     */
    private ProgressBar progressVideos;
    private TextView textError;
    private LinearLayout containerVideos;
    private LinearLayout containerPlayback;
    private LinearLayout containerCast;
    private LinearLayout layoutPlaybackSections;
    private LinearLayout layoutVipAddon;
    private TextView textVipAddonPrice;
    private View vipShineOverlay;
    /**
     * Kept so onDestroyView can cancel the infinitely repeating shine.
     */
    private ObjectAnimator shineAnim;

    /**
     * May be null; a playback option click then only dismisses the sheet.
     */
    private OnPlaybackSelectedListener playbackListener;
    /**
     * Replaced by the load callback with the server list, or with an empty list when the server
     * sent none; positions here match videoItemViews one to one.
     */
    List<Video> videos = new java.util.ArrayList<>();
    /**
     * Add-on offer from the same response; when null the banner stays hidden and locked premium
     * clicks go to the plans screen.
     */
    StreamingVideosResponse.VipAddon vipAddon;
    /**
     * Written only by selectVideo, and only with an unlocked entry; onPlaybackOptionClicked
     * refuses to act while it is null.
     */
    private Video selectedVideo;
    /**
     * -1 until selectVideo records the chosen position.
     */
    private int selectedIndex = -1;
    /**
     * One inflated row per entry of videos, in the same order, rebuilt by showVideos so
     * selectVideo can restyle rows by position.
     */
    private final List<View> videoItemViews = new java.util.ArrayList<>();

    /**
     * Puts movie mode in the arguments so the movie endpoint is used; the title only fills the
     * subtitle.
     */
    public static VideoSelectionBottomSheet forMovie(long movieId, String movieTitle) {
        VideoSelectionBottomSheet sheet = new VideoSelectionBottomSheet();
        Bundle args = new Bundle();
        args.putString(ARG_MODE, MODE_MOVIE);
        args.putLong(ARG_ID, movieId);
        args.putString(ARG_TITLE, movieTitle);
        sheet.setArguments(args);
        return sheet;
    }

    /**
     * Same as forMovie but in episode mode, which uses the episode endpoint and its special
     * handling of status 403.
     */
    public static VideoSelectionBottomSheet forEpisode(long episodeId, String episodeTitle) {
        VideoSelectionBottomSheet sheet = new VideoSelectionBottomSheet();
        Bundle args = new Bundle();
        args.putString(ARG_MODE, MODE_EPISODE);
        args.putLong(ARG_ID, episodeId);
        args.putString(ARG_TITLE, episodeTitle);
        sheet.setArguments(args);
        return sheet;
    }

    /**
     * Returns this so the call can be chained after a factory; the listener is a plain field, not
     * part of the arguments Bundle.
     */
    public VideoSelectionBottomSheet setOnPlaybackSelectedListener(OnPlaybackSelectedListener listener) {
        this.playbackListener = listener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built from it.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the view itself.
        return inflater.inflate(R.layout.bottom_sheet_video_selection, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The sheet container is looked up only when a dialog exists; making it transparent lets
        // the layout's own background show.
        if (getDialog() != null) {
            View bottomSheet = getDialog().findViewById(com.belbezo.cinevs.R.id.design_bottom_sheet);
            if (bottomSheet != null) bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView textSheetSubtitle = view.findViewById(R.id.textSheetSubtitle);
        progressVideos = view.findViewById(R.id.progressVideos);
        containerVideos = view.findViewById(R.id.containerVideos);
        textError = view.findViewById(R.id.textError);
        layoutPlaybackSections = view.findViewById(R.id.layoutPlaybackSections);
        containerPlayback = view.findViewById(R.id.containerPlayback);
        containerCast = view.findViewById(R.id.containerCast);
        layoutVipAddon = view.findViewById(R.id.layoutVipAddon);
        textVipAddonPrice = view.findViewById(R.id.textVipAddonPrice);
        vipShineOverlay = view.findViewById(R.id.vipShineOverlay);

        // The theme accent tints the loading spinner; the badges and the selection check read the
        // same accent again later.
        int accent = ThemeManager.getInstance().currentAccent;
        progressVideos.getIndeterminateDrawable().setColorFilter(accent, PorterDuff.Mode.SRC_IN);

        Bundle args = getArguments();
        // Missing arguments or a missing title leave the subtitle empty.
        textSheetSubtitle.setText(args != null ? args.getString(ARG_TITLE, "") : "");

        // Both option lists are built before the request starts, but they stay hidden inside
        // layoutPlaybackSections until showVideos has sources to show.
        setupPlaybackOptions();
        setupCastOptions();

        // Without arguments the sheet asks for the movie videos of id -1.
        String mode = args != null ? args.getString(ARG_MODE, MODE_MOVIE) : MODE_MOVIE;
        long id = args != null ? args.getLong(ARG_ID, -1) : -1;

        // Exactly one request is started each time the view is created.
        if (MODE_MOVIE.equals(mode)) {
            loadMovieVideos(id);
        } else {
            loadEpisodeVideos(id);
        }
    }

    /**
     * Id 0 is the only option that onPlaybackOptionClicked routes to onPlayInternal; ids 1 to 3
     * reach onPlayExternal unchanged.
     */
    private void setupPlaybackOptions() {
        addPlaybackItem(containerPlayback, R.drawable.ic_play_circle, "Player Interno", "Recomendado", 0);
        addPlaybackItem(containerPlayback, R.drawable.ic_play, "VLC", null, 1);
        addPlaybackItem(containerPlayback, R.drawable.ic_play, "MX Player", null, 2);
        addPlaybackItem(containerPlayback, R.drawable.ic_open_in_new, "Outro player...", null, 3);
    }

    private void setupCastOptions() {
        // Cast ids start at 10, apart from the external player ids 1 to 3; all of them go to
        // onPlayExternal.
        addPlaybackItem(containerCast, R.drawable.ic_cast, "Web Video Caster", null, 10);
        addPlaybackItem(containerCast, R.drawable.ic_cast, "BubbleUPnP", null, 11);
        addPlaybackItem(containerCast, R.drawable.ic_cast, "Web Video Cast", null, 12);
        addPlaybackItem(containerCast, R.drawable.ic_cast, "XCast", null, 13);
    }

    /**
     * Inflates one option row into container; the badge shows only when badge is non-null, with
     * the accent as its text colour and outline.
     */
    private void addPlaybackItem(LinearLayout container, int iconRes, String title, String badge, int optionId) {
        View item = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_playback_option, container, false);

        ImageView iconOption = item.findViewById(R.id.iconOption);
        TextView textOptionTitle = item.findViewById(R.id.textOptionTitle);
        TextView textOptionBadge = item.findViewById(R.id.textOptionBadge);

        iconOption.setImageResource(iconRes);
        // Ícones visíveis em branco
        iconOption.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        textOptionTitle.setText(title);

        if (badge != null) {
            textOptionBadge.setText(badge);
            textOptionBadge.setVisibility(View.VISIBLE);
            // Badge borda em accent
            int accent = ThemeManager.getInstance().currentAccent;
            textOptionBadge.setTextColor(accent);
            GradientDrawable badgeBg = new GradientDrawable();
            // dpToPx keeps the corner and stroke sizes density independent, e.g. 4 dp becomes 12
            // px at density 3.
            badgeBg.setCornerRadius(dpToPx(4));
            badgeBg.setStroke(dpToPx(1), accent);
            badgeBg.setColor(Color.TRANSPARENT);
            textOptionBadge.setBackground(badgeBg);
        } else {
            textOptionBadge.setVisibility(View.GONE);
        }

        // optionId is captured per row, so each click reports the id this row was built with.
        item.setOnClickListener(v -> onPlaybackOptionClicked(optionId));
        container.addView(item);
    }

    private void loadMovieVideos(long movieId) {
        ApiClient.enqueue(ApiClient.getService().getMovieVideos(movieId), new ApiCallback<StreamingVideosResponse>() {
            @Override
            public void onSuccess(StreamingVideosResponse response) {
                // Each callback returns early once the fragment is no longer added, since
                // requireContext and the dialog are unusable after the sheet is gone.
                if (!isAdded()) return;
                // A null list becomes an empty one, so showVideos shows its empty message instead
                // of failing.
                videos = response.videos != null ? response.videos : new java.util.ArrayList<>();
                vipAddon = response.vipAddon;
                showVideos(videos);
            }

            @Override
            public void onError(int statusCode, String error) {
                if (!isAdded()) return;
                // Every error status in movie mode gets the same fixed text; the server's message
                // is not shown.
                showError("Erro ao carregar vídeos.");
            }

            @Override
            public void onFailure(Throwable t) {
                if (!isAdded()) return;
                showError("Sem conexão. Tente novamente.");
            }
        });
    }

    private void loadEpisodeVideos(long episodeId) {
        ApiClient.enqueue(ApiClient.getService().getEpisodeVideos(episodeId), new ApiCallback<EpisodeVideosResponse>() {
            @Override
            public void onSuccess(EpisodeVideosResponse response) {
                if (!isAdded()) return;
                videos = response.videos != null ? response.videos : new java.util.ArrayList<>();
                vipAddon = response.vipAddon;
                showVideos(videos);
            }

            @Override
            public void onError(int statusCode, String error) {
                if (!isAdded()) return;
                // 403 is the only status whose server message is shown, with a fixed text when
                // that message is null.
                if (statusCode == 403) {
                    // Episódio ainda não lançado; usa a mensagem do servidor se houver
                    showError(error != null ? error : "Este episódio ainda não foi lançado.");
                    return;
                }
                showError("Erro ao carregar vídeos.");
            }

            @Override
            public void onFailure(Throwable t) {
                if (!isAdded()) return;
                // onFailure covers requests that got no HTTP response at all, hence the connection
                // message.
                showError("Sem conexão. Tente novamente.");
            }
        });
    }

    void showError(String message) {
        // Hides the spinner, list and playback options together so only the message remains;
        // selectedVideo is left as it was.
        progressVideos.setVisibility(View.GONE);
        containerVideos.setVisibility(View.GONE);
        layoutPlaybackSections.setVisibility(View.GONE);
        textError.setText(message);
        textError.setVisibility(View.VISIBLE);
    }

    void showVideos(List<Video> videos) {
        // Both call sites pass the videos field, which matters because selectVideo and
        // showVipAddonBanner read the field rather than this parameter.
        progressVideos.setVisibility(View.GONE);

        // An empty list shows a message and hides the options, so no option can be clicked without
        // a source.
        if (videos.isEmpty()) {
            textError.setText("Nenhum vídeo disponível para este conteúdo.");
            textError.setVisibility(View.VISIBLE);
            containerVideos.setVisibility(View.GONE);
            layoutPlaybackSections.setVisibility(View.GONE);
            return;
        }

        containerVideos.setVisibility(View.VISIBLE);
        // Old rows and their tracking list are cleared together so positions keep matching the
        // videos list.
        containerVideos.removeAllViews();
        videoItemViews.clear();

        int accent = ThemeManager.getInstance().currentAccent;

        // For [locked, unlocked, unlocked] this ends at 1, and that row is preselected below.
        int firstUnlockedIndex = -1;
        for (int i = 0; i < videos.size(); i++) {
            Video video = videos.get(i);
            View item = LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_video_selection, containerVideos, false);

            ImageView iconVideoState = item.findViewById(R.id.iconVideoState);
            TextView textVideoTitle = item.findViewById(R.id.textVideoTitle);
            TextView textVideoInfo = item.findViewById(R.id.textVideoInfo);
            View badgePremium = item.findViewById(R.id.badgePremium);

            // Título vem direto do backend. Fallback se não respondeu.
            String displayTitle = (video.title != null && !video.title.isEmpty()) ? video.title : "Vídeo";
            textVideoTitle.setText(displayTitle);

            // Info abaixo do título (PT-BR natural: Dublado/Legendado/Nacional).
            String label = getAudioLabel(video);
            // getAudioLabel may return an empty string, which leaves the info line blank.
            textVideoInfo.setText(label);

            // Badge VIP com gradiente dourado (#FFD700 → #FFC107 → #B8860B)
            badgePremium.setVisibility(video.isPremium ? View.VISIBLE : View.GONE);
            if (video.isPremium) {
                TextView textVipBadge = item.findViewById(R.id.textVipBadge);
                // The shader is deferred with post until the row is attached; the gradient runs
                // across the measured text width and CLAMP keeps the last colour past it.
                textVipBadge.post(() -> {
                    float w = textVipBadge.getPaint().measureText(textVipBadge.getText().toString());
                    LinearGradient g = new LinearGradient(0, 0, w, 0,
                            new int[]{0xFFFFD700, 0xFFFFC107, 0xFFB8860B},
                            null, Shader.TileMode.CLAMP);
                    textVipBadge.getPaint().setShader(g);
                    textVipBadge.invalidate();
                });
            }

            // Estados
            if (video.locked && video.isPremium) {
                // Premium bloqueado: ícone VIP
                iconVideoState.setImageResource(R.drawable.ic_vip_filled);
                iconVideoState.setColorFilter(0x99FFFFFF, PorterDuff.Mode.SRC_IN);
                item.setAlpha(0.7f);
                // Locked premium rows never call selectVideo; their click leads to a purchase path
                // instead.
                item.setOnClickListener(v -> onLockedPremiumClicked());
            } else if (video.locked) {
                // Bloqueado genérico
                iconVideoState.setImageResource(R.drawable.ic_vip_filled);
                iconVideoState.setColorFilter(0x99FFFFFF, PorterDuff.Mode.SRC_IN);
                // Generic locked rows are dimmer and get no click listener, so they can be neither
                // chosen nor bought here.
                item.setAlpha(0.5f);
                item.setOnClickListener(null);
            } else {
                // Liberado: play icon branco
                iconVideoState.setImageResource(R.drawable.ic_play);
                iconVideoState.setColorFilter(0x99FFFFFF, PorterDuff.Mode.SRC_IN);
                item.setAlpha(1f);
                // Only unlocked rows compete for the preselection, and only the first one wins.
                if (firstUnlockedIndex == -1) firstUnlockedIndex = i;

                // idx is a final copy of the loop counter so each lambda selects its own row.
                final int idx = i;
                item.setOnClickListener(v -> selectVideo(idx));
            }

            // Every row, locked or not, is tracked, so a row's index always equals its video's
            // position in videos.
            videoItemViews.add(item);
            containerVideos.addView(item);
        }

        // Seleciona o primeiro liberado
        if (firstUnlockedIndex >= 0) {
            // No call happens when every source is locked, so selectedVideo stays null and the
            // option rows show the toast.
            selectVideo(firstUnlockedIndex);
        }

        // Mostra seções de playback
        layoutPlaybackSections.setVisibility(View.VISIBLE);

        // Se tem vídeos bloqueados premium, mostrar banner VIP add-on
        showVipAddonBanner();
    }

    private void showVipAddonBanner() {
        // Reads the videos field, so it must run after the load callback has stored the list.
        boolean hasLockedPremium = videos.stream().anyMatch(v -> v.locked && v.isPremium);
        // The banner needs a locked premium entry and an add-on that is available with a positive
        // price; in any other case, including a null vipAddon, it is hidden.
        if (hasLockedPremium && vipAddon != null && vipAddon.available && vipAddon.price > 0) {
            layoutVipAddon.setVisibility(View.VISIBLE);
            // For price 9.9 the format gives "9.90", the replace turns it into "9,90", and the
            // text reads "R$ 9,90"; where the locale already prints a comma the replace changes
            // nothing.
            String priceText = "R$ " + String.format(Locale.getDefault(), "%.2f", vipAddon.price)
                    .replace(".", ",");
            textVipAddonPrice.setText(priceText);

            View vipCardBg = layoutVipAddon.findViewById(R.id.vipCardBg);
            if (vipCardBg != null) {
                vipCardBg.setBackgroundResource(R.drawable.bg_vip_addon_card);
            }

            // Título com gradiente dourado/laranja
            TextView textVipAddonLabel = layoutVipAddon.findViewById(R.id.textVipAddonLabel);
            if (textVipAddonLabel != null) {
                // Same deferred gradient as the VIP badge, spanning the measured label width with
                // three stops.
                textVipAddonLabel.post(() -> {
                    float w = textVipAddonLabel.getPaint().measureText(textVipAddonLabel.getText().toString());
                    LinearGradient g = new LinearGradient(0, 0, w, 0,
                            new int[]{0xFFFFDE00, 0xFFFFC107, 0xFFFD5900},
                            null, Shader.TileMode.CLAMP);
                    textVipAddonLabel.getPaint().setShader(g);
                    textVipAddonLabel.invalidate();
                });
            }

            // Preço com gradiente dourado/laranja: #FFDE00 → #FD5900
            textVipAddonPrice.post(() -> applyVipPriceGradient());

            // Brilho animado atravessando o botão
            if (vipShineOverlay != null) {
                // post defers runVipShine until the button is laid out, because it reads the
                // button and overlay widths.
                vipShineOverlay.setBackgroundResource(R.drawable.bg_vip_shine);
                View btnVipAddon = layoutVipAddon.findViewById(R.id.btnVipAddon);
                if (btnVipAddon != null) {
                    btnVipAddon.post(() -> runVipShine(btnVipAddon));
                }
            }

            // Botão abre VipAddonBottomSheet
            View btnVipAddon = layoutVipAddon.findViewById(R.id.btnVipAddon);
            if (btnVipAddon != null) {
                // The click reads vipAddon at click time to open the add-on sheet.
                btnVipAddon.setOnClickListener(v -> openVipAddonSheet());
            }
        } else {
            layoutVipAddon.setVisibility(View.GONE);
        }
    }

    /**
     * Sweeps the overlay from just left of the button to just past its right edge; e.g. a 300 px
     * button and a 60 px overlay give translationX from -60 to 360, fully outside the button at
     * both ends.
     */
    private void runVipShine(View button) {
        int w = button.getWidth();
        int oW = vipShineOverlay.getWidth();
        vipShineOverlay.setTranslationX(-oW);
        vipShineOverlay.setAlpha(1f);
        shineAnim = ObjectAnimator.ofFloat(vipShineOverlay, "translationX", -oW, w + oW);
        shineAnim.setDuration(2000);
        shineAnim.setStartDelay(500);
        shineAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        shineAnim.setRepeatCount(ObjectAnimator.INFINITE);
        shineAnim.setRepeatMode(ObjectAnimator.RESTART);
        // The first pass waits 500 ms. This listener pauses the animation for 3000 ms each time
        // it repeats.
        shineAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
                animation.pause();
                // Resuming through the overlay's handler runs on the main thread after the delay,
                // which adds the gap between sweeps without changing the 2000 ms sweep itself.
                vipShineOverlay.postDelayed(animation::resume, 3000);
            }
        });
        shineAnim.start();
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops the infinite repeat from driving the overlay after its view is
        // destroyed.
        if (shineAnim != null) shineAnim.cancel();
        super.onDestroyView();
    }

    private void applyVipPriceGradient() {
        // Same technique as the badges, with two stops across the measured width of the price
        // text.
        float w = textVipAddonPrice.getPaint().measureText(textVipAddonPrice.getText().toString());
        LinearGradient g = new LinearGradient(0, 0, w, 0,
                new int[]{0xFFFFDE00, 0xFFFD5900},
                null, Shader.TileMode.CLAMP);
        textVipAddonPrice.getPaint().setShader(g);
        textVipAddonPrice.invalidate();
    }

    private void selectVideo(int index) {
        // Out-of-range indexes and locked entries are ignored, so selectedVideo can only hold an
        // unlocked video.
        if (index < 0 || index >= videos.size()) return;
        Video video = videos.get(index);
        if (video.locked) return;

        this.selectedVideo = video;
        this.selectedIndex = index;

        int accent = ThemeManager.getInstance().currentAccent;

        // Restyles every unlocked row: the chosen one gets the accent check and selected
        // background, and the others return to the play icon with no background; locked rows keep
        // the look showVideos gave them.
        for (int i = 0; i < videoItemViews.size(); i++) {
            View item = videoItemViews.get(i);
            ImageView iconVideoState = item.findViewById(R.id.iconVideoState);
            if (videos.get(i).locked) continue;

            if (i == index) {
                // Selecionado: background tintado sutilmente, check accent
                iconVideoState.setImageResource(R.drawable.ic_check);
                iconVideoState.setColorFilter(accent, PorterDuff.Mode.SRC_IN);
                item.setBackgroundResource(R.drawable.bg_video_item_selected);
            } else {
                // Normal: play branco
                iconVideoState.setImageResource(R.drawable.ic_play);
                iconVideoState.setColorFilter(0x99FFFFFF, PorterDuff.Mode.SRC_IN);
                item.setBackground(null);
            }
        }
    }

    private void onPlaybackOptionClicked(int optionId) {
        // With no selection a toast asks for one and the sheet stays open; getContext guards the
        // toast once the fragment is detached.
        if (selectedVideo == null) {
            if (getContext() != null) {
                Toast.makeText(getContext(), "Selecione um vídeo primeiro", Toast.LENGTH_LONG).show();
            }
            return;
        }

        if (playbackListener != null) {
            if (optionId == 0) {
                // Player interno
                playbackListener.onPlayInternal(selectedVideo);
            } else {
                // Every other id, including the cast ids 10 to 13, is passed through as the
                // external option.
                playbackListener.onPlayExternal(selectedVideo, optionId);
            }
        }

        // The sheet closes after any option with a selected video, even when no listener is set.
        dismiss();
    }

    private void openVipAddonSheet() {
        // A price is needed for the purchase sheet, so without an add-on the click does nothing.
        if (getParentFragmentManager() == null || vipAddon == null) return;
        VipAddonBottomSheet sheet = VipAddonBottomSheet.newInstance(vipAddon.price, "#FFD700");
        // When the purchase completes, this sheet closes as well.
        sheet.setOnVipPurchaseCompleteListener(() -> dismiss());
        sheet.show(getParentFragmentManager(), "vip_addon");
    }

    private void onLockedPremiumClicked() {
        // Se tem VIP acessivel nesse conteudo, abre sheet de compra. Senao, vai pra tela de planos.
        boolean canBuyAvulso = vipAddon != null && vipAddon.available && vipAddon.price > 0;
        if (canBuyAvulso) {
            openVipAddonSheet();
            return;
        }
        // The plans screen needs a context; a detached fragment does nothing here.
        if (getContext() == null) return;
        android.content.Intent intent = new android.content.Intent(getContext(),
                com.belbezo.cinevs.ui.plans.PlansActivity.class);
        startActivity(intent);
    }

    private String getAudioLabel(Video video) {
        // The checks run in order, so the first match wins; when none match, an audioType of
        // "original" becomes "Original", and a null or empty one gives "".
        if (video.isDubbed()) return "Dublado";
        if (video.isSubtitled()) return "Legendado";
        if (video.isNational()) return "Nacional";
        // Fallback: audioType com a primeira letra maiúscula
        if (video.audioType != null && !video.audioType.isEmpty()) {
            return video.audioType.substring(0, 1).toUpperCase() + video.audioType.substring(1);
        }
        return "";
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel, e.g. 1 dp at density 2.75 gives 3 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /** VIP add-on bought (AccessTokenActivity$$ExternalSyntheticLambda6): the sheet closes. */
    public static void $r8$lambda$dXR2To3X8F6tkmdUWiGAldhhbmI(VideoSelectionBottomSheet sheet) {
        // Static entry that closes the given sheet, with the same effect as the purchase-complete
        // listener set in openVipAddonSheet.
        sheet.dismiss();
    }

    /** CineVsApp$$ExternalSyntheticLambda6 16: the VIP button's shine. */
    public static void $r8$lambda$3HInIHp74tNH9S0PLgWyB6DJNjw(VideoSelectionBottomSheet sheet, View button) {
        // Static entry to runVipShine; the button must already be laid out, since its width sets
        // the end of the sweep.
        sheet.runVipShine(button);
    }

    /** HomeFragment$$ExternalSyntheticLambda2 8: the VIP price gradient, once laid out. */
    public static void $r8$lambda$N8BlenL_g9yFsRtSlTTUYGPV9EU(VideoSelectionBottomSheet sheet) {
        // Static entry to applyVipPriceGradient, which measures the current price text, so it
        // gives the right width only after showVipAddonBanner has set that text.
        sheet.applyVipPriceGradient();
    }
}
