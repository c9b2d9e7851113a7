package com.belbezo.cinevs.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserCompat$ConnectionCallback$ConnectionCallbackApi21;
import android.support.v4.media.MediaBrowserCompat$MediaBrowserImplApi23;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.appcompat.widget.ThemeUtils;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.app.NavUtils;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.room.concurrent.FileLock;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.models.responses.UnlockVerifyResponse;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * Several unrelated behaviours selected by $r8$classId. Field names match their contents only for
 * id 0, the overlay verify callback. Each constructor fixes the id and what every field holds.
 */
public final class UnlockHelper$1 implements ApiCallback {
    public final int $r8$classId;
    public final Object val$txtError;
    public Object val$btnConfirm;
    public final Object val$originalText;
    public Object val$inputLayout;
    public Object val$dlg;
    public Object this$0;

    /**
     * Id 2: val$txtError holds the layout, and val$btnConfirm and this$0 start as empty lists.
     */
    public UnlockHelper$1(MotionLayout layout) {
        $r8$classId = 2;
        val$btnConfirm = new ArrayList<>();
        val$originalText = "ViewTransitionController";
        this$0 = new ArrayList<>();
        val$txtError = layout;
    }

    /**
     * Linear scan. An empty array returns false.
     */
    public static boolean arrayContains(int[] ids, int id) {
        for (int candidate : ids) {
            if (candidate == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * States are listed in order disabled, pressed, focused, default. ColorStateList takes the
     * first match, so the empty state must stay last. Pressed and focused both lay the theme
     * highlight over baseColor.
     */
    public static ColorStateList createButtonColorStateList(Context context, int baseColor) {
        int[] colors = new int[4];
        int highlightColor = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlHighlight);
        colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorButtonNormal);
        int[][] states = new int[4][];
        states[0] = ThemeUtils.DISABLED_STATE_SET;
        states[1] = ThemeUtils.PRESSED_STATE_SET;
        int pressedColor = ColorUtils.compositeColors(highlightColor, baseColor);
        states[2] = ThemeUtils.FOCUSED_STATE_SET;
        int focusedColor = ColorUtils.compositeColors(highlightColor, baseColor);
        states[3] = ThemeUtils.EMPTY_STATE_SET;
        colors[1] = pressedColor;
        colors[2] = focusedColor;
        colors[3] = baseColor;
        return new ColorStateList(states, colors);
    }

    /**
     * Three layers: the star as background, the half star as secondary progress and a tiled star
     * as progress. The layer ids must stay background, secondaryProgress and progress.
     */
    public static LayerDrawable getRatingBarLayerDrawable(ResourceManagerInternal resourceManager, Context context,
            int dimenRes) {
        int size = context.getResources().getDimensionPixelSize(dimenRes);
        Drawable star = resourceManager.getDrawable(context, R.drawable.abc_star_black_48dp);
        Drawable halfStar = resourceManager.getDrawable(context, R.drawable.abc_star_half_black_48dp);
        BitmapDrawable backgroundLayer;
        BitmapDrawable progressLayer;
        // Reuses the drawable's bitmap when it already has the target size. Otherwise the star is
        // drawn into a new square ARGB_8888 bitmap of that size.
        if (star instanceof BitmapDrawable && star.getIntrinsicWidth() == size
                && star.getIntrinsicHeight() == size) {
            backgroundLayer = (BitmapDrawable) star;
            progressLayer = new BitmapDrawable(backgroundLayer.getBitmap());
        } else {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            star.setBounds(0, 0, size, size);
            star.draw(canvas);
            backgroundLayer = new BitmapDrawable(bitmap);
            progressLayer = new BitmapDrawable(bitmap);
        }
        // Repeats the star across the width of the progress layer.
        progressLayer.setTileModeX(Shader.TileMode.REPEAT);
        BitmapDrawable secondaryLayer;
        if (halfStar instanceof BitmapDrawable && halfStar.getIntrinsicWidth() == size
                && halfStar.getIntrinsicHeight() == size) {
            secondaryLayer = (BitmapDrawable) halfStar;
        } else {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            halfStar.setBounds(0, 0, size, size);
            halfStar.draw(canvas);
            secondaryLayer = new BitmapDrawable(bitmap);
        }
        LayerDrawable layers = new LayerDrawable(new Drawable[]{backgroundLayer, secondaryLayer, progressLayer});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.secondaryProgress);
        layers.setId(2, android.R.id.progress);
        return layers;
    }

