/*
 * Helpers that make media the tests can feed to the app: a solid blue JPEG, and a video file whose
 * contents Robolectric's shadows describe. video writes the file and then calls describe on it,
 * which registers duration, size, one frame per second and player info against the path. video
 * also registers an AVC track for MediaExtractor. All registrations are keyed by the path string,
 * so readers must use the exact same path.
 */
package com.quarerix.mobile.media;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A picture and a short video for the media tests: the file, and what the device's decoders tell of it. */
public class MediaFiles {

    /**
     * Writes a solid blue width x height JPEG at quality 90, overwriting any existing file.
     */
    public static File picture(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The mkdirs result is ignored; if the folder can't be made, opening the stream throws.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A 320x240 video of ms milliseconds with a frame every second. */
    public static File video(File file, int ms) throws IOException {
        // The file holds ms/10 zero bytes (5000 ms gives 500), and the same array is given to the
        // extractor as the track's samples.
        byte[] samples = new byte[ms / 10];
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(samples);
        }
        describe(file.getAbsolutePath(), ms);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), samples);
        return file;
    }

    /** What the decoders tell of the video at path (e.g. one the camera recorded). */
    public static void describe(String path, int ms) {
        // Duration, width and height are registered as strings, as MediaMetadataRetriever returns
        // them.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        // One frame per second from 0 to ms inclusive; 10000 ms gives 11 frames. Frame times are
        // registered in microseconds, hence t * 1000.
        for (long t = 0; t <= ms; t += 1000) {
            Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            // The red channel steps by 20 per second (3000 ms gives 60) and wraps at 256, so
            // neighbouring frames differ.
            frame.eraseColor(Color.rgb((int) (t / 1000 * 20 % 256), 80, 160));
            ShadowMediaMetadataRetriever.addFrame(path, t * 1000, frame);
        }
        // Player info with duration ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }
}
