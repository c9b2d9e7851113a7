/*
 * One RecyclerView adapter serves seven kinds of list, and the final adapterType picks the kind.
 * It picks both the layout that onCreateViewHolder inflates and the branch that onBindViewHolder
 * runs, because the viewType argument is never consulted. The items list is untyped, so each
 * branch casts its element to the model that branch expects. The branch for type 2 and the
 * branches from type 4 onward also cast the shared listener field to a specific bottom-sheet class
 * and read selection state or arguments from it. Every branch reads the theme accent from
 * ThemeManager at bind time, so rows bound after an accent change pick up the new color. Only type
 * 0 does extra work in onViewRecycled, where it cancels Glide loads and restores view transforms.
 */
package com.belbezo.cinevs.adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import com.belbezo.cinevs.utils.ActivityCompat$$ExternalSyntheticLambda0;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.DownloadDbHelper.DownloadItem;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.models.DownloadVideo;
import com.belbezo.cinevs.models.FeaturedItem;
import com.belbezo.cinevs.models.Genre;
import com.belbezo.cinevs.models.Platform;
import com.belbezo.cinevs.models.RoulettePackage;
import com.belbezo.cinevs.ui.account.AccessTokenActivity$$ExternalSyntheticLambda6;
import com.belbezo.cinevs.ui.detail.DownloadVideoSelectionBottomSheet;
import com.belbezo.cinevs.ui.detail.DownloadVideoSelectionBottomSheet$DownloadVideoAdapter$VH;
import com.belbezo.cinevs.ui.luckybox.PurchaseChancesBottomSheet$PackageAdapter$VH;
import com.belbezo.cinevs.ui.profile.ColorPickerBottomSheet;
import com.belbezo.cinevs.ui.profile.ColorPickerBottomSheet$ColorAdapter$VH;
import com.belbezo.cinevs.ui.profile.FontPickerBottomSheet;
import com.belbezo.cinevs.ui.profile.FontPickerBottomSheet$FontAdapter$VH;
import com.belbezo.cinevs.ui.profile.NameEffectPickerBottomSheet;
import com.belbezo.cinevs.ui.profile.NameEffectPickerBottomSheet$EffectAdapter$VH;
import com.belbezo.cinevs.utils.BlurTransformation;
import com.belbezo.cinevs.utils.UnlockHelper$$ExternalSyntheticLambda1;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Adapter compartilhado por várias listas; {@code adapterType} escolhe o layout e o bind
 * (0 destaques, 1 plataformas, 2 vídeos para download, 3 pacotes da roleta,
 * 4 cores, 5 fontes, demais valores efeitos de nome).
 *
 * <h3>Layout dos destaques — item_featured.xml</h3>
 * <ul>
 *   <li>{@code imgBlurBg}    — imagem de fundo borrada (BlurTransformation via Glide)</li>
 *   <li>{@code imgPoster}    — poster nítido do conteúdo em destaque</li>
 *   <li>{@code imgMiniLogo}  — mini logo do título (se disponível), senão oculto</li>
 *   <li>{@code textRating} + {@code imgImdb} — selo de avaliação</li>
 *   <li>{@code textYear}     — selo de ano</li>
 *   <li>{@code textGenres}   — gêneros separados por bullet</li>
 *   <li>{@code btnWatch}     — botão de assistir</li>
 * </ul>
 *
 * <h3>Conteúdo usado</h3>
 * <ul>
 *   <li>Posters → {@link com.belbezo.cinevs.models.FeaturedItem#poster} (prioridade) ou
 *       {@code content.poster} como fallback</li>
 *   <li>Mini logo → {@link com.belbezo.cinevs.models.FeaturedItem#miniLogo}</li>
 *   <li>Metadados → dados embutidos em {@code content}</li>
 * </ul>
 */
public final class FeaturedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fixed at construction, so one adapter instance can never switch list kind. The getItemCount,
     * onCreateViewHolder, onBindViewHolder and onViewRecycled methods all switch on it.
     */
    public final int adapterType;

    /**
     * The element type depends on adapterType: FeaturedItem, Platform, DownloadVideo,
     * RoulettePackage, or Map.Entry of String to String for types 4, 5 and above. A wrong element
     * type fails only with a ClassCastException at bind time.
     */
    public List items;
    /**
     * Declared as Object because its concrete type varies. Bind branches cast it to the bottom
     * sheet that matches adapterType, so the value passed in must agree with the type.
     */
    public Object listener;

    /**
     * Leaves items and listener null. Callers must assign items before the adapter is attached,
     * because every type except 3 calls items.size() directly in getItemCount.
     */
    public FeaturedAdapter(int adapterType) {
        this.adapterType = adapterType;
    }

    /**
     * The fragment must be the sheet class that the chosen type casts to:
     * DownloadVideoSelectionBottomSheet for 2, ColorPickerBottomSheet for 4, FontPickerBottomSheet
     * for 5, and NameEffectPickerBottomSheet for higher values.
     */
    public FeaturedAdapter(BottomSheetDialogFragment fragment, List items, int adapterType) {
        this.adapterType = adapterType;
        this.listener = fragment;
        this.items = items;
    }

    /**
     * Always builds a type 3 adapter for roulette packages, storing the given callback as the
     * listener.
     */
    public FeaturedAdapter(List items, AccessTokenActivity$$ExternalSyntheticLambda6 listener) {
        this.adapterType = 3;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        switch (adapterType) {
            case 0: return items.size();
            case 1: return items.size();
            case 2: return items.size();
            // Type 3 is the only branch that tolerates a null list, and it reports 0 rows in that
            // case.
            case 3: return this.items != null ? this.items.size() : 0;
            case 4: return items.size();
            case 5: return items.size();
            default: return items.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (adapterType) {
            case 0: {
                FeaturedAdapter$FeaturedViewHolder vh = (FeaturedAdapter$FeaturedViewHolder) holder;
                // Type 0 binds a featured row, filling the poster, blurred background, logo,
                // metadata badges and watch button.
                FeaturedItem item = (FeaturedItem) items.get(position);

                String poster = item.poster;
                // A null or empty item.poster falls back to the content's poster. If content is
                // also null, poster stays null and both images are cleared below.
                if (poster == null || poster.isEmpty()) {
                    Content c = item.content;
                    if (c != null) poster = c.poster;
                }

                // The same cache policy is reused for the blurred background, the sharp poster and
                // the mini logo.
                DiskCacheStrategy policy = DiskCacheStrategy.ALL;

                // Fundo borrado via BlurTransformation
                if (poster != null && !poster.isEmpty()) {
                    // The blurred background and the sharp poster load the same URL. With ALL
                    // caching, the original download is cached and can be shared by both requests.
                    Glide.with(vh.imgBlurBg.getContext())
                            .load(poster)
                            .transform(new BlurTransformation(vh.imgBlurBg.getContext(), 25, 8))
                            // diskCacheStrategy(ALL): cacheia tanto original quanto blurred
                            // thumbnail(0.1f): primeiro frame rápido antes do blur completar
                            .diskCacheStrategy(policy)
                            .thumbnail(0.1f)
                            .error(R.color.background_primary)
                            .into(vh.imgBlurBg);

                    // Poster nítido
                    Glide.with(vh.imgPoster.getContext())
                            .load(poster)
                            .diskCacheStrategy(policy)
                            .centerCrop()
                            .error(R.color.background_secondary)
                            .into(vh.imgPoster);
                } else {
                    // Resource 0 removes any drawable, so a reused holder does not keep showing
                    // the previous item's poster.
                    vh.imgBlurBg.setImageResource(0);
                    vh.imgPoster.setImageResource(0);
                }

                // Mini logo
                Content content = item.content;
                String miniLogo = item.miniLogo;
                // An empty logo string is treated like null: the view is set to GONE rather than
                // left with a stale image.
                if (miniLogo != null && !miniLogo.isEmpty()) {
                    vh.imgMiniLogo.setVisibility(View.VISIBLE);
                    Glide.with(vh.imgMiniLogo.getContext())
                            .load(item.miniLogo)
                            .diskCacheStrategy(policy)
                            .into(vh.imgMiniLogo);
                } else {
                    vh.imgMiniLogo.setVisibility(View.GONE);
                }

                // Rating / Year / Genres separators
                boolean hasRating = false;
                // A rating of 0 or below counts as absent, and so does a missing content object.
                if (content != null && content.ratingAvg > 0) {
                    hasRating = true;
                }
                if (hasRating) {
                    // Locale.US forces a dot as the decimal separator whatever the device
                    // language, so 8.46 is shown as "8.5".
                    vh.textRating.setText(String.format(Locale.US, "%.1f", content.ratingAvg));
                    vh.textRating.setVisibility(View.VISIBLE);
                    vh.imgImdb.setVisibility(View.VISIBLE);
                } else {
                    vh.textRating.setVisibility(View.GONE);
                    vh.imgImdb.setVisibility(View.GONE);
                }

                boolean hasYear = false;
                // Year 0 or a negative year is treated as unknown, and the year badge is hidden.
                if (content != null && content.year > 0) {
                    hasYear = true;
                }
                if (hasYear) {
                    vh.textYear.setText(String.valueOf(content.year));
                    vh.textYear.setVisibility(View.VISIBLE);
                } else {
                    vh.textYear.setVisibility(View.GONE);
                }

                // The separator is shown only when both neighbors are visible. A row with a rating
                // but no year hides it.
                vh.separatorRatingYear.setVisibility(hasRating && hasYear ? View.VISIBLE : View.GONE);
                // The color is set on every bind, so the separator follows the current accent even
                // on a recycled holder.
                vh.separatorRatingYear.setTextColor(ThemeManager.getInstance().currentAccent);

                boolean hasGenres = false;
                // At this point hasGenres only means the list is non-empty. It is cleared again
                // further down if no genre has a usable name.
                if (content != null && content.genres != null && !content.genres.isEmpty()) {
                    hasGenres = true;
                }
                if (hasGenres) {
                    StringBuilder sb = new StringBuilder();
                    int count = 0;
                    for (Genre g : content.genres) {
                        // Genres with a null name are skipped and do not count toward the limit.
                        // For example, [Ação, null, Drama, Terror] yields "Ação • Drama".
                        if (g.name == null) continue;
                        if (sb.length() > 0) sb.append(" \u2022 "); // Bullet
                        sb.append(g.name);
                        count++;
                        if (count >= 2) break; // Show 2
                    }
                    if (sb.length() > 0) {
                        int currentAccent = ThemeManager.getInstance().currentAccent;
                        SpannableString ss = new SpannableString(sb.toString());
                        String label = sb.toString();
                        int index = 0;
                        // Colors every bullet with the accent while the genre names keep the
                        // default text color. In "Ação • Drama" the only bullet is at index 5, so
                        // characters 5 to 6 are spanned. Stepping index past each match keeps the
                        // search from finding the same bullet forever.
                        while ((index = label.indexOf("\u2022", index)) != -1) {
                            ss.setSpan(new ForegroundColorSpan(currentAccent), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            index++;
                        }
                        vh.textGenres.setText(ss);
                        vh.textGenres.setVisibility(View.VISIBLE);
                    } else {
                        // Every genre had a null name, so the genre text is hidden just as if the
                        // list were empty.
                        hasGenres = false;
                    }
                }
                
                if (!hasGenres) {
                    vh.textGenres.setVisibility(View.GONE);
                }

                // Shown only when genres are visible and at least one of rating or year is
                // visible. A year-only row with genres shows it; a genres-only row hides it.
                vh.separatorYearGenres.setVisibility((hasRating || hasYear) && hasGenres ? View.VISIBLE : View.GONE);
                vh.separatorYearGenres.setTextColor(ThemeManager.getInstance().currentAccent);

                // Botão assistir — oculto em Safe Mode
                vh.btnWatch.setOnClickListener(new FeedAdapter$$ExternalSyntheticLambda4(vh, item, 9));
                // The listener stays attached even in safe mode, but the button is GONE there and
                // so cannot be tapped.
                vh.btnWatch.setVisibility(com.belbezo.cinevs.managers.SettingsManager.getInstance().isSafeMode()
                        ? View.GONE : View.VISIBLE);
                break;
            }
            case 1: {
                // --- PlatformCardAdapter VH BIND ---
                PlatformCardAdapter$VH vh = (PlatformCardAdapter$VH) holder;
                // Type 1 binds a platform card. Its look is derived entirely from the theme
                // accent.
                Platform p = (Platform) items.get(position);
                vh.textName.setText(p.name);

                // Cor de destaque do tema
                int currentAccent = com.belbezo.cinevs.managers.ThemeManager.getInstance().currentAccent;

                // Versão mais escura da cor de destaque (luminosidade HSL reduzida em 0.2)
                float[] hsl = new float[3];
                // Converts the accent to HSL and lowers the lightness by 0.2, with a floor at 0. A
                // lightness of 0.5 becomes 0.3, and 0.1 becomes 0. The gradient therefore runs
                // from the accent at the top left to this darker shade at the bottom right.
                ColorUtils.RGBToHSL(Color.red(currentAccent), Color.green(currentAccent),
                        Color.blue(currentAccent), hsl);
                hsl[2] = Math.max(0f, hsl[2] - 0.2f);
                
                // Criar um gradiente programaticamente baseado na cor central do Tema
                GradientDrawable gradient = new GradientDrawable(
                        GradientDrawable.Orientation.TL_BR,
                        new int[]{
                                currentAccent,
                                ColorUtils.HSLToColor(hsl)
                        }
                );
                // The radius is converted from dp to pixels. At density 2.0, 12dp becomes 24px.
                gradient.setCornerRadius(12f * vh.itemView.getContext().getResources().getDisplayMetrics().density);
                vh.viewGradient.setBackground(gradient);

                // The text color is chosen by relative luminance. White (1.0) gets black text,
                // while pure red (about 0.21) gets white text.
                boolean isLightColor = ColorUtils.calculateLuminance(currentAccent) >= 0.5;
                int textColor = isLightColor ? Color.BLACK : Color.WHITE;
                vh.textName.setTextColor(textColor);

                // Animação de brilho após o layout
                vh.viewShine.post(new ActivityCompat$$ExternalSyntheticLambda0(vh, 22));

                // The click listener captures this adapter and the platform, so the handler can
                // reach both.
                vh.cardPlatform.setOnClickListener(new FeedAdapter$$ExternalSyntheticLambda4(this, p, 10));
                break;
            }
            case 2: {
                // DownloadVideoAdapter VH BIND
                DownloadVideoSelectionBottomSheet$DownloadVideoAdapter$VH vh = (DownloadVideoSelectionBottomSheet$DownloadVideoAdapter$VH) holder;
                // Type 2 binds a download choice row. The listener must be a
                // DownloadVideoSelectionBottomSheet.
                DownloadVideo v = (DownloadVideo) items.get(position);

                // Nome do vídeo
                String title = v.title;
                // A null or empty title is replaced by the fixed label "Vídeo".
                if (title == null || title.isEmpty()) title = "Vídeo";
                vh.textVideoTitle.setText(title);

                // Info: tipo de áudio
                StringBuilder info = new StringBuilder();
                // Only the first matching audio label is used, checked in the order dubbed,
                // subtitled, national. Otherwise a raw audioType has its first letter uppercased,
                // so "original" becomes "Original". With none of these the info text is empty.
                if (v.isDubbed()) {
                    info.append("Dublado");
                } else if (v.isSubtitled()) {
                    info.append("Legendado");
                } else if (v.isNational()) {
                    info.append("Nacional");
                } else if (v.audioType != null && !v.audioType.isEmpty()) {
                    String at = v.audioType;
                    info.append(at.substring(0, 1).toUpperCase()).append(at.substring(1));
                }
                vh.textVideoInfo.setText(info.toString());

                int accent = ThemeManager.getInstance().currentAccent;
                DownloadVideoSelectionBottomSheet fragment = (DownloadVideoSelectionBottomSheet) listener;
                
                // Argumentos do fragmento
                long pendingCid = -1;
                long pendingEid = 0;
                long currentProfileId = 0;
                
                android.os.Bundle args = fragment.getArguments();
                if (args != null) {
                    pendingCid = args.getLong("content_id", -1);
                    pendingEid = args.getLong("episode_id", 0);
                }
                
                com.belbezo.cinevs.managers.AuthManager auth =
                        com.belbezo.cinevs.managers.AuthManager.getInstance(fragment.requireContext());
                Long pid = auth.getActiveProfileId();
                if (pid != null) currentProfileId = pid;
                
                // This database query runs on the bind path, once for every row that is bound or
                // rebound.
                DownloadItem existingDl =
                        com.belbezo.cinevs.managers.DownloadDbHelper.getInstance(fragment.requireContext())
                                .findByVideoId(v.id, pendingCid, pendingEid, currentProfileId);
                
                // A row counts as downloading when its record is pending or in progress. A record
                // in any other state leaves the row looking available.
                boolean isDownloaded = (existingDl != null && existingDl.isCompleted());
                boolean isDownloading = (existingDl != null && (existingDl.isPending() || existingDl.isDownloading()));
                
                boolean isLocked = v.locked;

                // States are checked in a fixed priority: locked, then downloaded, then
                // downloading, then available. A locked video that was also downloaded still shows
                // as unavailable.
                if (isLocked) {
                    vh.badgeUnavailable.setVisibility(View.VISIBLE);
                    vh.badgeDownloaded.setVisibility(View.GONE);
                    vh.iconVideoState.setImageResource(R.drawable.ic_lock);
                    vh.iconVideoState.setColorFilter(0x99FFFFFF, android.graphics.PorterDuff.Mode.SRC_IN);
                    vh.itemView.setAlpha(0.5f);
                    // The listener is cleared explicitly because holders are reused. Otherwise a
                    // locked row could keep the click handler of an available row bound earlier.
                    vh.itemView.setOnClickListener(null);
                } else if (isDownloaded) {
                    vh.badgeDownloaded.setVisibility(View.VISIBLE);
                    vh.badgeUnavailable.setVisibility(View.GONE);
                    vh.iconVideoState.setImageResource(R.drawable.ic_check);
                    vh.iconVideoState.setColorFilter(0xFF4CAF50, android.graphics.PorterDuff.Mode.SRC_IN);
                    vh.itemView.setAlpha(1.0f);
                    vh.itemView.setOnClickListener(null);
                } else if (isDownloading) {
                    vh.badgeDownloaded.setVisibility(View.GONE);
                    vh.badgeUnavailable.setVisibility(View.GONE);
                    vh.iconVideoState.setImageResource(R.drawable.ic_download);
                    vh.iconVideoState.setColorFilter(0xAAFFFFFF, android.graphics.PorterDuff.Mode.SRC_IN);
                    vh.itemView.setAlpha(0.6f);
                    vh.itemView.setOnClickListener(null);
                } else {
                    vh.badgeDownloaded.setVisibility(View.GONE);
                    vh.badgeUnavailable.setVisibility(View.GONE);
                    vh.iconVideoState.setImageResource(R.drawable.ic_download);
                    vh.iconVideoState.setColorFilter(accent, android.graphics.PorterDuff.Mode.SRC_IN);
                    vh.itemView.setAlpha(1.0f);
                    // Only the available state gets a click handler. It captures the holder and
                    // the video.
                    vh.itemView.setOnClickListener(new FeedAdapter$$ExternalSyntheticLambda4(vh, v, 21));
                }
                break;
            }
            case 3: {
                PurchaseChancesBottomSheet$PackageAdapter$VH vh = (PurchaseChancesBottomSheet$PackageAdapter$VH) holder;
                // Type 3 binds a roulette package with its name, description, price, optional
                // badge and optional name color.
                RoulettePackage pkg = (RoulettePackage) items.get(position);
                vh.textName.setText(pkg.name);
                vh.textChances.setText(pkg.description);
                // The price is concatenated as is after "R$ ", with no number formatting.
                vh.btnSelect.setText("R$ " + pkg.price);
                // The select button's listener captures this adapter and the package.
                vh.btnSelect.setOnClickListener(new FeedAdapter$$ExternalSyntheticLambda4(this, pkg, 28));

                // Badge
                String badge = pkg.badge;
                // An empty badge is hidden, the same as a null one.
                if (badge != null && !badge.isEmpty()) {
                    vh.textBadge.setText(pkg.badge);
                    vh.textBadge.setVisibility(View.VISIBLE);
                } else {
                    vh.textBadge.setVisibility(View.GONE);
                }

                // Color
                String colorStr = pkg.color;
                // Resetting to text_primary first matters for reused holders. Without it, a
                // package with no color or an invalid color would inherit the previous row's
                // custom color.
                vh.textName.setTextColor(vh.itemView.getContext().getColor(R.color.text_primary));
                // An unparsable color string is ignored, so the name keeps the layout's default
                // text color.
                if (colorStr != null && !colorStr.isEmpty()) {
                    try {
                        // Color.parseColor accepts forms such as "#RRGGBB" and throws
                        // IllegalArgumentException otherwise. The catch block swallows that,
                        // leaving text_primary in place.
                        int color = Color.parseColor(pkg.color);
                        vh.textName.setTextColor(color);
                    } catch (Exception ignored) {}
                }
                break;
            }
            case 4: {
                // --- ColorAdapter VH BIND ---
                ColorPickerBottomSheet$ColorAdapter$VH vh = (ColorPickerBottomSheet$ColorAdapter$VH) holder;
                // Type 4 binds a color swatch. The entry key is the color string, and the empty
                // key stands for the default choice.
                Map.Entry<String, String> item = (Map.Entry<String, String>) items.get(position);
                // The key is dereferenced immediately below, so entries must not have a null key.
                String colorKey = item.getKey();

                // Resolve a cor; vazio ("Padrão") ou inválida fica branca
                int displayColor;
                if (colorKey.isEmpty()) {
                    displayColor = Color.WHITE;
                } else {
                    try {
                        displayColor = Color.parseColor(colorKey);
                    } catch (Exception e) {
                        displayColor = Color.WHITE;
                    }
                }

                // Cria um drawable circular com a cor
                float density = vh.itemView.getResources().getDisplayMetrics().density;
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(displayColor);

                // Para "Padrão" (vazio), adiciona borda visível
                if (colorKey.isEmpty()) {
                    // Only the empty key gets a faint light outline, so its white fill is set
                    // apart from the same white used for an invalid color. The width is truncated
                    // to whole pixels: 2dp at density 2.75 gives 5px.
                    circle.setStroke((int)(2 * density), 0x66FFFFFF);
                }

                vh.viewColor.setBackground(circle);

                // Seleção — borda accent
                ColorPickerBottomSheet sheet = (ColorPickerBottomSheet) listener;
                // A null selection is treated as the empty string, so with nothing chosen the
                // default swatch shows as selected.
                String selectedColor = sheet.selectedColor != null
                        ? sheet.selectedColor : "";
                boolean isSelected = colorKey.equals(selectedColor);

                if (isSelected) {
                    int accentColor = com.belbezo.cinevs.managers.ThemeManager.getInstance().currentAccent;
                    GradientDrawable ring = new GradientDrawable();
                    ring.setShape(GradientDrawable.OVAL);
                    ring.setColor(Color.TRANSPARENT);
                    // The selection ring is a transparent oval with an accent stroke. At density
                    // 2.75 its width is 6px after truncation.
                    ring.setStroke((int)(2.5f * density), accentColor);
                    vh.viewSelected.setBackground(ring);
                    vh.viewSelected.setVisibility(View.VISIBLE);
                } else {
                    // The ring is hidden, not just left unset, so a reused holder drops the
                    // previous row's selection.
                    vh.viewSelected.setVisibility(View.GONE);
                }

                // The click listener captures this adapter and the swatch's color key.
                vh.itemView.setOnClickListener(new UnlockHelper$$ExternalSyntheticLambda1(this, colorKey, 6));
                break;
            }
            case 5: {
                // --- FontAdapter VH BIND ---
                FontPickerBottomSheet$FontAdapter$VH vh = (FontPickerBottomSheet$FontAdapter$VH) holder;
                // Type 5 binds a font option. The key names the font and the value is the label
                // shown as the preview text.
                Map.Entry<String, String> font = (Map.Entry<String, String>) items.get(position);
                String key = font.getKey();
                String label = font.getValue();
                vh.textPreview.setText(label);

                // Aplica a fonte correspondente no texto do preview
                FontPickerBottomSheet fragment = (FontPickerBottomSheet) this.listener;
                // A null or empty key is looked up as "poppins_bold", so the default entry
                // previews in that font.
                int fontRes = com.belbezo.cinevs.utils.NameStyleHelper.getFontResource(
                        (key != null && !key.isEmpty()) ? key
                                : "poppins_bold");
                android.graphics.Typeface tf = null;
                // When the lookup returns 0, or getFont returns null, setTypeface is skipped and
                // the preview keeps whatever typeface the view already had.
                if (fontRes != 0) {
                    tf = androidx.core.content.res.ResourcesCompat
                            .getFont(fragment.requireContext(), fontRes);
                }
                if (tf != null) vh.textPreview.setTypeface(tf);

                // Seleção — check icon vs cor accent
                boolean isSelected = key.equals(fragment.selectedFont);

                int accentColor = com.belbezo.cinevs.managers.ThemeManager.getInstance().currentAccent;
                vh.iconSelected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                vh.iconSelected.setColorFilter(accentColor);
                // The selected row is marked twice: the check icon is shown and the preview text
                // turns the accent color. Other rows use text_primary.
                vh.textPreview.setTextColor(isSelected ? accentColor :
                        fragment.requireContext().getColor(R.color.text_primary));

                // The click listener captures this adapter and the font key.
                vh.itemView.setOnClickListener(new UnlockHelper$$ExternalSyntheticLambda1(this, key, 7));
                break;
            }
            default: {
                // --- EffectAdapter VH BIND ---
                NameEffectPickerBottomSheet$EffectAdapter$VH vh = (NameEffectPickerBottomSheet$EffectAdapter$VH) holder;
                // The default branch binds a name-effect option for any adapterType above 5. The
                // listener must be a NameEffectPickerBottomSheet.
                Map.Entry<String, String> effect = (Map.Entry<String, String>) items.get(position);
                String key = effect.getKey();
                String label = effect.getValue();
                vh.textPreview.setText(label);

                // Aplica a cor atual do nome + efeito no preview
                NameEffectPickerBottomSheet fragment = (NameEffectPickerBottomSheet) this.listener;
                // The preview is drawn with the sheet's current name color and then this row's
                // effect, so each row shows the name as it would look with that effect.
                com.belbezo.cinevs.utils.NameStyleHelper.applyColor(vh.textPreview, fragment.currentColor);
                com.belbezo.cinevs.utils.NameStyleHelper.applyEffect(vh.textPreview, key);

                // Check icon
                String selectedEffect = fragment.selectedEffect != null ? fragment.selectedEffect : "";
                boolean isSelected = key.equals(selectedEffect);

                int accentColor = com.belbezo.cinevs.managers.ThemeManager.getInstance().currentAccent;
                vh.iconSelected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                vh.iconSelected.setColorFilter(accentColor);

                // The click listener captures this adapter and the effect key.
                vh.itemView.setOnClickListener(new UnlockHelper$$ExternalSyntheticLambda1(this, key, 8));
                break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Layouts are chosen only by adapterType. The viewType parameter is ignored, so all rows
        // in one adapter share a single layout.
        switch (adapterType) {
            case 0: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_featured, parent, false);
                return new FeaturedAdapter$FeaturedViewHolder(this, v);
            }
            case 1: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_platform_card, parent, false);
                return new PlatformCardAdapter$VH(v);
            }
            case 2: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_download_video, parent, false);
                // The download row holder is the only non-featured holder that receives the
                // adapter at construction.
                return new DownloadVideoSelectionBottomSheet$DownloadVideoAdapter$VH(this, v);
            }
            case 3: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lucky_box_package, parent, false);
                return new PurchaseChancesBottomSheet$PackageAdapter$VH(v);
            }
            case 4: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_color_option, parent, false);
                return new ColorPickerBottomSheet$ColorAdapter$VH(v);
            }
            case 5: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_font_option, parent, false);
                return new FontPickerBottomSheet$FontAdapter$VH(v);
            }
            default: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_name_effect_option, parent, false);
                return new NameEffectPickerBottomSheet$EffectAdapter$VH(v);
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        switch (adapterType) {
            case 0: {
                FeaturedAdapter$FeaturedViewHolder vh = (FeaturedAdapter$FeaturedViewHolder) holder;
                super.onViewRecycled(holder);
                // Clearing the Glide requests cancels loads still in flight, so a late image
                // cannot land in a holder that has been rebound to another item.
                Glide.with(vh.imgBlurBg.getContext()).clear(vh.imgBlurBg);
                Glide.with(vh.imgPoster.getContext()).clear(vh.imgPoster);
                Glide.with(vh.imgMiniLogo.getContext()).clear(vh.imgMiniLogo);
                // Alpha, translation and card scale are returned to their identity values so a
                // reused holder starts from a neutral state. This matters whenever other code has
                // moved or faded these views.
                vh.itemView.setAlpha(1f);
                vh.itemView.setTranslationX(0f);
                vh.itemView.setTranslationZ(0f);
                // cardPoster can be null when the layout has no such id, so the reset is skipped
                // in that case.
                if (vh.cardPoster != null) {
                    vh.cardPoster.setScaleX(1f);
                    vh.cardPoster.setScaleY(1f);
                    vh.cardPoster.setAlpha(1f);
                }
                break;
            }
            // The other list types hold no Glide requests or transforms, so they only get the base
            // behavior.
            default: super.onViewRecycled(holder);
        }
    }
}
