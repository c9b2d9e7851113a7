/*
 * Caches the child views of one featured row so that binding never has to look them up again. The
 * constructor resolves every view once from the inflated row, and FeaturedAdapter then fills these
 * fields when it binds and resets them when the row is recycled. The holder also keeps a reference
 * to the adapter that created it.
 */
package com.belbezo.cinevs.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

// ─── ViewHolder ───

public final class FeaturedAdapter$FeaturedViewHolder extends RecyclerView.ViewHolder {
    public final FeaturedAdapter adapter;
    public final ImageView imgBlurBg, imgPoster, imgMiniLogo, imgImdb;
    public final TextView textRating, textYear, separatorRatingYear, separatorYearGenres, textGenres;
    public final View btnWatch;
    public final View cardPoster;

    /**
     * findViewById returns null for any id the inflated layout lacks, which is why onViewRecycled
     * checks cardPoster before using it.
     */
    public FeaturedAdapter$FeaturedViewHolder(FeaturedAdapter adapter, @NonNull View v) {
        super(v);
        this.adapter    = adapter;
        imgBlurBg       = v.findViewById(R.id.imgBlurBg);
        cardPoster      = v.findViewById(R.id.cardPoster);
        imgPoster       = v.findViewById(R.id.imgPoster);
        imgMiniLogo     = v.findViewById(R.id.imgMiniLogo);
        imgImdb         = v.findViewById(R.id.imgImdb);
        textRating      = v.findViewById(R.id.textRating);
        separatorRatingYear = v.findViewById(R.id.separatorRatingYear);
        textYear        = v.findViewById(R.id.textYear);
        separatorYearGenres = v.findViewById(R.id.separatorYearGenres);
        textGenres      = v.findViewById(R.id.textGenres);
        btnWatch        = v.findViewById(R.id.btnWatch);
    }
}
