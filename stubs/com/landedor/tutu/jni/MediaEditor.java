// Stand-in for the native MediaEditor library (video probe, frame grab and clip), built on the
// platform's media classes: MediaMetadataRetriever reads size, rotation, duration and frames;
// MediaExtractor and MediaMuxer copy a time range of the tracks into a new MP4 file.
package com.landedor.tutu.jni;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

public class MediaEditor {
    private MediaMetadataRetriever retriever;
    private int outWidth;
    private int outHeight;
    private int width;
    private int height;
    private int rotation;
    private long durationMs;
    private long posMs;

    /** Opens a video; outW x outH is the size getDecodeOneImage gives (0 x 0: probe only). 0 = ok. */
    public int startDecodeFile(String path, int outW, int outH, int flags) {
        destroy();
        retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            String rot = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            rotation = rot == null ? 0 : Integer.parseInt(rot);
        } catch (RuntimeException e) {
            destroy();
            return -1;
        }
        outWidth = outW;
        outHeight = outH;
        posMs = 0;
        return 0;
    }

    /** In seconds. */
    public double getDecodeFileDuration() {
        return durationMs / 1000.0;
    }

    public int getDecodeFileWidth() {
        return width;
    }

    public int getDecodeFileHeight() {
        return height;
    }

    public int getDecodeFileRotation() {
        return rotation;
    }

    public void setDecodeVideoPos(long ms) {
        posMs = ms;
    }

    /** Fills rgba with the frame at the set position, 4 bytes a pixel (R, G, B, A); below 0 on failure. */
    public int getDecodeOneImage(byte[] rgba) {
        if (retriever == null || outWidth <= 0 || outHeight <= 0 || rgba.length < outWidth * outHeight * 4) {
            return -1;
        }
        Bitmap frame = retriever.getFrameAtTime(posMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (frame == null) {
            return -1;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(frame, outWidth, outHeight, true).copy(Bitmap.Config.ARGB_8888, false);
        scaled.copyPixelsToBuffer(ByteBuffer.wrap(rgba, 0, outWidth * outHeight * 4));
        return 0;
    }

    /** Writes the part of in from startMs to endMs (from the key frame at or before startMs) to out. 0 = ok. */
    public int StartMediaClip(String in, String out, int arg0, int arg1, long startMs, long endMs) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(in);
            muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int count = extractor.getTrackCount();
            int[] tracks = new int[count];
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < count; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                tracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            MediaMetadataRetriever meta = new MediaMetadataRetriever();
            meta.setDataSource(in);
            String rot = meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            meta.release();
            muxer.setOrientationHint(rot == null ? 0 : Integer.parseInt(rot));
            muxer.start();
            extractor.seekTo(startMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstUs = -1;
            while (true) {
                info.size = extractor.readSampleData(buffer, 0);
                long timeUs = extractor.getSampleTime();
                if (info.size < 0 || timeUs > endMs * 1000) {
                    break;
                }
                if (firstUs < 0) {
                    firstUs = timeUs;
                }
                info.offset = 0;
                info.presentationTimeUs = timeUs - firstUs;
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
            return firstUs < 0 ? -1 : 0;
        } catch (Exception e) {
            return -1;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException e) {
                    // already failed above
                }
            }
        }
    }

    public void destroy() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing left to free
            }
            retriever = null;
        }
    }
}
