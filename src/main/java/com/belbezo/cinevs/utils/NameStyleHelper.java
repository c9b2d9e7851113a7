/*
 * Styles a name TextView from three keys: a font key, a hex color and an effect key. The static
 * maps pair each key with a Portuguese display label in a fixed insertion order. getFontResource,
 * applyColor and applyEffect turn a chosen key into a font resource, a text color, and a shadow or
 * gradient. applyStyle runs them in that order, which matters because the effects read the text
 * color that applyColor has just set.
 */
package com.belbezo.cinevs.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.belbezo.cinevs.R;

import java.util.LinkedHashMap;

public abstract class NameStyleHelper {

    /**
     * Maps each key to its display label; the font keys are exactly the ones getFontResource maps
     * explicitly.
     */
    public static final LinkedHashMap<String, String> FONTS = new LinkedHashMap<>();
    public static final LinkedHashMap<String, String> COLORS;
    public static final LinkedHashMap<String, String> EFFECTS;

    static {
        FONTS.put("poppins_bold", "Poppins Bold");
        FONTS.put("poppins_medium", "Poppins Medium");
        FONTS.put("poppins_semibold", "Poppins Semibold");
        FONTS.put("poppins_black", "Poppins Black");
        FONTS.put("poppins_regular", "Poppins Regular");
        FONTS.put("bigsco", "Bigsco");
        FONTS.put("roboto_black", "Roboto Black");
        FONTS.put("ptsans_bold", "PT Sans Bold");
        FONTS.put("ptsans_regular", "PT Sans Regular");
        FONTS.put("keania_one", "Keania One");
        FONTS.put("audio_wide", "Audio Wide");

        COLORS = new LinkedHashMap<>();
        // The empty key stands for the default, which applyColor renders as white.
        COLORS.put("", "Padrão");
        COLORS.put("#FFFFFF", "Branco");
        COLORS.put("#FF5252", "Vermelho");
        COLORS.put("#FF4081", "Rosa");
        COLORS.put("#E040FB", "Roxo");
        COLORS.put("#7C4DFF", "Violeta");
        COLORS.put("#448AFF", "Azul");
        COLORS.put("#18FFFF", "Ciano");
        COLORS.put("#69F0AE", "Verde");
        COLORS.put("#EEFF41", "Lima");
        COLORS.put("#FFD740", "Amarelo");
        COLORS.put("#FFAB40", "Laranja");
        COLORS.put("#FF6E40", "Coral");
        COLORS.put("#CFD8DC", "Prata");
        COLORS.put("#FFD700", "Ouro");

        EFFECTS = new LinkedHashMap<>();
        // The empty key stands for no effect, matching the early return in applyEffect.
        EFFECTS.put("", "Nenhum");
        EFFECTS.put("neon", "Neon");
        EFFECTS.put("glow", "Brilho");
        EFFECTS.put("shadow", "Sombra");
        EFFECTS.put("fire", "Fogo");
        EFFECTS.put("ice", "Gelo");
        EFFECTS.put("gradient", "Gradiente");
    }

    public static int getFontResource(String fontKey) {
        // Any key not listed falls back to poppins_bold. A null key would throw in the switch,
        // which applyStyle prevents by substituting poppins_bold first.
        switch (fontKey) {
            case "poppins_bold":
                return R.font.poppins_bold;
            case "poppins_medium":
                return R.font.poppins_medium;
            case "poppins_semibold":
                return R.font.poppins_semibold;
            case "poppins_black":
                return R.font.poppins_black;
            case "poppins_regular":
                return R.font.poppins_regular;
            case "bigsco":
                return R.font.bigsco;
            case "roboto_black":
                return R.font.roboto_black;
            case "ptsans_bold":
                return R.font.ptsans_bold;
            case "ptsans_regular":
                return R.font.ptsans_regular;
            case "keania_one":
                return R.font.keania_one;
            case "audio_wide":
                return R.font.audio_wide;
            default:
                return R.font.poppins_bold;
        }
    }

    public static void applyStyle(Context context, TextView textView, String fontKey, String colorHex, String effectKey) {
        if (fontKey == null || fontKey.isEmpty()) fontKey = "poppins_bold";
        int fontRes = getFontResource(fontKey);
        // The typeface is applied only when the resource resolves; otherwise the view keeps its
        // current font.
        if (fontRes != 0) {
            Typeface typeface = ResourcesCompat.getFont(context, fontRes);
            if (typeface != null) textView.setTypeface(typeface);
        }
        applyColor(textView, colorHex);
        applyEffect(textView, effectKey);
    }

    public static void applyColor(TextView textView, String colorHex) {
        Shader nullShader = null;
        // Any earlier gradient shader is removed first, because a shader on the paint would
        // override the plain text color.
        textView.getPaint().setShader(nullShader);
        if (colorHex == null || colorHex.isEmpty()) {
            textView.setTextColor(Color.WHITE);
        } else {
            try {
                // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB; an unparseable
                // string throws IllegalArgumentException, and the text falls back to white.
                textView.setTextColor(Color.parseColor(colorHex));
            } catch (IllegalArgumentException e) {
                textView.setTextColor(Color.WHITE);
            }
        }
    }

    public static void applyEffect(TextView textView, String effectKey) {
        // Shadow, shader and layer type are reset on every call, so a previous effect never
        // carries over when a view is restyled.
        textView.setShadowLayer(0, 0, 0, 0);
        textView.getPaint().setShader(null);
        textView.setLayerType(View.LAYER_TYPE_NONE, null);

        if (effectKey == null || effectKey.isEmpty()) return;

        // This is read after the reset and before the switch, so neon and gradient use the color
        // that applyColor set.
        int textColor = textView.getCurrentTextColor();

        // Every non-empty key switches the view to a software layer; gradient sets it back to
        // none, and an unknown key keeps the software layer with no effect drawn.
        textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        switch (effectKey) {
            case "neon":
                // Neon glows in the text's own color with a 20 px radius and no offset, while
                // glow, shadow, fire and ice use fixed colors; shadow is offset 3 px right and
                // down, and fire is shifted 2 px up.
                textView.setShadowLayer(20, 0, 0, textColor);
                break;
            case "glow":
                textView.setShadowLayer(12, 0, 0, (0xAAFFFFFF));
                break;
            case "shadow":
                textView.setShadowLayer(6, 3, 3, 0xCC000000);
                break;
            case "fire":
                textView.setShadowLayer(16, 0, -2, 0xFFFF6600);
                break;
            case "ice":
                textView.setShadowLayer(14, 0, 0, 0xFF00CCFF);
                break;
            case "gradient":
                textView.setLayerType(View.LAYER_TYPE_NONE, null);
                // The gradient needs the laid-out width, so it is applied in a posted runnable; if
                // the width is still 0 at that point, no shader is set. It runs left to right from
                // the text color to white, and CLAMP holds the end colors beyond the edges.
                textView.post(() -> {
                    int w = textView.getWidth();
                    if (w > 0) {
                        LinearGradient grad = new LinearGradient(
                                0, 0, w, 0,
                                textColor, Color.WHITE,
                                Shader.TileMode.CLAMP
                        );
                        textView.getPaint().setShader(grad);
                        textView.invalidate();
                    }
                });
                break;
        }
    }
}
