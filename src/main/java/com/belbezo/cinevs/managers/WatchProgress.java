package com.belbezo.cinevs.managers;

/**
 * Modelo de progresso de assistir (watch progress local).
 * Armazena quanto tempo o usuário assistiu de cada conteúdo.
 */
public final class WatchProgress {
    public long contentId;
    public String contentType;
    public String title;
    public String thumbnail;
    public String poster;
    public int seasonNumber;
    public int episodeNumber;
    public String episodeTitle;
    public long episodeId;
    public int progressSec;
    public int percentage;
    public long updatedAt;
}
