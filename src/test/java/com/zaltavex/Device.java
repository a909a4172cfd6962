package com.zaltavex;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.provider.Settings;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * The device's parts in playback, as a phone has them: an H.264 video decoder (Robolectric's
 * shadow codec, which hands each frame through as it is), a music volume half way up (Robolectric
 * starts at 0, which the player takes for muted) and the volume keys.
 */
public final class Device {
    private static final String DECODER = "c2.device.avc.decoder";

    private Device() {
    }

    /**
     * The codec list entry and the shadow decoder are joined only by DECODER; with different
     * names, a lookup for an AVC decoder finds no codec to create.
     */
    public static void setUp(Context context) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(DECODER).setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(false).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {level})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        // Input and output buffers hold 100,000 bytes each. ByteBuffer.put throws when the input
        // holds more than the output has left, so each sample fed in must fit.
        ShadowMediaCodec.addDecoder(DECODER, new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> out.put(in)));
        AudioManager audio = context.getSystemService(AudioManager.class);
        // Integer division: a maximum of 15 gives 7. Flag 0 shows no volume panel and plays no
        // sound.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
    }

    /** The volume keys: the music volume changes and, as Android's audio service saves it, settings observers hear of it. */
    public static void setMusicVolume(Context context, int volume) {
        context.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // Content observers of this setting hear of the new volume only through this call.
        context.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
    }
}
