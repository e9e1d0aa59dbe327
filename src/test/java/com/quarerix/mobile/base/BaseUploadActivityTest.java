/*
 * Tests the camera path of BaseUploadActivity: modifyPicture registers a callback,
 * getPicFromCapture starts the camera for a result, and the returned photo has to reach the
 * callback. MediaProvider is registered under the media store's authority so the device's media
 * store can answer while the test runs. The test takes the camera's place by writing a JPEG to the
 * requested output path and then delivering RESULT_OK.
 */
package com.quarerix.mobile.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseUploadActivityTest {

    /** The device's media store, which Android asks about a file:// camera output: it stays. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * Returning true lets the provider be created; the data methods below answer nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void capturedPhotoIsHandedToTheUploadCall() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        BaseUploadActivity activity = Robolectric.buildActivity(BaseUploadActivity.class).setup().get();
        final List<File> handed = new ArrayList<File>();
        activity.modifyPicture(new BaseUploadActivity.IUploadCall() {
            @Override
            public void onPictureReady(File file) {
                handed.add(file);
            }
        }, true);

        activity.getPicFromCapture();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is asked to write to mCurrentPhotoFile's path.
        assertEquals(activity.mCurrentPhotoFile.getAbsolutePath(), output.getPath());

        // the camera app writes its photo where it was asked to
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        // The result carries no data intent, so the photo can only be found through the output
        // path.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        assertEquals(1, handed.size());
        // The callback gets mCropPhotoFile, which has to be non-empty.
        assertEquals(activity.mCropPhotoFile, handed.get(0));
        assertTrue(handed.get(0).length() > 0);
    }
}
