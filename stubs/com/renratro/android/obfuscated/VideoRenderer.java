/*
 * Stand-in for the editor engine's video renderer (the engine is not rebuilt): draws every frame
 * of the renderer's scene, reads it back from GL, and encodes it with the platform's MediaCodec
 * (H.264, YUV 4:2:0 planar input) into an MP4 with MediaMuxer, with the audio file's track copied
 * beside it when one is given.
 */
package com.renratro.android.obfuscated;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.GLES20;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VideoRenderer {
    public static final String MIME_TYPE = "video/avc";

    public interface FrameListener {
        /** Called after each frame is encoded; throwing stops the rendering. */
        void onFrame(int frame, int totalFrames);
    }

    public final Context context;
    public int width;
    public int height;
    public int bitRate;
    public int frameRate;
    public int iFrameInterval;
    public String outputPath;
    public String audioPath;
    public EditorGlRenderer renderer;
    public FrameListener frameListener;
    public MediaMuxer muxer;
    public MediaExtractor audio;
    public int videoTrack = -1;
    public int audioTrack = -1;

    public VideoRenderer(Context context) {
        this.context = context;
    }

    public void configure(int width, int height, int bitRate, int frameRate, int iFrameInterval, String outputPath) {
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.iFrameInterval = iFrameInterval;
        this.outputPath = outputPath;
    }

    public void setRenderer(EditorGlRenderer renderer) {
        this.renderer = renderer;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    /** Renders and encodes the whole scene on the calling thread. */
    public void render() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        MediaCodec encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        if (audioPath != null) {
            audio = new MediaExtractor();
            audio.setDataSource(audioPath);
            audio.selectTrack(0);
        }
        try {
            renderer.updateViewport(width, height);
            int total = renderer.getFrameCount();
            ByteBuffer rgba = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            byte[] yuv = new byte[width * height * 3 / 2];
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (int i = 0; i < total; i++) {
                renderer.frame = i;
                renderer.setFrameRate(frameRate);
                rgba.clear();
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
                toYuv(rgba, yuv);
                int index = encoder.dequeueInputBuffer(-1);
                ByteBuffer input = encoder.getInputBuffer(index);
                int size = Math.min(input.remaining(), yuv.length);
                input.put(yuv, 0, size);
                encoder.queueInputBuffer(index, 0, size, i * 1_000_000L / frameRate,
                        i == total - 1 ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                drain(encoder, info);
                if (frameListener != null) {
                    frameListener.onFrame(i, total);
                }
            }
            copyAudio(total * 1_000_000L / frameRate, info);
        } finally {
            encoder.stop();
            encoder.release();
            if (videoTrack >= 0) {
                muxer.stop();
            }
            muxer.release();
            if (audio != null) {
                audio.release();
            }
        }
    }

    /** Writes the encoded samples waiting in the encoder; the first output format starts the muxer. */
    public void drain(MediaCodec encoder, MediaCodec.BufferInfo info) {
        while (true) {
            int index = encoder.dequeueOutputBuffer(info, 0);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                videoTrack = muxer.addTrack(encoder.getOutputFormat());
                if (audio != null) {
                    audioTrack = muxer.addTrack(audio.getTrackFormat(0));
                }
                muxer.start();
            } else if (index >= 0) {
                if (info.size > 0 && videoTrack >= 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    muxer.writeSampleData(videoTrack, encoder.getOutputBuffer(index), info);
                }
                encoder.releaseOutputBuffer(index, false);
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            }
        }
    }

    /** Copies the audio samples that fall within the video's duration. */
    public void copyAudio(long durationUs, MediaCodec.BufferInfo info) {
        if (audio == null || audioTrack < 0) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
        int size;
        while ((size = audio.readSampleData(buffer, 0)) >= 0 && audio.getSampleTime() < durationUs) {
            info.set(0, size, audio.getSampleTime(), audio.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME);
            muxer.writeSampleData(audioTrack, buffer, info);
            audio.advance();
        }
    }

    /** RGBA rows read bottom-up to YUV 4:2:0 planar (BT.601), top row first. */
    public void toYuv(ByteBuffer rgba, byte[] yuv) {
        int chroma = width * height;
        int quarter = chroma / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = ((height - 1 - y) * width + x) * 4;
                int r = rgba.get(p) & 0xff;
                int g = rgba.get(p + 1) & 0xff;
                int b = rgba.get(p + 2) & 0xff;
                yuv[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int c = (y / 2) * (width / 2) + x / 2;
                    yuv[chroma + c] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[chroma + quarter + c] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }
}
