/*
 * Bottom-anchored share sheet for a live broadcast topic. Tapping one of the five platform buttons
 * closes the dialog and checks that the platform's client app is installed, with Sina Weibo
 * skipping that check. It then builds and sends the share through ShareUtils. Title and text
 * depend on whether the logged-in user owns the topic, the link carries the topic id, and the
 * picture comes from ImageLoader's disk cache when available. Nothing is shared when the topic or
 * the logged-in user is null.
 */
package com.quarerix.mobile.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.R;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.utils.ShareUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * 分享到好友，朋友圈，QQ，QQ空间，微博；
 * 
 */
public class LiveShareDialog extends Dialog implements View.OnClickListener {

	private final Activity mContext;
	/**
	 * Obtained once from the Umeng social SDK for this activity and used here only to check
	 * whether a platform's client is installed.
	 */
	private final UMShareAPI mShareAPI;

	// 直播分享时的主贴数据
	private TopicInfo mTopicInfo = null;

	public LiveShareDialog(Activity ctx, TopicInfo info) {
		super(ctx, R.style.live_share_dialog);
		// 设置Dialog显示在屏幕底部
		getWindow().setGravity(Gravity.BOTTOM);
		// 点击Dialog外部时关闭
		setCanceledOnTouchOutside(true);

		mContext = ctx;
		mTopicInfo = info;
		mShareAPI = UMShareAPI.get(mContext);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_live_share);
		// 弹窗的大小为屏幕的宽度
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		this.findViewById(R.id.ll_live_share_qq).setOnClickListener(this);
		this.findViewById(R.id.ll_live_share_wxcircle).setOnClickListener(this);
		this.findViewById(R.id.ll_live_share_weibo).setOnClickListener(this);
		this.findViewById(R.id.ll_live_share_weixin).setOnClickListener(this);
		this.findViewById(R.id.ll_live_share_qzone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();

		// The dialog closes on every tap, even when nothing is shared afterwards.
		this.dismiss();
		if (mTopicInfo != null) {
			SHARE_MEDIA platform = null;
			String platformStr = null;

			switch (id) {
			case R.id.ll_live_share_qq:
				platform = SHARE_MEDIA.QQ;
				platformStr = "QQ";
				break;
			case R.id.ll_live_share_wxcircle:
				platform = SHARE_MEDIA.WEIXIN_CIRCLE;
				platformStr = "微信";
				break;
			case R.id.ll_live_share_weibo:
				platform = SHARE_MEDIA.SINA;
				platformStr = "新浪微博";
				break;
			case R.id.ll_live_share_weixin:
				platform = SHARE_MEDIA.WEIXIN;
				platformStr = "微信";
				break;
			case R.id.ll_live_share_qzone:
				platform = SHARE_MEDIA.QZONE;
				platformStr = "QQ";
				break;
			}

			boolean install = mShareAPI.isInstall(mContext, platform);
			// Sina Weibo is shared even without its client; for the other platforms a toast asks
			// the user to install the named client, and both WeChat buttons use one name while
			// both QQ buttons use another.
			if (platform == SHARE_MEDIA.SINA || install) {
				share(platform);
			} else {
				Toast.makeText(mContext, "请安装" + platformStr + "客户端",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 分享. <br/>
	 * 
	 * @param platform
	 */
	private void share(SHARE_MEDIA platform) {
		TutuUsers tempInfo = MyApplication.getInstance().getUserinfo();
		if (tempInfo != null) {
			String tId = mTopicInfo.getTopicid();
			String otherUid = null;
			String userUid = tempInfo.getUid();
			String shareTitle = null;
			String shareContent = null;
			// The user counts as the owner only when a non-null uid equals the topic's uid;
			// otherwise the title is formatted with the topic author's nickname.
			if (userUid != null && userUid.equals(mTopicInfo.getUid())) {
				// 用户自己的直播
				shareTitle = mContext
						.getString(R.string.str_share_live_title_myself);
				shareContent = mContext
						.getString(R.string.str_share_live_content_myself);
			} else {
				otherUid = mTopicInfo.getUserinfo().getNickname();
				shareTitle = String.format(
						mContext.getString(R.string.str_share_live_title_other),
						otherUid);
				shareContent = mContext
						.getString(R.string.str_share_live_content_other);
			}
			final String targetUrl = "http://www.app.example/share/live.php?topicid="
					+ tId;
			// The topic content is used as the image key, and the returned image may be null.
			UMImage umImage = getShareImage(mTopicInfo.getContent());

			new ShareUtils().new Builder().setImage(umImage)
					.setTargetUrl(targetUrl).setTitle(shareTitle)
					.setText(shareContent).setPlatform(platform).build(mContext);
		}
	}

	/**
	 * 获取分享图片. <br/>
	 * 
	 * @param imageUrl
	 * @return
	 */
	private UMImage getShareImage(String imageUrl) {
		UMImage result = null;

		try {
			// Only the disk cache is consulted, so nothing is downloaded here; a missing cache
			// entry leaves the result null.
			File file = ImageLoader.getInstance().getDiskCache().get(imageUrl);
			if (file != null) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				// When the cached file cannot be decoded, the URL itself is handed to UMImage
				// instead of a bitmap.
				if (bitmap == null) {
					result = new UMImage(mContext, imageUrl);
				} else {
					result = new UMImage(mContext, bitmap);
				}
			}
		} catch (Exception ex) {

		}

		// Null when the cache has no file or an exception occurred, a bitmap image when the file
		// decodes, otherwise an image built from the URL.
		return result;
	}

	@Override
	public void show() {
		// Gravity and the bottom slide animation are reapplied on every show, before the window
		// becomes visible.
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DialogBottomAnim);
		super.show();
	}
}
