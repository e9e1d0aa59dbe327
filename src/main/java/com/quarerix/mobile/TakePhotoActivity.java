/*
 * Runs a full-screen camera preview with a crop-border overlay. It lets the user toggle the torch,
 * swap between front and back cameras, take a picture through CameraInterface, then keep or delete
 * it, pick a gallery image instead, or go to video recording. The camera is opened in onStart or
 * onResume only while mCamera is null, and configured and started by setStartPreview. It is
 * released in onPause, surfaceDestroyed and backAction, so every path that reopens it checks for
 * null first. receiveBitMap switches the screen to review mode, and isVisibleGoneView(true)
 * returns it to preview mode.
 */
package com.quarerix.mobile;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.utils.CamParaUtil;
import com.quarerix.mobile.utils.DisplayUtil;
import com.quarerix.mobile.utils.StorageUtils;
import com.quarerix.mobile.view.CameraCropBorderView;

import java.io.File;
import java.io.IOException;
import java.util.List;

import shouji.gexing.framework.utils.FileUtils;

/**
 * 拍照页面
 */
public class TakePhotoActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private SurfaceView surfaceView;
    private FrameLayout fl_surface_parent;
    private ImageView ok_pic_iv, delete_pic_iv;
    private ImageView choose_pic_iv;
    private ImageView switch_make_video_iv;
    private ImageView take_ptoto_menu_iv;
    private TextView takePhotoFlush;
    private ImageView switchCarmeraIv;
    /**
     * Filled once in initUI from DisplayUtil.getScreenMetrics; later used for the surface size,
     * the review image height and camera size selection.
     */
    private int mScreenWidth, mScreenHeight;
    /**
     * Path of the captured photo now under review; set by receiveBitMap, read by the confirm and
     * delete buttons and by deleteTempImageFile.
     */
    private String getImageViewPath;
    private SurfaceHolder mHolder;
    /**
     * Stays -1 until initViewParams stores the screen ratio, which CamParaUtil then uses to choose
     * picture and preview sizes.
     */
    private float previewRate = -1f;
    private ImageView mGetImgView;
    private ImageLoader imageLoader;
    private boolean isFlashOn = false;
    /**
     * Null whenever the camera is released; onStart, onResume and the switch button rely on that
     * to decide whether to open one.
     */
    private Camera mCamera;
    /**
     * Holds the last camera index whose facing matched cameraSelection. It is never reset to -1,
     * so a search with no match keeps the earlier index, and -1 only survives if no camera ever
     * matched.
     */
    public int defaultCameraId = -1;
    public int defaultScreenResolution = -1;
    /**
     * Compared directly with CameraInfo.facing, so 0 selects CAMERA_FACING_BACK and 1 selects
     * CAMERA_FACING_FRONT.
     */
    public int cameraSelection = 0;
    private String mFirstImgPath;// 相册中最近拍摄的一张照片路径
    /**
     * Parameters of the open camera, re-read at the end of setStartPreview; the flash button edits
     * this object and applies it again.
     */
    private Parameters mParamsCamera;
    private CameraCropBorderView cropBorderView;
    /**
     * Thumbnail options for the gallery icon: default drawable while loading, on empty URI or on
     * failure, corners rounded by 10, and no memory cache.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY) // 防止内存溢出
            .bitmapConfig(Bitmap.Config.RGB_565) // 降低内存的
            .considerExifParams(true).showStubImage(R.drawable.photo_default_img) // 在ImageView加载过程中显示图片
            .showImageForEmptyUri(R.drawable.photo_default_img) // image连接地址为空时
            .showImageOnFail(R.drawable.photo_default_img) // image加载失败
            .displayer(new RoundedBitmapDisplayer(10)) // 设置成圆角图片
            .cacheInMemory(false).build(); // 构建完成

    /**
     * Set only in initViewParams from the system flash feature; gates both the flash icon and the
     * flash click handler.
     */
    private boolean hasFlushFeature = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        imageLoader = ImageLoader.getInstance();
        // Order matters: initUI reads the screen size and finds the views that initViewParams and
        // initData then configure.
        initUI();
        initViewParams();
        initData();
        // Must run before showLastImage, which reads the mFirstImgPath it fills in.
        getLatestImagePath();// 获取相册中最新一张照片
        showLastImage();// 赋值显示在UI上
    }

    /**
     * 设置显示最近的一张图片
     */
    private void showLastImage() {
        // Null when the query found no image or returned no cursor, so the default drawable is
        // shown instead.
        if (mFirstImgPath != null) {
            imageLoader.displayImage("file://" + mFirstImgPath, choose_pic_iv, options);
        } else {
            choose_pic_iv.setImageResource(R.drawable.photo_default_img);
        }
    }

    /**
     * 获取相册中的最近拍摄的一张照片的路径
     */
    private void getLatestImagePath() {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;// 得到系统存储图片的路径
        String key_MIME_TYPE = MediaStore.Images.Media.MIME_TYPE;
        String key_DATA = MediaStore.Images.Media.DATA;
        ContentResolver mContentResolver = getContentResolver();
        // 查询条件
        String selection = key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=?";
        // Fills the three ? placeholders in order, matching any of the three image MIME types.
        String[] selectionArgs = { "image/jpg", "image/jpeg", "image/png" };
        // 排序方式
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED;

        // Only the DATA column is projected; with no ASC or DESC the rows are sorted ascending by
        // modification time, so the newest image is the last row.
        Cursor cursor = mContentResolver.query(mImageUri, new String[] { key_DATA }, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            // moveToLast returns false on an empty cursor, leaving mFirstImgPath null.
            if (cursor.moveToLast()) {
                mFirstImgPath = cursor.getString(0);
            }
            cursor.close();
        }


    }

    /**
     * Function : 初始化surfaceview <br/>
     */
    private void initUI() {
        Point screenSize = DisplayUtil.getScreenMetrics(this);
        mScreenWidth = screenSize.x;
        mScreenHeight = screenSize.y;

        fl_surface_parent = (FrameLayout) findViewById(R.id.fl_surface_parent);
        surfaceView = (SurfaceView) findViewById(R.id.camera_surfaceview);
        takePhotoFlush = (TextView) findViewById(R.id.take_photo_switch_flush_iv);
        takePhotoFlush.setOnClickListener(this);
        switchCarmeraIv = (ImageView) findViewById(R.id.take_photo_switch_carmera_iv);
        switchCarmeraIv.setOnClickListener(this);
        choose_pic_iv = (ImageView) findViewById(R.id.choose_pic_iv);// 选择图片小图标
        delete_pic_iv = (ImageView) findViewById(R.id.delete_pic_iv);
        take_ptoto_menu_iv = (ImageView) findViewById(R.id.take_ptoto_menu_iv);
        switch_make_video_iv = (ImageView) findViewById(R.id.switch_make_video_iv);
        ok_pic_iv = (ImageView) findViewById(R.id.ok_pic_iv);

        // 初始化带取景框裁剪的surfaceview
        LinearLayout layout = (LinearLayout) findViewById(R.id.crop_border_view_ll);
        mGetImgView = (ImageView) findViewById(R.id.get_img_iv);
        // Makes the review image square, as wide as the screen; for example, a 1080-wide screen
        // gives a 1080 by 1080 view.
        mGetImgView.getLayoutParams().height = mScreenWidth;
        // The crop border overlay is created in code and stretched to fill its LinearLayout
        // container.
        cropBorderView = new CameraCropBorderView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        cropBorderView.setLayoutParams(layoutParams);
        layout.addView(cropBorderView);
    }

    /**
     * Function : 根据机器的分辨率设置控件的大小 <br/>
     */
    private void initViewParams() {
        // 如果有前置摄像头，显示切换摄像头的图标
        if (this.getPackageManager().hasSystemFeature("android.hardware.camera.front")) {
            // Without a front camera the switch icon keeps whatever visibility the layout gives
            // it.
            switchCarmeraIv.setVisibility(View.VISIBLE);
        }

        if (this.getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
            hasFlushFeature = true;
        }

        // FrameLayout parameters sized to the full screen, so the preview fills the display.
        LayoutParams params = new LayoutParams(mScreenWidth, mScreenHeight);
        previewRate = DisplayUtil.getScreenRate(this); // 默认全屏的比例预览
        surfaceView.setLayoutParams(params);
    }

    /**
     * Function : 处理相机功能的代码 <br/>
     */
    private void initData() {
        mHolder = surfaceView.getHolder();
        // A transparent surface format lets the views layered over the preview show through.
        mHolder.setFormat(PixelFormat.TRANSPARENT); // 设置透明
        // Push buffers are required for camera preview on old API levels; newer versions ignore
        // this call.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registers this activity so the surface callbacks below restart or release the preview.
        mHolder.addCallback(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onResume repeats this check, so whichever runs first opens the camera and the other sees
        // a non-null mCamera.
        if (checkCameraHardware(this) && (mCamera == null)) {
            mCamera = getCamera();
            if (mHolder != null) {
                setStartPreview(mCamera, mHolder);
            }
        }
    }

    /**
     * Function : 获取相机对象 <br/>
     * @return
     */
    private Camera getCamera() {
        Camera camera;
        try {
            // getNumberOfCameras and getCameraInfo exist only from API 9, hence the check for
            // versions above 8.
            if (Build.VERSION.SDK_INT > 8) {
                int numberOfCameras = Camera.getNumberOfCameras();
                CameraInfo cameraInfo = new CameraInfo();
                // The last match wins; with back cameras at indexes 0 and 2 and cameraSelection 0,
                // defaultCameraId ends at 2.
                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == cameraSelection)
                    {
                        defaultCameraId = i;
                    }
                }
            }
            if (defaultCameraId >= 0) {
                camera = Camera.open(defaultCameraId);
            } else {
                // The no-argument open picks the first back-facing camera.
                camera = Camera.open();
            }
            if (hasFlushFeature) //有闪光灯的设备才显示图标
            {
                // The front camera hides the flash icon; the back camera shows it reset to the
                // "open" text, because a newly opened camera starts with flash off.
                if (cameraSelection == 1) //只有后摄才显示闪光
                {
                    takePhotoFlush.setVisibility(View.GONE);
                } else {
                    takePhotoFlush.setVisibility(View.VISIBLE);
                    takePhotoFlush.setText(R.string.camera_open_tip);
                    isFlashOn = false;
                }
            }
        } catch (Exception e) {
            // Any open failure (camera busy or missing) yields null, which setStartPreview
            // ignores.
            camera = null;
            Log.e("camtag", "Camera is not available (in use or does not exist)");
        }
        return camera;
    }

    /**
     * Function : 开启预览 <br/>
     * @param camera
     * @param holder
     */
    private void setStartPreview(Camera camera, SurfaceHolder holder) {
        // With a null camera nothing is configured or started.
        if (camera != null) {
            mParamsCamera = camera.getParameters();
            mParamsCamera.setPictureFormat(ImageFormat.JPEG);
            Log.e("camtag", "mScreenWidth..." + mScreenWidth + "....mScreenHeight...." + mScreenHeight);
            // The supported sizes here are only logged and not used for the choice below.
            List<Size> resolutionList = mParamsCamera.getSupportedPictureSizes();
            if (resolutionList != null && resolutionList.size() > 0) {
                Log.e("camtag", "sizes..." + resolutionList.size());
                for (int i = 0; i < resolutionList.size(); i++) {
                    Size size = resolutionList.get(i);
                    Log.e("camtag", "width..." + size.width + ",,,,height..." + size.height);
                }
            }
            // Picture and preview sizes are tuned only for the back camera; the front camera keeps
            // its default sizes.
            if (cameraSelection == 0) { //后摄

                int maxWidth = 0;
                int maxHeight = 0;
                List<Size> sizes = mParamsCamera.getSupportedPictureSizes();
                for (Size size : sizes) {
                    // Replaces the pair whenever either side is larger, so it ends on the last
                    // size that beat the previous one in width or height, not the largest area;
                    // for example, 4000x3000 then 3000x4500 ends at 3000x4500. The result is only
                    // logged.
                    if (size.width > maxWidth || size.height > maxHeight) {
                        maxWidth = size.width;
                        maxHeight = size.height;
                    }
                }
                Log.e("camtag", "maxWidth..." + maxWidth + ",,,,maxHeight..." + maxHeight);
                // CamParaUtil chooses sizes from the supported lists using the screen ratio and
                // screen height.
                Size pictureSize = CamParaUtil.getInstance().getPropPictureSize(mParamsCamera.getSupportedPictureSizes(), previewRate, mScreenHeight);
                Size previewSize = CamParaUtil.getInstance().getPropPreviewSize(mParamsCamera.getSupportedPreviewSizes(), previewRate, mScreenHeight);
                Log.e("camtag", "width000..." + pictureSize.width + ",,,,height000..." + pictureSize.height);
                mParamsCamera.setPictureSize(pictureSize.width, pictureSize.height);
                mParamsCamera.setPreviewSize(previewSize.width, previewSize.height);

            }
            // In portrait the sensor image is rotated 90 degrees so the preview appears upright;
            // landscape needs no rotation.
            if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                // "竖屏"
                camera.setDisplayOrientation(90);
            } else {
                camera.setDisplayOrientation(0);
            }
            List<String> focusModes = mParamsCamera.getSupportedFocusModes();
            // Continuous-video focus keeps refocusing without autoFocus calls, and is set only
            // where the camera lists it.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                mParamsCamera.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            // All parameter changes are applied in one call before the preview starts.
            camera.setParameters(mParamsCamera);
            try {
                // If attaching the surface fails, the IOException is printed and the preview is
                // not started.
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Re-read so later flash changes build on the values the camera actually accepted.
            mParamsCamera = camera.getParameters();
        }
    }

    /**
     * Function : 检查设备是否有摄像头 <br/>
     * @param context
     * @return
     */
    private boolean checkCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo_close_iv: // 退出按钮
                backAction();
                break;
            case R.id.take_photo_switch_flush_iv://闪光灯
                // Requires an open camera, since mParamsCamera belongs to it and is applied right
                // away.
                if (hasFlushFeature && mCamera != null) {
                    if (isFlashOn)
                    {
                        isFlashOn = false;
                        takePhotoFlush.setText(R.string.camera_open_tip);
                        mParamsCamera.setFlashMode(Parameters.FLASH_MODE_OFF); //关闭闪光
                    } else {
                        isFlashOn = true;
                        takePhotoFlush.setText(R.string.camera_close_tip);
                        // Torch mode keeps the light on continuously rather than firing only at
                        // capture.
                        mParamsCamera.setFlashMode(Parameters.FLASH_MODE_TORCH); // 开启闪光灯模式
                    }
                    mCamera.setParameters(mParamsCamera);
                }
                break;
            case R.id.take_photo_switch_carmera_iv://摄像头动态切换
                // 切换前后摄像头
                cameraSelection = cameraSelection == 0 ? 1 : 0;
                try {
                    // Looks for the camera index facing the newly chosen side, just as getCamera
                    // does.
                    if (Build.VERSION.SDK_INT > 8) {
                        int numberOfCameras = Camera.getNumberOfCameras();
                        CameraInfo cameraInfo = new CameraInfo();
                        for (int i = 0; i < numberOfCameras; i++) {
                            Camera.getCameraInfo(i, cameraInfo);
                            if (cameraInfo.facing == cameraSelection)
                            {
                                defaultCameraId = i;
                            }
                        }
                    }
                    // The current camera must be released before another is opened, since a camera
                    // has only one client at a time.
                    releaseCamera();
                    if (defaultCameraId >= 0) {
                        mCamera = Camera.open(defaultCameraId);
                    } else {
                        mCamera = Camera.open();
                    }
                    setStartPreview(mCamera, mHolder);
                } catch (Exception e) {
                    // On failure the selection flips back and getCamera reopens the previous side;
                    // the break skips the flash update below because getCamera already set the
                    // icon.
                    e.printStackTrace();
                    releaseCamera();
                    cameraSelection = cameraSelection == 0 ? 1 : 0;
                    mCamera = getCamera();
                    setStartPreview(mCamera, mHolder);
                    break;
                }
                // Same flash icon rule as in getCamera: hidden for the front camera, shown and
                // reset to off for the back camera.
                if (hasFlushFeature) //有闪光灯的设备才显示图标
                {
                    if (cameraSelection == 1) //只有后摄才显示闪光
                    {
                        takePhotoFlush.setVisibility(View.GONE);
                    } else {
                        takePhotoFlush.setVisibility(View.VISIBLE);
                        takePhotoFlush.setText(R.string.camera_open_tip);
                        isFlashOn = false;
                    }
                }
                break;
            case R.id.choose_pic_iv: // 跳转到选择相册照片
                // Opens the gallery chooser with is_take_photo set; its picked image returns
                // through onActivityResult.
                Intent intent = new Intent(TakePhotoActivity.this, ChooImg2VideoActivity.class);
                intent.putExtra("is_take_photo", true);
                // onActivityResult reads the picked picture under request code 11
                startActivityForResult(intent, 11);
                break;
            case R.id.delete_pic_iv:
                // Returns to preview mode, then removes the captured file from storage.
                isVisibleGoneView(true);
                deleteTempImageFile();
                break;
            case R.id.take_ptoto_menu_iv: // 拍照
                // Passes the open camera, the crop overlay and this activity to CameraInterface
                // for the capture.
                CameraInterface.getInstance().doTakePicture(mCamera, cropBorderView, this);
                break;
            case R.id.switch_make_video_iv: // 拍摄视频
                startActivityForNew(new Intent(this, FFmpegRecorderActivity.class));
                break;
            case R.id.ok_pic_iv:
                // The screen returns to preview mode even if no photo path exists; the hand-off
                // happens only for a non-empty path.
                isVisibleGoneView(true);
                if (getImageViewPath != null && !"".equals(getImageViewPath)) {
                    File file = new File(getImageViewPath);
                    // The photo file is handed over through the application object, not the
                    // intent.
                    MyApplication.getInstance().themeFile = file;
                    Intent cmIntent = new Intent(TakePhotoActivity.this, CommentActivity.class);
                    cmIntent.putExtra("theme", true);
                    startActivityForNew(cmIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Function : 删除临时生成的照片 <br/>
     */
    private void deleteTempImageFile() {
        // A null or empty path means there is no capture to delete.
        if (getImageViewPath != null && !"".equals(getImageViewPath)) {
            File imageFile = new File(getImageViewPath);
            if (imageFile != null && imageFile.exists()) {
                imageFile.delete();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11:
                    // A picked gallery image replaces any unconfirmed capture, so that file is
                    // deleted first.
                    deleteTempImageFile();
                    // The chooser returns the image bytes under the "bitmap" extra.
                    byte[] b = data.getByteArrayExtra("bitmap");
                    // Passes ten times the byte count as the size argument; for example, 200,000
                    // bytes gives 2,000,000.
                    String filepath = FileUtils.getSavePath(TakePhotoActivity.this, (b.length * 10));
                    // Appends DCIM/Camera with exactly one separator, so both "/sdcard" and
                    // "/sdcard/" become "/sdcard/DCIM/Camera".
                    if (filepath.endsWith("/")) {
                        filepath += "DCIM/Camera";
                    } else {
                        filepath += "/DCIM/Camera";
                    }
                    // Writes the bytes to a new file whose name comes from
                    // StorageUtils.getPhotoFileName.
                    File file = FileUtils.getFile(TakePhotoActivity.this, b, filepath, StorageUtils.getPhotoFileName());
                    // Same hand-off as the confirm button: the file goes into themeFile and
                    // CommentActivity opens with theme set.
                    MyApplication.getInstance().themeFile = file;
                    Intent intent = new Intent(TakePhotoActivity.this, CommentActivity.class);
                    intent.putExtra("theme", true);
                    startActivityForNew(intent);
                    break;

            }
        }
    }


    /**
     * 按下返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (returns true) after releasing the camera and finishing; other keys get
        // the default handling.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backAction();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 释放相机并退出页面
     */
    private void backAction() {
        // The camera is released before finish so it is not held while the activity closes.
        releaseCamera();// 退出的时候要摧毁camera
        finish();
        // Slide animations for leaving this screen.
        TakePhotoActivity.this.overridePendingTransition(R.anim.main_translatexf100to0,
                R.anim.main_translatex0to100);
    }

    // 接收bitmap
    public void receiveBitMap(Bitmap b, String imagepath) {
        // Switches to review mode: preview hidden, captured image with delete and confirm shown.
        isVisibleGoneView(false);
        // A null bitmap leaves the previous image in place, but the path below is still stored.
        if (b != null) {
            mGetImgView.setImageBitmap(b);
        }

        getImageViewPath = imagepath;
    }

    /**
     * true means preview mode and false means review mode; each branch shows or hides the same six
     * views in opposite ways.
     */
    private void isVisibleGoneView(boolean flag) {
        if (flag) {
            fl_surface_parent.setVisibility(View.VISIBLE);
            mGetImgView.setVisibility(View.INVISIBLE);
            delete_pic_iv.setVisibility(View.GONE);
            ok_pic_iv.setVisibility(View.GONE);
            choose_pic_iv.setVisibility(View.VISIBLE);
            switch_make_video_iv.setVisibility(View.VISIBLE);

        } else {
            fl_surface_parent.setVisibility(View.GONE);
            mGetImgView.setVisibility(View.VISIBLE);
            delete_pic_iv.setVisibility(View.VISIBLE);
            ok_pic_iv.setVisibility(View.VISIBLE);
            choose_pic_iv.setVisibility(View.GONE);
            switch_make_video_iv.setVisibility(View.GONE);
        }
        // The shutter is disabled in review mode, so a second capture cannot start until the photo
        // is kept or deleted.
        take_ptoto_menu_iv.setClickable(flag);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Starts the preview once the surface exists, using the holder saved in initData.
        setStartPreview(mCamera, mHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview is stopped before restarting with new parameters; the empty catch covers a
        // preview that is not running and a null mCamera.
        if (mHolder.getSurface() != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
            }
            setStartPreview(mCamera, mHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here frees the camera whenever the surface goes away; the view reference is
        // dropped too.
        releaseCamera();
        surfaceView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the camera released in onPause and restarts the preview.
        if (checkCameraHardware(this) && (mCamera == null)) {
            mCamera = getCamera();
            setStartPreview(mCamera, mHolder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause so other apps can use it. onResume reopens it.
        releaseCamera();
    }

    /**
     * Function : Camera is a shared resource and must be released 相机是一个共享资源并具须释放 <br/>
     */
    private void releaseCamera() {
        if (mCamera != null) {
            // The preview callback is cleared first so no frame arrives during stop and release.
            mCamera.setPreviewCallback(null); // 停止接收预览图片
            mCamera.stopPreview();
            mCamera.release(); // 释放camera
            // Set to null so the onStart, onResume and switch paths know a new camera must be
            // opened.
            mCamera = null;
        }
    }


}