    /**
     * mutate() keeps the filter from reaching other drawables sharing the same state. A null mode
     * falls back to DEFAULT_MODE.
     */
    public static void setPorterDuffColorFilter(Drawable drawable, int color, PorterDuff.Mode mode) {
        drawable.mutate()
                .setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(color,
                mode == null ? AppCompatDrawableManager.DEFAULT_MODE : mode));
    }

    /**
     * Expects this$0 to hold a MediaBrowserCompat and val$dlg a PendingResult. A RemoteException
     * while unregistering is only logged; disconnect and finish still run.
     */
    public void finish() {
        MediaBrowserCompat$MediaBrowserImplApi23 mImpl = ((MediaBrowserCompat) this$0).mImpl;
        FileLock mServiceBinderWrapper = mImpl.mServiceBinderWrapper;
        if (mServiceBinderWrapper != null) {
            Messenger mCallbacksMessenger = mImpl.mCallbacksMessenger;
            if (mCallbacksMessenger != null) {
                try {
                    mServiceBinderWrapper.sendRequest(7, null, mCallbacksMessenger);
                } catch (RemoteException e) {
                    Log.i("MediaBrowserCompat", "Remote error unregistering client messenger.");
                }
            }
        }
        mImpl.mBrowserFwk.disconnect();
        ((BroadcastReceiver.PendingResult) val$dlg).finish();
    }

    /**
     * Maps appcompat drawables to tint lists, or returns null when there is none. Expects the id
     * tables from the no-argument constructor in val$btnConfirm, val$dlg and this$0.
     */
    public ColorStateList getTintListForDrawableRes(Context context, int resId) {
        if (resId == R.drawable.abc_edit_text_material) {
            return NavUtils.getColorStateList(context, R.color.abc_tint_edittext);
        }
        if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
            return NavUtils.getColorStateList(context, R.color.abc_tint_switch_track);
        }
        if (resId == R.drawable.abc_switch_thumb_material) {
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList thumbColors = ThemeUtils.getThemeAttrColorStateList(context,
                    R.attr.colorSwitchThumbNormal);
            // A stateful theme list supplies the disabled and default colors. Otherwise both come
            // straight from the theme attribute. Checked always uses colorControlActivated.
            if (thumbColors != null && thumbColors.isStateful()) {
                states[0] = ThemeUtils.DISABLED_STATE_SET;
                colors[0] = thumbColors.getColorForState(states[0], 0);
                states[1] = ThemeUtils.CHECKED_STATE_SET;
                colors[1] = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
                states[2] = ThemeUtils.EMPTY_STATE_SET;
                colors[2] = thumbColors.getDefaultColor();
            } else {
                states[0] = ThemeUtils.DISABLED_STATE_SET;
                colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
                states[1] = ThemeUtils.CHECKED_STATE_SET;
                colors[1] = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
                states[2] = ThemeUtils.EMPTY_STATE_SET;
                colors[2] = ThemeUtils.getThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
            }
            return new ColorStateList(states, colors);
        }
        if (resId == R.drawable.abc_btn_default_mtrl_shape) {
            return createButtonColorStateList(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorButtonNormal));
        }
        if (resId == R.drawable.abc_btn_borderless_material) {
            // Base color 0, so only the pressed and focused states carry the highlight.
            return createButtonColorStateList(context, 0);
        }
        if (resId == R.drawable.abc_btn_colored_material) {
            return createButtonColorStateList(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorAccent));
        }
        // The two spinner drawables skip the table lookups and get the spinner tint at the end.
        if (resId != R.drawable.abc_spinner_mtrl_am_alpha && resId != R.drawable.abc_spinner_textfield_background_material) {
            if (arrayContains((int[]) val$btnConfirm, resId)) {
                return ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorControlNormal);
            }
            if (arrayContains((int[]) val$dlg, resId)) {
                return NavUtils.getColorStateList(context, R.color.abc_tint_default);
            }
            if (arrayContains((int[]) this$0, resId)) {
                return NavUtils.getColorStateList(context, R.color.abc_tint_btn_checkable);
            }
            if (resId == R.drawable.abc_seekbar_thumb_material) {
                return NavUtils.getColorStateList(context, R.color.abc_tint_seek_thumb);
            }
            return null;
        }
        return NavUtils.getColorStateList(context, R.color.abc_tint_spinner);
    }

    @Override
    public void onError(int code, String message) {
        switch ($r8$classId) {
            case 0:
                {
                    // Overlay variant: all UI work is skipped once the activity is finishing or
                    // destroyed.
                    UnlockHelper helper = (UnlockHelper) this$0;
                    if (!helper.activity.isFinishing() && !helper.activity.isDestroyed()) {
                        helper.isVerifying = false;
                        TextView btnConfirm = (TextView) val$btnConfirm;
                        btnConfirm.setEnabled(true);
                        btnConfirm.setText((String) val$originalText);
                        // 422 shows the wrong-code text. 400 shows the server message, or "no code
                        // configured" when it is null. Anything else gets the generic retry text.
                        String errorMessage = code == 422 ? "C\u00f3digo incorreto. Tente novamente."
                                : code == 400 ? message == null ? "Nenhum c\u00f3digo configurado." : message
                                : "Erro ao verificar. Tente novamente.";
                        View content = (View) val$dlg;
                        UnlockHelper._$$Nest$mshowError(helper, (TextView) val$txtError, errorMessage,
                                (TextInputLayout) val$inputLayout, content);
                    }
                    return;
                }
            // Dialog variant (id 4): val$txtError holds the confirm button, val$btnConfirm the
            // error text and val$inputLayout the activity.
            default:
                {
                    Activity activity = (FragmentActivity) val$inputLayout;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        TextView btnConfirm = (TextView) val$txtError;
                        btnConfirm.setEnabled(true);
                        btnConfirm.setText((String) val$originalText);
                        // Here an empty server message also falls back to the default text.
                        if (message == null || message.isEmpty()) {
                            message = "C\u00f3digo incorreto.";
                        }
                        TextView txtError = (TextView) val$btnConfirm;
                        if (txtError != null) {
                            txtError.setText(message);
                            txtError.setVisibility(0);
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public void onFailure(Throwable t) {
        switch ($r8$classId) {
            case 0:
                {
                    UnlockHelper helper = (UnlockHelper) this$0;
                    if (!helper.activity.isFinishing() && !helper.activity.isDestroyed()) {
                        helper.isVerifying = false;
                        TextView btnConfirm = (TextView) val$btnConfirm;
                        btnConfirm.setEnabled(true);
                        btnConfirm.setText((String) val$originalText);
                        View content = (View) val$dlg;
                        UnlockHelper._$$Nest$mshowError(helper, (TextView) val$txtError,
                                "Falha de conex\u00e3o. Tente novamente.", (TextInputLayout) val$inputLayout, content);
                    }
                    return;
                }
            default:
                {
                    Activity activity = (FragmentActivity) val$inputLayout;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        TextView btnConfirm = (TextView) val$txtError;
                        btnConfirm.setEnabled(true);
                        btnConfirm.setText((String) val$originalText);
                        TextView txtError = (TextView) val$btnConfirm;
                        if (txtError != null) {
                            txtError.setText("Falha ao verificar o c\u00f3digo.");
                            txtError.setVisibility(0);
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public void onSuccess(Object result) {
        switch ($r8$classId) {
            case 0:
                {
                    UnlockVerifyResponse response = (UnlockVerifyResponse) result;
                    UnlockHelper helper = (UnlockHelper) this$0;
                    if (!helper.activity.isFinishing()) {
                        Activity activity = helper.activity;
                        if (!activity.isDestroyed()) {
                            helper.isVerifying = false;
                            boolean success = response.success;
                            TextView txtError = (TextView) val$txtError;
                            if (success) {
                                // Stores the unlock on the user record and under the per-user key,
                                // then notifies the listener before the animation starts.
                                User user = AuthManager.getInstance(activity).getUser();
                                if (user != null) {
                                    user.unlockedContent = true;
                                    AuthManager.getInstance(activity).saveUser(user);
                                } else {
                                    AuthManager auth = AuthManager.getInstance(activity);
                                    String key = AuthManager.buildUnlockedContentKey(auth.getUser());
                                    if (key != null) {
                                        ((SharedPreferences) auth.prefs).edit().putBoolean(key, true).apply();
                                    }
                                }
                                AuthManager auth = AuthManager.getInstance(activity);
                                String key = AuthManager.buildUnlockedContentKey(auth.getUser());
                                if (key != null) {
                                    ((SharedPreferences) auth.prefs).edit().putBoolean(key, true).apply();
                                }
                                UnlockHelper$OnUnlockedListener listener = helper.listener;
                                if (listener != null) {
                                    listener.onUnlocked();
                                }
                                if (txtError != null) {
                                    txtError.setVisibility(8);
                                }
                                // Requires child 1 of the overlay to be the card container.
                                FrameLayout container = (FrameLayout) helper.overlayUnlock.getChildAt(1);
                                for (int i = 0; i < container.getChildCount(); i++) {
                                    View child = container.getChildAt(i);
                                    if (child.getId() != R.id.imgUnlockSuccess) {
                                        child.animate().alpha(0.0F).scaleX(0.9F).scaleY(0.9F).setDuration(200L)
                                                .start();
                                    }
                                }
                                ImageView imgUnlockSuccess = helper.imgUnlockSuccess;
                                imgUnlockSuccess.setVisibility(0);
                                // Após o check aparecer, aguarda 1000ms e fecha o overlay
                                imgUnlockSuccess.animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).setDuration(500L)
                                        .setStartDelay(200L).setInterpolator(new OvershootInterpolator(1.2F))
                                        .withEndAction(() -> helper.imgUnlockSuccess
                                                .postDelayed(helper::dismissOverlay, 1000L))
                                        .start();
                            } else {
                                TextView btnConfirm = (TextView) val$btnConfirm;
                                btnConfirm.setEnabled(true);
                                btnConfirm.setText((String) val$originalText);
                                String message = response.message;
                                String errorMessage = message == null ? "C\u00f3digo incorreto." : message;
                                View content = (View) val$dlg;
                                UnlockHelper._$$Nest$mshowError(helper, txtError, errorMessage,
                                        (TextInputLayout) val$inputLayout, content);
                            }
                        }
                    }
                    return;
                }
            default:
                {
                    UnlockVerifyResponse response = (UnlockVerifyResponse) result;
                    Activity activity = (FragmentActivity) val$inputLayout;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        // A null response counts as a wrong code instead of throwing.
                        if (response != null && response.success) {
                            User user = AuthManager.getInstance(activity).getUser();
                            if (user != null) {
                                user.unlockedContent = true;
                                AuthManager.getInstance(activity).saveUser(user);
                            } else {
                                AuthManager auth = AuthManager.getInstance(activity);
                                String key = AuthManager.buildUnlockedContentKey(auth.getUser());
                                if (key != null) {
                                    ((SharedPreferences) auth.prefs).edit().putBoolean(key, true).apply();
                                }
                            }
                            // After storing the flag, the dialog is dismissed before onUnlocked
                            // runs.
                            AuthManager auth = AuthManager.getInstance(activity);
                            String key = AuthManager.buildUnlockedContentKey(auth.getUser());
                            if (key != null) {
                                ((SharedPreferences) auth.prefs).edit().putBoolean(key, true).apply();
                            }
                            ((AlertDialog) val$dlg).dismiss();
                            ((Runnable) this$0).run();
                        } else {
                            TextView btnConfirm = (TextView) val$txtError;
                            btnConfirm.setEnabled(true);
                            btnConfirm.setText((String) val$originalText);
                            String message;
                            if (response == null || (message = response.message) == null) {
                                message = "C\u00f3digo incorreto.";
                            }
                            TextView txtError = (TextView) val$btnConfirm;
                            if (txtError != null) {
                                txtError.setText(message);
                                txtError.setVisibility(0);
                            }
                        }
                    }
                    return;
                }
        }
    }

    /**
     * Id 1: tables of drawable ids grouped by the tint they receive in getTintListForDrawableRes.
     */
    public UnlockHelper$1() {
        $r8$classId = 1;
        val$txtError = new int[]{R.drawable.abc_textfield_search_default_mtrl_alpha,
                R.drawable.abc_textfield_default_mtrl_alpha, R.drawable.abc_ab_share_pack_mtrl_alpha};
        val$btnConfirm = new int[]{R.drawable.abc_ic_commit_search_api_mtrl_alpha,
                R.drawable.abc_seekbar_tick_mark_material, R.drawable.abc_ic_menu_share_mtrl_alpha,
                R.drawable.abc_ic_menu_copy_mtrl_am_alpha, R.drawable.abc_ic_menu_cut_mtrl_alpha,
                R.drawable.abc_ic_menu_selectall_mtrl_alpha, R.drawable.abc_ic_menu_paste_mtrl_am_alpha};
        val$originalText = new int[]{R.drawable.abc_textfield_activated_mtrl_alpha,
                R.drawable.abc_textfield_search_activated_mtrl_alpha, R.drawable.abc_cab_background_top_mtrl_alpha,
                R.drawable.abc_text_cursor_material, R.drawable.abc_text_select_handle_left_mtrl,
                R.drawable.abc_text_select_handle_middle_mtrl, R.drawable.abc_text_select_handle_right_mtrl};
        val$inputLayout = new int[]{R.drawable.abc_popup_background_mtrl_mult,
                R.drawable.abc_cab_background_internal_bg, R.drawable.abc_menu_hardkey_panel_mtrl_mult};
        val$dlg = new int[]{R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material};
        this$0 = new int[]{R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material,
                R.drawable.abc_btn_check_material_anim, R.drawable.abc_btn_radio_material_anim};
    }

    /**
     * Id 4 dialog variant. Values go into fields named for the overlay variant, so the default
     * branches must be read by position, not by name.
     */
    public UnlockHelper$1(FragmentActivity activity, AlertDialog dialog, Runnable onUnlocked, TextView btnConfirm,
            String originalText, TextView txtError) {
        $r8$classId = 4;
        val$inputLayout = activity;
        val$dlg = dialog;
        this$0 = onUnlocked;
        val$txtError = btnConfirm;
        val$originalText = originalText;
        val$btnConfirm = txtError;
    }

    /**
     * Id 0 overlay variant. Field names match their contents.
     */
    public UnlockHelper$1(UnlockHelper helper, TextView txtError, TextView btnConfirm, String originalText,
            TextInputLayout inputLayout, View content) {
        $r8$classId = 0;
        this$0 = helper;
        val$txtError = txtError;
        val$btnConfirm = btnConfirm;
        val$originalText = originalText;
        val$inputLayout = inputLayout;
        val$dlg = content;
    }

    /**
     * Id 3. this$0 is not set here.
     */
    public UnlockHelper$1(Context context, Intent intent, BroadcastReceiver.PendingResult result) {
        $r8$classId = 3;
        val$txtError = new MediaBrowserCompat$ConnectionCallback$ConnectionCallbackApi21(this);
        val$originalText = context;
        val$inputLayout = intent;
        val$dlg = result;
    }
}
