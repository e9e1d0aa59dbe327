/*
 * Holds app-wide constants and a few mutable static values: string keys, broadcast action names,
 * message-type tags with numeric notification codes, image sizes and resolution thresholds,
 * network request defaults, and preset Universal Image Loader display options. All members are
 * static, so each is created once when the class is first loaded and is shared by every caller.
 * The non-final fields, such as netWorkStatus, mScale, midF and DOMAIN, can be reassigned by any
 * code, and the new value is then seen everywhere. The display options and VOICE_PATH are built
 * during class initialization, so their drawables and storage path are fixed from that moment.
 */
package com.quarerix.mobile.constant;

import android.graphics.PointF;
import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quarerix.mobile.R;

public class Constant {
	/**
	 * Lookup key strings; code that writes and code that reads a value stay matched only while
	 * both use the same constant, so editing a value here switches every user to a new key at
	 * once.
	 */
	public static final String PREFENCES_NAME = "tutu";
	public static final String NICK_NAME_PERFERENCE = "nickName";
	public static final String AVATAR_TIME_PERFERENCE = "avatarTime";
	public static final String LOGIN_TYPE = "logintype";
	public static final String IS_BIND_PHONE = "isbind_phone";
	public static final String IS_BIND_QQ = "isbind_qq";
	public static final String IS_BIND_WEIBO = "isbind_weibo";
	public static final String RC_TOLEN = "rctoken";
	public static final String TOKEN = "tutu_token";
	public static final String UID = "tutu_uid";
	public static final String LOCATION_STATUS = "locationStatus";
	public static final String KEY_ISFIRST = "isFirst";
	public static final String DATABASE_NAME = "TUTU_db";
	public static final String PLAY_SOUND_PERFERENCE = "Tutu_preference";
	public static final String KEY_DELETE_FOLDER_FROM_SDCARD = "deleteFolderFromSDCard";
	public static final String FAV_THEME = "favlist";
	public static final String WORK_THEME = "publishlist";
	public static final String SO_ENABLE = "so_enable";
	public static final String SO_FLAG = "so_flag";

	/**
	 * Starts as null and is only ever a shared slot, so readers must handle null until some code
	 * assigns a point.
	 */
	public static PointF midF = null;

	public static final String IMAGE_EXTENSION = ".jpg";
	public static final String VIDEO_EXTENSION = ".mp4";

	/**
	 * Evaluates to 4 * 1024 * 1024 = 4,194,304 bytes; the product is computed as an int and
	 * widened to long, which is exact because it stays far below the int limit.
	 */
	public static final long FILE_SIZE = 4 * 1024 * 1024;
	public static final String APP_CACHE_DIR_NAME = "tutu";
	public static final String APP_CACHE_DIR_NAME2 = "Tutu";
	public static final String VIDEO_CONTENT_URI = "content://media/external/video/media";
	/**
	 * Not final, unlike most fields here, so the host and the referer below can be replaced at
	 * runtime and every later reader sees the new value.
	 */
	public static String DOMAIN = "www.app.example";
	/**
	 * Each size suffix starts with a slash so it can be appended directly to a path, e.g. "/80" on
	 * the end of an image path.
	 */
	public static final String HEAD_SMALL_SIZE = "/80";
	public static final String HEAD_BIG_SIZE = "/100";
	public static final String HEAD_MAX_SIZE = "/176";
	public static String IMAGE_DOWNLOAD_REFERER = "http://referer.example";

	public static final String FILE_START_NAME = "VMS_";

	/**
	 * Ascending thresholds, 180 < 500 < 1300; the codes 0, 1 and 2 below follow the same
	 * low-to-high order.
	 */
	public static final int RESOLUTION_LOW = 180;
	public static final int RESOLUTION_MEDIUM = 500;
	public static final int RESOLUTION_HIGH = 1300;

	public static final int RESOLUTION_LOW_VALUE = 0;
	public static final int RESOLUTION_MEDIUM_VALUE = 1;
	public static final int RESOLUTION_HIGH_VALUE = 2;
	public static final int COMMENT_KUANG_WIDTH = 10;
	public static final int COMMENT_KUANG_HEIGHT = 28;
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	/**
	 * 2500 ms is 2.5 seconds per attempt; a backoff multiplier of 1f is a plain float, not a
	 * percentage.
	 */
	public static final int DEFAULT_TIMEOUT_MS = 2500;
	public static final int DEFAULT_MAX_RETRIES = 2;
	public static final float DEFAULT_BACKOFF_MULT = 1f;

