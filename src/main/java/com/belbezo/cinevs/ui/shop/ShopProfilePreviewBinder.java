package com.belbezo.cinevs.ui.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.Profile;
import com.belbezo.cinevs.models.ShopItem;
import com.belbezo.cinevs.models.User;
import com.bumptech.glide.Glide;
import com.github.penfeizhou.animation.apng.io.APNGReader;
import com.github.penfeizhou.animation.io.FileReader;

import java.io.File;
import java.io.IOException;

/**
 * Mostra o perfil ativo (avatar, nome) com o item da loja aplicado: uma decoração sobre o avatar
 * ou um efeito ao fundo. Sem o item, a decoração equipada do perfil continua visível.
 */
public final class ShopProfilePreviewBinder {

    private ShopProfilePreviewBinder() {
    }

    public static void bind(View root, Profile profile, User user, ShopItem item) {
        if (root == null) return;
        ImageView avatar = root.findViewById(R.id.imgPreviewAvatar);
        ImageView decoration = root.findViewById(R.id.imgPreviewDecoration);
        ImageView effect = root.findViewById(R.id.imgPreviewEffect);
        TextView name = root.findViewById(R.id.textPreviewName);

        String avatarUrl = profile != null ? profile.getDisplayAvatar() : user != null ? user.getDisplayAvatar() : null;
        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            Glide.with(avatar).load(avatarUrl).circleCrop().placeholder(R.drawable.avatar_placeholder).into(avatar);
        } else {
            avatar.setImageResource(R.drawable.avatar_placeholder);
        }
        String displayName = profile != null && profile.name != null ? profile.name : user != null ? user.name : null;
        name.setText(displayName != null ? displayName : "");

        String type = item != null ? item.type : null;
        String decorationUrl = "avatar_decoration".equals(type) ? item.assetUrl
                : profile != null && profile.avatarDecoration != null ? profile.avatarDecoration.assetUrl : null;
        loadAnimated(decoration, decorationUrl, true);
        loadAnimated(effect, "profile_effect".equals(type) ? item.assetUrl : null, false);
    }

    /** Throws unless the file is a PNG, so a file of another format takes the fallback loader. */
    public static void requirePng(File file) throws IOException {
        APNGReader reader = new APNGReader(new FileReader(file));
        try {
            if (!reader.matchFourCC("\u0089PNG") || !reader.matchFourCC("\r\n\u001a\n")) {
                throw new IOException("Not a PNG");
            }
        } finally {
            reader.close();
        }
    }

    private static void loadAnimated(ImageView target, String url, boolean fitCenter) {
        if (url == null || url.isEmpty()) {
            target.setImageDrawable(null);
            target.setVisibility(View.GONE);
            return;
        }
        target.setVisibility(View.VISIBLE);
        Glide.with(target).asFile().load(url).into(new ShopProfilePreviewBinder$1(target, url, fitCenter));
    }

    private static void loadFallback(ImageView target, String url, boolean fitCenter) {
        if (fitCenter) {
            Glide.with(target).load(url).fitCenter().into(target);
        } else {
            Glide.with(target).load(url).centerCrop().into(target);
        }
    }

    public static void _$$Nest$smloadFallback(ImageView target, String url, boolean fitCenter) {
        loadFallback(target, url, fitCenter);
    }
}
