package com.belbezo.cinevs.utils;

import android.widget.TextView;

/**
 * Callback do lote de downloads de uma temporada: mTypeface é a folha de episódios,
 * mEmojiCharArray o botão "Baixar temporada", mMetadataList o texto do botão e mRootNode o
 * adapter da lista.
 */
public final class MetadataRepo {

    public Object mTypeface;
    public Object mEmojiCharArray;
    public Object mMetadataList;
    public Object mRootNode;

    public MetadataRepo(Object owner, Object button, Object label, Object list) {
        this.mTypeface = owner;
        this.mEmojiCharArray = button;
        this.mMetadataList = label;
        this.mRootNode = list;
    }

    /**
     * Mostra no botão quantos episódios do lote já foram tratados.
     */
    public void onProgress(int queued, int alreadyDone, int noVideo, int total) {
        ((TextView) mMetadataList).setText("Enfileirando... " + (queued + alreadyDone + noVideo) + "/" + total);
    }
}
