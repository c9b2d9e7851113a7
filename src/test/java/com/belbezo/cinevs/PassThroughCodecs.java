package com.belbezo.cinevs;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * Robolectric has no media decoders: a pass-through H.264 decoder (the video codec of the backend's
 * test clip and HLS segments) lets ExoPlayer reach the ready and playing states; the audio track, with
 * no decoder, is left unselected.
 */
public final class PassThroughCodecs {

    private PassThroughCodecs() {
    }

    public static void register() {
        MediaFormat video = new MediaFormat();
        video.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        CodecProfileLevel high = new CodecProfileLevel();
        high.profile = CodecProfileLevel.AVCProfileHigh;
        high.level = CodecProfileLevel.AVCLevel51;
        add("avc", video, new CodecProfileLevel[]{high},
                new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}, (in, out) -> out.put(in));
    }

    private static void add(String name, MediaFormat format, CodecProfileLevel[] levels, int[] colors,
            ShadowMediaCodec.CodecConfig.Codec codec) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.passthrough." + name)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(false).setProfileLevels(levels).setColorFormats(colors).build())
                .build());
        ShadowMediaCodec.addDecoder(mime, new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, codec));
    }
}
