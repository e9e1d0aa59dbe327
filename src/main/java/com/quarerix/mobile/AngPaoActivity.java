/*
 * Lets the user publish a red-packet topic by picking a picture, entering a packet count and an
 * amount, and then uploading. The picker returns the picture as a byte array, which is saved to a
 * file whose path is kept in mImageUrl and shown in the preview. Publishing validates the inputs,
 * shows a progress dialog and uploads the file to OSS in the background. The Handler then sends
 * the topic request with the stored OSS key and picture size, and on success opens the payment
 * screen with the amount in fen. The uploadTopic field is filled step by step along this path, so
 * the OSS upload must succeed before the topic request is sent.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.QGHttpHandlerAsyn;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.UploadTopic;
import com.quarerix.mobile.utils.StorageUtils;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.view.MakeVideoDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.Header;

import shouji.gexing.framework.utils.DebugUtils;
import shouji.gexing.framework.utils.FileUtils;
import shouji.gexing.framework.utils.UiUtils;

/**
 * 发布红包话题
 *
 */
public class AngPaoActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Set in onCreate and returned by getInstance, so other classes reach the current screen only
     * after it has been created.
     */
    private static AngPaoActivity angPaoActivity;
    private TextView backLast;
    private TextView takeTopic;
    private EditText angpaoNum;
    private EditText angpaoMoney;
    private ImageView angpao_add_pic;
    private View add_pic_layout;
    private LinearLayout pic_layout;
    private ImageView pic_choose_img;
    private ImageView angpao_pic;
    private ScrollView scrollview;
    private RelativeLayout angnum_layout;
    /**
     * Total amount in fen, filled by the publish click and read later by the Handler when the
     * topic request is sent.
     */
    private float money = 0;
    private int num = 0;
    private InputMethodManager imm = null;
    /**
     * Retry budget for failed picture uploads: it starts at 2, giving up to three attempts. It is
     * a field, so retries spent on one publish tap are not restored for later taps on the same
     * screen.
     */
    private int upload_pic_time=2;

    public static AngPaoActivity getInstance(){
        return angPaoActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_angpao_layout);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        angPaoActivity=this;
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one passed to startActivityForResult when the picture picker is
        // opened from onClick.
        if(resultCode == RESULT_OK && requestCode == 1) {
            //选择截图后：发布按钮位置下移
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) takeTopic.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.send_angpao_margintop2);
            //选择红包数量位置下移
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) angnum_layout.getLayoutParams();
            layoutParams2.topMargin = getResources().getDimensionPixelSize(R.dimen.angpao_num_margintop2);
            // The picker hands back the picture as raw bytes under the "bitmap" extra, and they
            // are written to a file so the later upload can read them by path.
            byte[] bmpByte = data.getByteArrayExtra("bitmap");

            // Passes ten times the byte count as the size argument. The folder suffix is appended
            // with or without a leading slash, so exactly one separator ends up before DCIM.
            String savePath = FileUtils.getSavePath(this, bmpByte.length*10);
            if(savePath.endsWith("/")) {
                savePath += "DCIM/Camera";
            } else {
                savePath += "/DCIM/Camera";
            }
            // The saved file's absolute path is the only record of the chosen picture. The publish
            // button refuses to continue while it is null.
            File ff = FileUtils.getFile(this, bmpByte, savePath, StorageUtils.getPhotoFileName());
            mImageUrl = ff.getAbsolutePath();
            fillGPUImageView();
        }
    }

    private String mImageUrl;


    /**
     * Swaps the add-picture placeholder for the preview and loads the saved file into it.
     */
    private void fillGPUImageView() {
        add_pic_layout.setVisibility(View.GONE);
        pic_layout.setVisibility(View.VISIBLE);
        // Only onLoadingComplete records the picture size on uploadTopic. If loading fails or is
        // cancelled, no width or height is stored before upload.
        ImageLoader.getInstance().displayImage("file:/"+mImageUrl, angpao_pic, Constant.SMALL_PICTURE_OPTIONS, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                int pic_width = loadedBitmap.getHeight();
                int pic_height = loadedBitmap.getWidth();
                uploadTopic.setPic_width(pic_width);//上传的宽高是互换的
                uploadTopic.setPic_height(pic_height);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }


    private void initView() {
        angnum_layout=(RelativeLayout) findViewById(R.id.angnum_layout);
        scrollview=(ScrollView) findViewById(R.id.scrollview);
        backLast = (TextView) findViewById(R.id.topic_back_iv);
        takeTopic=(TextView) findViewById(R.id.takeTopic);
        angpaoNum=(EditText) findViewById(R.id.new_topic_red_packet_num_et);
        angpaoMoney=(EditText) findViewById(R.id.new_topic_red_packet_amount_et);
        angpao_add_pic=(ImageView) findViewById(R.id.angpao_add_pic);
        add_pic_layout=findViewById(R.id.add_pic_layout);
        pic_layout=(LinearLayout) findViewById(R.id.pic_layout);
        pic_choose_img=(ImageView) findViewById(R.id.pic_choose_img);
        angpao_pic=(ImageView) findViewById(R.id.angpao_pic);
        uploadTopic = new UploadTopic();
        setListener();
    }

    private void setListener() {
        // Moving focus to the R.id.edittext view keeps both number fields unfocused at start, so
        // no keyboard opens until the user taps one of them.
        findViewById(R.id.edittext).requestFocus();
        angpaoNum.clearFocus();
        angpaoMoney.clearFocus();
        //如果图片太靠近屏幕底部，当InputMethodManager呼起来的时候，图片部分被盖住了
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.getInstance(this).getmScreenWidth());
        pic_layout.getChildAt(0).setLayoutParams(layoutParams2);
        backLast.setOnClickListener(this);
        angpao_add_pic.setOnClickListener(this);
        pic_choose_img.setOnClickListener(this);
        takeTopic.setOnClickListener(this);
        angpaoNum.setOnFocusChangeListener(this);
        angpaoMoney.setOnFocusChangeListener(this);
        angpaoNum.setOnClickListener(myEditTextClickListener);
        angpaoMoney.setOnClickListener(myEditTextClickListener);
    }

    @Override
    public void onClick(View v) {
        // Every click first pulls focus off the number fields. This fires onFocusChange with
        // false, which hides the keyboard.
        findViewById(R.id.edittext).requestFocus();
        angpaoNum.clearFocus();
        angpaoMoney.clearFocus();
        switch (v.getId()) {
            case R.id.topic_back_iv:
                // Finishing is delayed by 100 ms rather than done at once.
                backLast.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
                break;
            case R.id.angpao_add_pic:
            case R.id.pic_choose_img:
                // Both the add button and the preview's choose button open the same picker, with
                // result code 1 handled in onActivityResult.
                Intent intent=new Intent(this,ChooImg2VideoActivity.class);
                intent.putExtra("is_take_photo", true);
                intent.putExtra("isAngpao", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.takeTopic:
                if (mImageUrl == null) {
                    Toast.makeText(this, "请选择图片！", Toast.LENGTH_SHORT).show();
                } else {
                    // Checks run in a fixed order: picture, count text, then amount text. Each
                    // failure shows its own toast and stops.
                    if (angpaoNum.getText() == null || angpaoNum.getText().toString().equals("")) {
                        Toast.makeText(this, "请输入红包数量！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // Text that cannot be parsed becomes 0, which the num > 0 check below then
                        // rejects.
                        num = Integer.parseInt(angpaoNum.getText().toString());
                    } catch (NumberFormatException e) {
                        num = 0;
                    }
                    if (angpaoMoney.getText() == null || angpaoMoney.getText().toString().equals("")) {
                        Toast.makeText(this, "请输入红包金额！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // Example: "12.5" becomes 1250.0 fen.
                        money = Float.parseFloat(angpaoMoney.getText().toString()) * 100;//money 单位是分
                    } catch (NumberFormatException e) {
                        money = 0;
                    }
                    // A zero, negative or unreadable count or amount stops here without a toast.
                    if (num > 0 && money > 0) {
                        // The dialog is shown and the topic type set before the upload starts,
                        // because the upload callbacks rely on type 1 and on the dialog for
                        // dismissal.
                        if(checkAngpao()) {
                            showDialog();
                            uploadTopic.setType(1);
                            uploadTopic.setPicFile(mImageUrl);
                            uploadOssFile(mImageUrl, 1);
                        }

                    }
                }
            default:
                break;
        }
    }

    /**
     *  检查单个红包的金额及整个红包的总金额
     *  单个红包的金额不能低于0.1元
     * @return
     */
    private boolean checkAngpao(){
        // Limits in fen: at most 50 packets, at most 20000 fen in total, and at least 10 fen per
        // packet on average. For example, 3 packets with 0.2 yuan gives 20 / 3, about 6.7 fen, so
        // it is rejected. 5 packets with 1 yuan gives 20 fen each and passes.
        boolean bool=false;
        if(num > 50){
            Toast.makeText(this, getResources().getString(R.string.red_paket_num_err_tips), Toast.LENGTH_SHORT).show();
        }else if(money > 20000){
            Toast.makeText(this, getResources().getString(R.string.red_paket_amount_err_tips), Toast.LENGTH_SHORT).show();
        }else{
            // The caller has already ensured num > 0, so this division never divides by zero.
            if((money / num) < 10){
                Toast.makeText(this, getResources().getString(R.string.red_paket_amount_lack), Toast.LENGTH_SHORT).show();
            }else{
                bool = true;
            }
        }
        return bool;
    }

    /**
     * 上传文件到Oss,type:1代表话题图片
     *
     * @param path
     * @param type
     */
    private void uploadOssFile(final String path, final int type) {
        DebugUtils.error("upload file path---"+path);
        // The picture is uploaded as jpg into the "tutupic" bucket.
        String bucketName = "tutupic";
        String fileType = "jpg";
        // Without a logged-in user, nothing is uploaded and no Handler message is sent.
        if(MyApplication.getInstance().getUserinfo() == null) {
            return;
        }
        String uid = MyApplication.getInstance().getUserinfo().getUid();
        // The object key is built from the user id, and the same key is passed to the retry
        // through a new call.
        final String objectKey = ImageUtils.getOssFileName(uid, fileType);
        FileInputStream inStream;
        try {
            inStream = new FileInputStream(path);
            // Reads the whole file into memory in 1 KB chunks, because the OSS data object takes a
            // byte array rather than a stream.
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            final byte[] data = outStream.toByteArray();
            final OSSBucket bucket = MyApplication.ossService.getOssBucket(bucketName);
            OSSData mOSSData = MyApplication.ossService.getOssData(bucket, objectKey);
            mOSSData.setData(data, fileType);
            MobclickAgent.onEvent(this, "oss_upload_file_num");
            // The callbacks do not touch views directly. Success and final failure are forwarded
            // through the Handler as messages 0 and 1.
            mOSSData.uploadInBackground(new SaveCallback() {
                @Override
                public void onSuccess(String objectKey) {
                    MobclickAgent.onEvent(AngPaoActivity.this, "oss_upload_file_success_num");
                    // The key reported by OSS is stored on uploadTopic. uploadTopic() checks for
                    // it and returns early if it is empty.
                    if(type == 1) {
                        uploadTopic.setOssPicUri(objectKey);
                    }
                    DebugUtils.error("oss upload success-------"+objectKey);
                    // Message 0 makes the Handler send the topic request with the current money
                    // and num fields.
                    handler.sendEmptyMessage(0);
                }
                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize) {
                    DebugUtils.error("oss upload onProgress-------"+objectKey + " percent:----"+byteCount / totalSize * 100 + "/100");
                }

                @Override
                public void onFailure(String objectKey, OSSException ossException) {
                    DebugUtils.error("oss upload failure-------"+objectKey);
                    MobclickAgent.onEvent(AngPaoActivity.this, "oss_upload_file_failed_num");
                    // Each failure starts a fresh upload of the same path while budget remains.
                    // With a budget of 2, the third failure sends message 1.
                    if(type == 1 && upload_pic_time>0) {
                        //图片失败两次，流程终止
                        upload_pic_time--;
                        uploadOssFile(path, type);
                    } else {
                        // Message 1 ends the publish on the main thread.
                        handler.sendEmptyMessage(1);
                    }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created during activity construction, so its messages are handled on the main thread, where
     * the dialog and toast can be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    uploadTopic(uploadTopic, money, num);
                    break;
                case 1:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(AngPaoActivity.this, R.string.error_network_tip, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    public TopicInfo topicInfo;
    public UploadTopic uploadTopic;
    /**
     * Sends the topic request using the OSS key, the picture size and the other fields stored on
     * uploadtopic. The amount and count are passed along only for the payment step.
     */
    private void uploadTopic(UploadTopic uploadtopic, final float totalmoney, final int totalnum) {
        final String picPath=uploadtopic.getPicFile();
        final File uploadPicFile = new File(picPath);
        // A picture topic without an OSS key is not sent.
        if (uploadtopic.getType() ==1 && (uploadtopic.getOssPicUri() == null || (uploadtopic.getOssPicUri()).equals(""))) {
            return;
        }
        /**
         * 不传输话题描述
         */
        uploadtopic.setTopicDesc("");
        MobclickAgent.onEvent(this, "send_topic_total_num");
        QGHttpRequest.getInstance().addTopicRequestNew(this, uploadtopic.getType(), uploadtopic.getOssPicUri(), uploadtopic.getOssVideoUri(), uploadtopic.getVideoTime(),
                uploadtopic.getTopicDesc(), uploadtopic.getPointId(), uploadtopic.getPointText(), uploadtopic.getIsName(),(uploadtopic.getPic_width())+"",(uploadtopic.getPic_height())+"" , new QGHttpHandlerAsyn<TopicInfo>(this) {

            @Override
            public void onGetDataSuccess(TopicInfo data) {
                MobclickAgent.onEvent(AngPaoActivity.this, "send_topic_success_num");
                if (data == null) {
                    return;
                }
                topicInfo = data;
                // After the success broadcast, the local picture file is deleted, since the server
                // now holds the uploaded copy.
                RequestService.sendUploadTopicSuccessBrocat(AngPaoActivity.this, null, data);
                if(uploadPicFile.exists()) {
                    uploadPicFile.delete();
                }
                // A null response returns earlier, so payment opens only for a returned topic with
                // an id.
                startPayActivity(data.getTopicid(), totalmoney, totalnum);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (dialog != null) {
                    dialog.dismiss();
                }
                MobclickAgent.onEvent(AngPaoActivity.this, "send_topic_err_num");
                // Only the first digit of the status code is kept for the event name. For example,
                // 404 gives "send_topic_4xx_err_num".
                String errCode = statusCode+"";
                if(errCode != null && errCode.length() > 0) {
                    errCode = errCode.substring(0, 1);
                    MobclickAgent.onEvent(AngPaoActivity.this, "send_topic_"+errCode+"xx_err_num");
                }
                if(responseString == null && throwable != null && throwable.getMessage() != null) {
                    throwable.getMessage();
                }
            }
        });
    }

    /**
     * Opens the payment screen, marked as coming from the red-packet flow.
     */
    private void startPayActivity(String topicid,float totalmoney,int totalnum){
        Intent intent=new Intent(this,SelectPaymentActivity.class);
        // The amount is sent in fen as an integer string, with any fraction truncated by the cast.
        // For example, 1250.0 becomes "1250".
        intent.putExtra("amount", (int) totalmoney + "");
        intent.putExtra("topicid", topicid);
        intent.putExtra("totalnum", totalnum);
        intent.putExtra("isFromAngpao", true);
        startActivity(intent);
    }

    MakeVideoDialog dialog;

    /**
     * Nothing is shown once the activity is finishing, and dialog then keeps its previous value.
     */
    private void showDialog() {
        if (!isFinishing()) {
            dialog = new MakeVideoDialog(this, Gravity.CENTER);
            View view = LayoutInflater.from(this).inflate(R.layout.make_video_progress, null);
            ImageView imgIv = ((ImageView) view.findViewById(R.id.make_video_progress_iv));
            final TextView numTextView = ((TextView) view.findViewById(R.id.tip_val));
            LinearLayout mvlayout = (LinearLayout) view.findViewById(R.id.mvlayout_ll);
            LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelOffset(R.dimen.make_video_progress_width),
                    getResources().getDimensionPixelOffset(R.dimen.make_video_progress_height));
            // Centres the progress box over a square area below the action bar. For example, a 48
            // px bar, a 1080 px screen width and a 200 px box give 48 + (1080 − 200) / 2 = 488 px.
            layoutP.topMargin = getResources().getDimensionPixelOffset(R.dimen.action_bar_height)
                    + (UiUtils.getInstance(this).getmScreenWidth() - getResources().getDimensionPixelOffset(R.dimen.make_video_progress_height)) / 2;
            mvlayout.setLayoutParams(layoutP);
            // The progress image's drawable must be an AnimationDrawable, and it is started before
            // the dialog is shown.
            AnimationDrawable animationDrawable = (AnimationDrawable) imgIv.getDrawable();
            animationDrawable.start();
            dialog.showFullScreen(view);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed and cleared on pause, so a later message 1 finds it null and
        // only shows the toast.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (b) {
            scrollviewScroll();
        } else if(!angpaoNum.hasFocus() && !angpaoMoney.hasFocus()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * Waits 200 ms so the keyboard's layout change can settle before the sizes are measured.
     */
    private void scrollviewScroll() {
        scrollview.postDelayed(new Runnable() {

            @Override
            public void run() {
                // off is how far the content extends past the viewport, clamped to 0 when the
                // content fits.
                int off = scrollview.getChildAt(0).getMeasuredHeight() - scrollview.getMeasuredHeight();
                if (off < 0) {
                    off = 0;
                }
                // ScrollView clamps smoothScrollBy to its maximum scroll, so asking for twice the
                // overflow ends at the bottom. For example, with 1600 px of content and a 1000 px
                // viewport, off is 600, and 1200 is requested but the scroll stops at 600.
                scrollview.smoothScrollBy(0, off * 2);
            }
        }, 200);
    }

    /**
     * Handles taps on a field that already has focus, where no focus change fires to trigger the
     * scroll.
     */
    private View.OnClickListener myEditTextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            EditText editText = (EditText) v;
            // Scrolls only when the window's soft input mode is set to something other than
            // unspecified.
            if (editText.hasFocus()) {
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    scrollviewScroll();
                }
            }
        }
    };


}
