/*
 * Shows a bottom share sheet for one of three kinds of item: a web page (isFromWeb), a "huati" or
 * "poi" item (httype set), or a topic (topicId/topicInfo). onCreate reads every value from the
 * launching intent and tries to decode the cached preview image at half size. initUi then hides
 * actions that do not fit that kind. onClick sends each choice along its own path: external
 * platforms go through share, which runs setShare to fill title, shareContent, targetUrl and image
 * before handing them to the ShareUtils builder; the in-app option opens ShareFriendsActivity;
 * block, report and favourite call QGHttpRequest and close the sheet on success; copy puts a link
 * on the clipboard. Most actions open LoginActivity instead when no user is logged in.
 */
package com.quarerix.mobile;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.utils.ShareUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;

/**
 * Wherever several modes could apply, the code checks isFromWeb first, then httype != null, and
 * treats what is left as a topic share.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Raw title extra; used as the web share title and URL-encoded into the huati/poi link.
	 */
	private String title_str;

	private String topicId, content_str;

	/**
	 * Boxed, but filled from getBooleanExtra with a false default, so unboxing in conditions
	 * cannot meet null.
	 */
	private Boolean isFromWeb;

	private Boolean isFromLive;

	/**
	 * Stays null when the image is not in the disk cache or decoding throws; setShare then falls
	 * back to the URL or the app logo.
	 */
	private Bitmap bitmap = null;

	private String weburl;

	private File file;

	private SsoHandler mSsoHandler;

	/**
	 * Filled by setShare; the in-app branch of onClick uses its own local title instead.
	 */
	private String targetUrl = "", title = "";

	private UMImage image;

	private String shareContent;

	private TopicInfo topicInfo;

	private String name;

	private String htid;

	/**
	 * A non-null value switches to huati/poi mode; only "huati" and "poi" produce a link, so other
	 * values leave targetUrl unchanged.
	 */
	private String httype;

	/**
	 * Used as the disk-cache key for the preview and passed on unchanged as the "imageurl" extra.
	 */
	private String image_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every field is filled from extras before initUi runs, because initUi reads isFromLive,
		// isFromWeb, httype and topicInfo.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		title_str = getIntent().getStringExtra("title");

		content_str = getIntent().getStringExtra("content");

		topicId = getIntent().getStringExtra("topicid");

		topicInfo = (TopicInfo) getIntent().getSerializableExtra("intent_topic_info");

		image_url = getIntent().getStringExtra("url");
		weburl = getIntent().getStringExtra("web_url");

		isFromWeb = getIntent().getBooleanExtra("fromWeb", false);
		isFromLive = getIntent().getBooleanExtra("fromLive", false);

		name = getIntent().getStringExtra("publish_nickname");

		htid = getIntent().getStringExtra("htid");
		httype = getIntent().getStringExtra("httype");

		// Only the local disk cache is read, with no network fetch; any exception is ignored and
		// bitmap stays null.
		try {
			file = ImageLoader.getInstance().getDiskCache().get(image_url);
			if (file != null) {
				// A sample size of 2 halves each side, so a 1000x800 cached image decodes as
				// 500x400, a quarter of the pixels.
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), getBitmapOption(2));
			}
		} catch (Exception e) {
		}

		if (!TextUtils.isEmpty(content_str)) {
			// Turns mention markup into plain text, e.g. "<atuser>Ann</atuser> hi" becomes "@Ann
			// hi".
			content_str = content_str.replaceAll("<atuser>", "@").replaceAll("</atuser>", "");
		}

		initUi();
	}

	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		// Asks for a garbage collection before each decode; inPurgeable lets older Android
		// versions reclaim the decoded pixel memory.
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;

	}

	private void initUi() {
		findViewById(R.id.container_rl).setOnClickListener(this);
		findViewById(R.id.share_rl_tutu).setOnClickListener(this);
		findViewById(R.id.share_rl_qzone).setOnClickListener(this);
		findViewById(R.id.share_rl_qq).setOnClickListener(this);
		findViewById(R.id.share_rl_circle).setOnClickListener(this);
		findViewById(R.id.share_rl_wechat).setOnClickListener(this);
		findViewById(R.id.share_rl_sina).setOnClickListener(this);
		findViewById(R.id.share_tv_cancel).setOnClickListener(this);

		findViewById(R.id.tv_home_block).setOnClickListener(this);
		findViewById(R.id.tv_home_report).setOnClickListener(this);
		TextView tv_home_like = (TextView) findViewById(R.id.tv_home_like);
		tv_home_like.setOnClickListener(this);
		findViewById(R.id.tv_home_copy).setOnClickListener(this);

		// Live shares hide the whole bottom row of actions.
		if (isFromLive) {
			findViewById(R.id.share_bottom_ll).setVisibility(View.GONE);
		}

		// Web shares lose report, block and like; huati/poi shares keep report but lose block and
		// like.
		if (isFromWeb || httype != null) {
			if (isFromWeb) {
				findViewById(R.id.tv_home_report).setVisibility(View.GONE);
			}
			findViewById(R.id.tv_home_block).setVisibility(View.GONE);
			findViewById(R.id.tv_home_like).setVisibility(View.GONE);
		}
		if (topicInfo != null) {
			// A null favourite flag counts as 0, so the label reads "cancel favourite" only when
			// the flag is exactly 1.
			Integer isFav = topicInfo.getIsfav();
			if (isFav == null) {
				isFav = 0;
			}
			tv_home_like.setText(isFav == 1 ? getResources().getString(R.string.cancel_fav) : getResources().getString(R.string.fav));
		}
	}

	private void setShare() {
		// Title order: the default "share X's topic" text, replaced by the red-packet version, or,
		// for live shares, by a text that depends on whether the topic's uid matches the logged-in
		// user; a web share later replaces all of these with title_str.
		title = "分享 " + name + " 的主题";

		if (topicInfo != null && "1".equals(topicInfo.getIsredpacket())) {
			title = "分享 " + name + " 的红包主题";
		} else if (isFromLive) {
			if (topicInfo != null && MyApplication.getInstance().getUserinfo() != null && topicInfo.getUid().equals(MyApplication.getInstance().getUserinfo().getUid())) {
				title = "我正在#Tutu#直播";
			} else {
				title = "我正在#Tutu#看直播";
			}
		}

		// An empty or null content falls back to a fixed string resource, so the share text is
		// never empty.
		if (TextUtils.isEmpty(content_str)) {
			shareContent = getResources().getString(R.string.share_wx_content_before);
		} else {
			shareContent = content_str;
		}

		if (isFromWeb) {
			title = title_str;
			targetUrl = weburl;
		} else {
			if (httype != null) {
				String title_url = null;
				try {
					// URLEncoder turns spaces into '+' and non-ASCII into %XX bytes, e.g. "a b"
					// becomes "a+b".
					title_url = URLEncoder.encode(title_str, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (httype.equals("huati")) {
					targetUrl = "http://www.app-site.example/hd/htshareh5.php?ids=" + htid + "&idstext=" + title_url + "&type=ht";
				} else if (httype.equals("poi")) {
					targetUrl = "http://www.app-site.example/hd/htshareh5.php?ids=" + htid + "&idstext=" + title_url + "&type=poi";
				}
			} else {
				targetUrl = "http://www.app-site.example/topicdetail/" + topicId;
			}
		}

		// Image order: the decoded bitmap, then the remote image_url, then the bundled app logo.
		if (bitmap == null) {
			if (TextUtils.isEmpty(image_url)) {
				image = new UMImage(this, R.drawable.app_logo);
			} else {
				image = new UMImage(this, image_url);
			}
		} else {
			image = new UMImage(this, bitmap);
		}
	}

	@Override
	public void onClick(View v) {

		// For external platforms, share runs with this activity and only then does finish close
		// the sheet.
		switch (v.getId()) {
			case R.id.container_rl :
				finish();
				animationForOTop();
				break;
			case R.id.share_rl_qq :
				share(SHARE_MEDIA.QQ);
				finish();
				animationForOTop();
				break;
			case R.id.share_rl_qzone :
				share(SHARE_MEDIA.QZONE);
				finish();
				animationForOTop();
				break;
			case R.id.share_rl_sina :
				share(SHARE_MEDIA.SINA);
				finish();
				animationForOTop();
				break;
			case R.id.share_rl_wechat :
				share(SHARE_MEDIA.WEIXIN);
				finish();
				animationForOTop();
				break;
			case R.id.share_rl_circle :
				share(SHARE_MEDIA.WEIXIN_CIRCLE);
				finish();
				animationForOTop();
				break;
			// finish runs before the mode is checked, so on the topic path with no topicId the
			// toast is shown while the sheet is already closing.
			case R.id.share_rl_tutu : {
				if (!MyApplication.getInstance().isLogin()) {
					startLoginActivity();
				} else {
					finish();

					Intent intent = new Intent(this, ShareFriendsActivity.class);

					String title = null, tutu_shareContent = null, url = null;

					if (isFromWeb) {
						title = title_str;
						tutu_shareContent = content_str;
						url = weburl;
					} else if (httype != null) {
						title = title_str;
						tutu_shareContent = content_str;
						url = Constant.DOMAIN + "/topicdetail/" + htid;

						intent.putExtra("htid", htid);
						intent.putExtra("httype", httype);
					} else {
						// setShare is called here only to get shareContent; the title is the
						// publisher's name, and the link uses Constant.DOMAIN rather than the
						// fixed host that setShare uses.
						setShare();
						title = name;
						tutu_shareContent = shareContent;
						url = Constant.DOMAIN + "/topicdetail/" + topicId;

						if (topicId == null) {
							Toast.makeText(getApplicationContext(), getString(R.string.share_error), Toast.LENGTH_SHORT).show();
							break;
						}
					}

					intent.putExtra("fromWeb", isFromWeb);
					intent.putExtra("topicid", topicId);
					intent.putExtra("titile", title);
					intent.putExtra("content", tutu_shareContent);
					intent.putExtra("targeturl", url);
					intent.putExtra("imageurl", image_url);
					startActivity(intent);
					animationForNew();

				}
			}
				break;
			// Blocking needs topicInfo for the uploader's uid; without it only the toast appears
			// and the sheet stays open.
			case R.id.tv_home_block :
				if (topicInfo == null) {
					Toast.makeText(getApplicationContext(), getString(R.string.share_error), Toast.LENGTH_SHORT).show();
					break;
				}
				blockTopic(this, topicInfo.getUid());
				break;
			case R.id.tv_home_report :
				// A huati/poi report takes precedence over a topic report, even when topicInfo is
				// also present.
				if (httype != null) {
					reportHt(this, htid, httype);
				} else if (topicInfo == null) {
					Toast.makeText(getApplicationContext(), getString(R.string.share_error), Toast.LENGTH_SHORT).show();
				} else {
					reportTopic(this, topicInfo.getTopicid());
				}
				break;
			case R.id.tv_home_like :
				// Toggling a favourite needs a topic id and topic info; without them only the toast
				// is shown and the screen stays open.
				if (topicId == null || topicInfo == null) {
					Toast.makeText(getApplicationContext(), getString(R.string.share_error), Toast.LENGTH_SHORT).show();
					break;
				}
				takeFav(this, topicInfo);
				break;
			case R.id.tv_home_copy : {
				// The topic-detail link is the default and is replaced for web and for
				// "huati"/"poi"; for another httype value it is kept even if topicId is null.
				String url = Constant.DOMAIN + "/topicdetail/" + topicId;
				if (isFromWeb) {
					url = weburl;
				} else {
					if (httype != null) {
						String title_url = null;
						try {
							title_url = URLEncoder.encode(title_str, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if (httype.equals("huati")) {
							url = "http://www.app-site.example/hd/htshareh5.php?ids=" + htid + "&idstext=" + title_url + "&type=ht";
						} else if (httype.equals("poi")) {
							url = "http://www.app-site.example/hd/htshareh5.php?ids=" + htid + "&idstext=" + title_url + "&type=poi";
						}
					} else {
						// In topic mode a missing topicId shows the toast and breaks before
						// copyLink, so nothing is copied and the sheet stays open.
						if (topicId == null) {
							Toast.makeText(getApplicationContext(), getString(R.string.share_error), Toast.LENGTH_SHORT).show();
							break;
						}
					}
				}

				copyLink(url);
				finish();
				animationForOTop();
			}
				break;
			case R.id.share_tv_cancel :
				finish();
				animationForOTop();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void share(SHARE_MEDIA platform) {
		// The sheet stays open under the login screen because startLoginActivity does not finish
		// it.
		if (!MyApplication.getInstance().isLogin()) {
			startLoginActivity();
		} else {
			// A web link, a huati/poi id or a topic id is needed to build a target URL; without
			// any of them only the error toast is shown.
			if (isFromWeb || httype != null || topicId != null) {
				setShare();
				if (platform == SHARE_MEDIA.SINA) {
					// For Weibo the online config is refreshed, and a video topic is shared with a
					// hashtag prefix, an account mention suffix and a fixed title only when the
					// "share_to_sina_video" param reads "true".
					MobclickAgent.updateOnlineConfig(this);
					String share_to_sina_video = MobclickAgent.getConfigParams(this, "share_to_sina_video");
					if (topicInfo != null && topicInfo.getVideourl() != null && "true".equalsIgnoreCase(share_to_sina_video)) {
						shareContent = "#Tutu#" + shareContent + "@example_account";
						title = "Tutu";
					}
				}

				// The builder reads the fields exactly as setShare and the Weibo branch left them,
				// so those steps must come first.
				new ShareUtils().new Builder().setImage(image).setTargetUrl(targetUrl).setTitle(title).setText(shareContent).setPlatform(platform).build(this);
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.share_error), Toast.LENGTH_SHORT).show();
			}

		}
	}

	private void startLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		animationForNew();
	}

	@Override
	public void onBackPressed() {
		// Back behaves like cancel, closing with the same exit animation.
		finish();
		animationForOTop();
	}

	/** 屏蔽上传人的主题 **/
	private void blockTopic(final Context context, final String uid) {
		// Blocking is refused when the uid is the logged-in user's own; this relies on getUserinfo
		// being non-null once isLogin is true.
		if (!MyApplication.getInstance().isLogin()) {
			startLoginActivity();
		} else {
			if (MyApplication.getInstance().getUserinfo().getUid().equals(uid)) {
				Toast.makeText(context, "不能屏蔽自己", Toast.LENGTH_SHORT).show();
			} else {
				// 发送屏蔽请求
				QGHttpRequest.getInstance().blockUserTopic(context, uid, new QGHttpHandler<String>(context) {

					@Override
					public void onGetDataSuccess ( String data ) {
						// On success the block action is broadcast with the uid for any registered
						// receiver, then the sheet closes.
						Toast.makeText(context, context.getResources().getString(R.string.topic_block_tip), Toast.LENGTH_SHORT).show();
						// 发送广播
						Intent intent = new Intent();
						// 可以用Intent传递数据
						intent.setAction("com.quarerix.mobile.block_topic_action"); // 设置intent的action属性，接收广播时需要
						intent.putExtra("uid", uid);
						context.sendBroadcast(intent); // 发送广播

						ShareActivity.this.finish();
						ShareActivity.this.animationForOTop();
					}
				});
			}
		}
	}

	/** 举报话题 **/
	private void reportTopic(final Context context, final String topicId) {
		// The topicId parameter shadows the field; onClick passes topicInfo.getTopicid(), not the
		// intent's topicid extra.
		if (!MyApplication.getInstance().isLogin()) {
			startLoginActivity();
		} else {
			// 发送举报话题请求
			QGHttpRequest.getInstance().reportTopicRequest(context, topicId, new QGHttpHandler<String>(context) {

				@Override
				public void onGetDataSuccess ( String data ) {
					Toast.makeText(context, context.getResources().getString(R.string.topic_report_tip), Toast.LENGTH_SHORT).show();

					ShareActivity.this.finish();
					ShareActivity.this.animationForOTop();
				}
			});
		}
	}

	/** 举报话题 **/
	private void reportHt(final Context context, final String ids, final String type) {
		// Unlike reportTopic, a successful huati/poi report shows no toast and just closes the
		// sheet.
		if (!MyApplication.getInstance().isLogin()) {
			startLoginActivity();
		} else {
			// 发送举报话题请求
			QGHttpRequest.getInstance().reportHuaTiRequest(context, type, ids, new QGHttpHandler<String>(context) {

				@Override
				public void onGetDataSuccess ( String data ) {
					ShareActivity.this.finish();
					ShareActivity.this.animationForOTop();
				}
			});
		}
	}

	private void takeFav(final Context context, final TopicInfo topicInfo) {
		if (!MyApplication.getInstance().isLogin()) {
			startLoginActivity();
		} else {
			// The id comes from topicInfo, not from the topicId field that onClick checked for
			// null.
			final String topicId = topicInfo.getTopicid();
			Integer isFav = topicInfo.getIsfav();
			if (isFav == null) {
				isFav = 0;
			}
			// A flag of 0, or null treated as 0, adds a favourite; any other value removes it.
			if (isFav == 0) {
				QGHttpRequest.getInstance().addFavoriteRequest(context, topicId, new QGHttpHandler<String>(context) {
					@Override
					public void onGetDataSuccess ( String data ) {
						// Updates the flag on this TopicInfo instance, then broadcasts the add
						// action with the topic id; the sheet closes on both success and failure.
						topicInfo.setIsfav(1);
						Toast.makeText(context, context.getResources().getString(R.string.fav_success), Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("topicId", topicId);
						intent.setAction("com.quarerix.mobile.add_fav_topic_action");
						context.sendBroadcast(intent);
						ShareActivity.this.finish();
						ShareActivity.this.animationForOTop();
					}

					@Override
					public void onFailure ( int statusCode, Header[] headers, String responseString, Throwable throwable ) {
						Toast.makeText(context, context.getResources().getString(R.string.fav_fail), Toast.LENGTH_SHORT).show();
						ShareActivity.this.finish();
						ShareActivity.this.animationForOTop();
					}

				});
			} else {
				QGHttpRequest.getInstance().delFavoriteRequest(context, topicId, new QGHttpHandler<String>(context) {
					@Override
					public void onGetDataSuccess ( String data ) {
						// Mirrors the add path: clears the flag, broadcasts the delete action and
						// closes the sheet.
						topicInfo.setIsfav(0);
						Toast.makeText(context, context.getResources().getString(R.string.cancel_fav_success), Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("topicId", topicId);
						intent.setAction("com.quarerix.mobile.del_fav_topic_action");
						context.sendBroadcast(intent);
						ShareActivity.this.finish();
						ShareActivity.this.animationForOTop();
					}

					@Override
					public void onFailure ( int statusCode, Header[] headers, String responseString, Throwable throwable ) {
						Toast.makeText(context, context.getResources().getString(R.string.cancel_fav_fail), Toast.LENGTH_SHORT).show();
						ShareActivity.this.finish();
						ShareActivity.this.animationForOTop();
					}
				});

			}
		}
	}

	@SuppressLint("NewApi")
	private void copyLink(String content) {
		// Above API 11 the android.content ClipboardManager is used, otherwise the older
		// android.text one; both get the plain link text, and the success toast always follows.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(content);
		} else {
			android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(content);
		}
		Toast.makeText(this, getResources().getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
	}
}