	/**
	 * The package prefix keeps these action names distinct from other apps' actions; a receiver
	 * matches only when it uses the identical string.
	 */
	public static final String ACTION_SYNC_UI = "com.quarerix.mobile.action.sync.ui";

	public static final String ACTION_SYNC_SELF_INFO = "com.quarerix.mobile.action.sync.info";
	public static final String ACTION_SYNC_SELF_FRIENDS = "com.quarerix.mobile.action.sync.friends";
	public static final String ACTION_SYNC_SELF_TOPIC = "com.quarerix.mobile.action.sync.topic";
	public static final String ACTION_SYNC_SELF_ALL = "com.quarerix.mobile.action.sync.all";
	public static final String ACTION_SYNC_FRIENDS_APPLY = "com.quarerix.mobile.action.sync.friends.apply";
	/**
	 * Extends the friends-apply action string with ".read", but the two remain separate actions
	 * because action names are compared as whole strings.
	 */
	public static final String ACTION_READ_APPLY = "com.quarerix.mobile.action.sync.friends.apply.read";

	public static final String ADD_FAV_TOPIC_ACTION = "com.quarerix.mobile.add_fav_topic_action";
	public static final String DEL_FAV_TOPIC_ACTION = "com.quarerix.mobile.del_fav_topic_action";
	public static final String DEL_TOPIC_ACTION = "com.quarerix.mobile.del_topic_action";
	public static final String BLOCK_TOPIC_ACTION = "com.quarerix.mobile.block_topic_action";
	public static final String UNBLOCK_TOPIC_ACTION = "com.quarerix.mobile.unblock_topic_action";
	public static final String MODIFY_MARKNAME_ACTION = "com.quarerix.mobile.modify_markname_action";
    public static final String BLOCK_PRIVATE_ACTION = "com.quarerix.mobile.block_private_action";
    public static final String UNBLOCK_PRIVATE_ACTION = "com.quarerix.mobile.unblock_private_action";

