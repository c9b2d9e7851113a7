/*
 * Gson target for starting playback: session id, encrypted video URL, video details, resume
 * position and a content reference.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.crypto.StreamCipher;
import com.belbezo.cinevs.models.Video;
import com.google.gson.annotations.SerializedName;

public class StreamingUrlResponse {
    @SerializedName("session_id") public long sessionId;
    @SerializedName("video_url") public String videoUrl;
    @SerializedName("video") public Video video;
    @SerializedName("resume_position") public int resumePosition;
    @SerializedName("content") public StreamingVideosResponse.ContentRef content;

    /** The playable URL: video_url arrives encrypted for StreamCipher. */
    public String getPlaybackUrl() {
        // Decrypts again on every call, and nothing is stored, so callers that reuse the URL
        // should keep the result.
        return StreamCipher.decryptUrl(videoUrl);
    }
}
