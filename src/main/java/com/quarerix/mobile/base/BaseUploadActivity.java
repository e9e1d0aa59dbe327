package com.quarerix.mobile.base;

import android.content.Intent;

import com.quarerix.mobile.FFmpegRecorderActivity;

import java.io.File;

/**
 * Base of the screens that post a photo or video: the system camera gives a picture, which is
 * made small (square when asked) and handed to the IUploadCall.
 */
public class BaseUploadActivity extends BaseActivity {

    public interface IUploadCall {
        void onPictureReady(File file);
    }

    /** The camera's photo, and the picture made from it that is handed on. */
    protected File mCurrentPhotoFile;
    protected File mCropPhotoFile;
    private IUploadCall mUploadCall;
    private boolean mIsCrop;

    /** Who gets the pictures of this screen, and whether they are cut square. */
    public void modifyPicture(IUploadCall call, boolean isCrop) {
        mUploadCall = call;
        mIsCrop = isCrop;
    }

    public void getPicFromCapture() {
        mCurrentPhotoFile = PhotoPicker.startCapture(this);
    }

    /** The short-video recorder. */
    public void startRecoderActivity() {
        startActivityForNew(new Intent(this, FFmpegRecorderActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && mUploadCall != null) {
            File file = PhotoPicker.getResult(this, requestCode, data, mCurrentPhotoFile, mIsCrop);
            if (file != null) {
                mCropPhotoFile = file;
                mUploadCall.onPictureReady(file);
            }
        }
    }
}