	/**
	 * One drawable serves as the loading, empty-URI and failure image, so the avatar slot is never
	 * blank; results are cached in memory and on disk.
	 */
	public static DisplayImageOptions AVATAR_OPTIONS = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_avatar_bg)
			.showImageForEmptyUri(R.drawable.default_avatar_bg).cacheOnDisk(true)
			.cacheInMemory(true).showImageOnFail(R.drawable.default_avatar_bg).build();

	public static DisplayImageOptions BIG_PICTURE_OPTIONS = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_pic_bg)
			.showImageForEmptyUri(R.drawable.default_pic_bg).cacheOnDisk(true)
			.cacheInMemory(true).showImageOnFail(R.drawable.default_pic_bg).build();
	
	public static DisplayImageOptions WALL_PICTURE_OPTIONS = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.personal_wall_bg)
			.showImageForEmptyUri(R.drawable.personal_wall_bg).cacheOnDisk(true)
			.cacheInMemory(true).showImageOnFail(R.drawable.personal_wall_bg).build();

	/**
	 * Adds IN_SAMPLE_POWER_OF_2 scaling, which decodes at a power-of-two subsample to save memory;
	 * the white and gray variants below differ only in their placeholder drawable.
	 */
	public static DisplayImageOptions SMALL_PICTURE_OPTIONS = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_pic_bg_small)
			.showImageForEmptyUri(R.drawable.default_pic_bg_small)
			.showImageOnFail(R.drawable.default_pic_bg_small)
			.cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	
	public static DisplayImageOptions SMALL_PICTURE_OPTIONS_WHITE = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_pic_bg_small_white)
			.showImageForEmptyUri(R.drawable.default_pic_bg_small_white)
			.showImageOnFail(R.drawable.default_pic_bg_small_white)
			.cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

	public static DisplayImageOptions SMALL_PICTURE_OPTIONS_GRAY = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_pic_bg_small_gray)
			.showImageForEmptyUri(R.drawable.default_pic_bg_small_gray)
			.showImageOnFail(R.drawable.default_pic_bg_small_gray)
			.cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

	/** The level icons beside names (ImageUtils.getLevelUrl); nothing shows until one is loaded. */
	public static DisplayImageOptions LEVEL_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
	
	/**
	 * Type tags kept as non-final Strings, so compare them with equals. Numeric codes exist below
	 * for only five of them, plus -1 as the default.
	 */
	public static String XG_TYPE_ZAN = "like";
	public static String XG_TYPE_ADD_FRIENDS = "friend";
	public static String XG_TYPE_COMMENT = "comment";
	public static String XG_TYPE_PRIVAT_CHAT = "message";
	public static String XG_TYPE_LIKE_USER = "likeuser";
	public static String XG_TYPE_LIKE_COMMENT = "likecomment";
	public static String XG_TYPE_SYS_TOPIC_DETAIL = "systopicdetail";
	public static String XG_TYPE_SYS_HTTP = "syshttp";
	public static String XG_TYPE_BLOCK = "block";
	public static String XG_TYPE_UNBLOCK = "unblock";
	public static String XG_TYPE_TOPIC_AT = "at";
	public static String XG_TYPE_SYS_TO_USER_HOME = "sysuserhome";
	public static String XG_TYPE_SYS_HUATI = "syshuati";
	public static String XG_TYPE_FOLLOW_ME = "follow";
	public static String XG_TYPE_PUBLISHLIVE = "publishlive";

	public static int XG_NOTIFY_DEFAULT_TYPE = -1;
	public static int XG_NOTIFY_ZAN_TYPE = 0;
	public static int XG_NOTIFY_COMMENT_TYPE = 1;
	public static int XG_NOTIFY_ADD_FRIENDS_TYPE = 2;
	public static int XG_NOTIFY_PRIVAT_CHAT_TYPE = 3;
	public static int XG_NOTIFY_LIKE_USER_TYPE = 4;

	/**
	 * Shared transform state starting at identity: scale 1 and rotation 0. Any code may overwrite
	 * it, so the current value depends on the last writer.
	 */
	public static float mScale = 1f;
	public static float mRotate = 0;

	/**
	 * A String, not a number, so a uid must be compared with equals("1").
	 */
	public static final String SYSTEM_UID = "1";
	public static final int crop_pic_toast_id = 1;

	public static final int NET_3G = 0;
	public static final int WIFI = 1;
	public static final int NO_NET = -1;
	/**
	 * Starts at 0, which equals NET_3G rather than NO_NET, until some code stores the real status.
	 */
	public static int netWorkStatus = 0;

	/** Live rooms the home list shows one per row, and the most rows it shows (set by the live list). */
	public static int FULLSCREENLIVECOUNT = 1;
	/**
	 * Defaults to 30 rows.
	 */
	public static int MINDEXSHOWCOUNT = 30;

	/**
	 * Boxed Integers in the small cached range, so autoboxed 0–6 may share these objects; equals
	 * is still the reliable comparison.
	 */
	public static final Integer RELATION_0 = 0;
	public static final Integer RELATION_1 = 1;
	public static final Integer RELATION_2 = 2;
	public static final Integer RELATION_3 = 3;
	public static final Integer RELATION_4 = 4;
	public static final Integer RELATION_5 = 5;
	public static final Integer RELATION_6 = 6;
	public static final Integer CURRENT_0 = 0;
	public static final Integer CURRENT_1 = 1;
	public static final Integer IS_DEL_0 = 0;
	public static final Integer IS_DEL_1 = 1;

	/**
	 * Action and category are a pair; an intent needs both to match a filter that declares both.
	 */
	public static final String RECEIVER_ACTION_SAVE_FRAME = "com.javacv.recorder.intent.action.SAVE_FRAME";
	public static final String RECEIVER_CATEGORY_SAVE_FRAME = "com.javacv.recorder";
	public static final String TAG_SAVE_FRAME = "saveFrame";

	public static final String METADATA_REQUEST_BUNDLE_TAG = "requestMetaData";

	/**
	 * Gender codes start at 1, so 0 matches neither; block flags use 1 for blocked and 0 for not
	 * blocked.
	 */
	public static final int MALE = 1;
	public static final int FEMALE = 2;
	public static final int IS_BLOCK = 1;
	public static final int UN_BLOCK = 0;
	
	/**
	 * Computed once at class load, so it does not follow later storage changes; "tutu" is a
	 * literal here, so changing APP_CACHE_DIR_NAME does not move this folder.
	 */
	public static String VOICE_PATH = Environment.getExternalStorageDirectory()+"/tutu/voice";
	
	/**
	 * The upload action's value reads "add_topic_action", so receivers must filter on this exact
	 * string, not on one derived from the constant's name.
	 */
	public static final String UPLOAD_TOPIC_ACTION = "com.quarerix.mobile.add_topic_action";
	public static final String UPLOAD_TOPIC_FINISH_ACTION = "com.quarerix.mobile.add_topic_finish_action";
	public static final String UPLOAD_WALL_PIC = "com.quarerix.mobile.upload_wall";
}
