package com.quarerix.mobile.base;

import android.content.Intent;

import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.application.MyApplication;

import java.io.File;

/**
 * BaseUploadActivity for the screens that hold support fragments: the system camera or gallery
 * gives a picture, which is made small (square when asked) and handed to the IUploadCall.
 */
public class BaseUploadFragmentActivity extends BaseFragmentActivity {

    public interface IUploadCall extends BaseUploadActivity.IUploadCall {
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

    /** The user who is logged in. */
    public TutuUsers getUsers() {
        return MyApplication.getInstance().getUserinfo();
    }

    public void getPicFromCapture() {
        mCurrentPhotoFile = PhotoPicker.startCapture(this);
    }

    public void getPicFromContent() {
        PhotoPicker.startPick(this);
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
