/*
 * Binds a list of TopicInfo records to feed rows. getView fills a ViewHolder and, by topic type,
 * shows either a grid of linked items (types 20 and 21) or a full post with repost line, author,
 * text, counters and a cover-flow strip of comment avatars. notifyCommentPos, updateTopic and
 * updateTopicFromNetWork rewrite a row already on screen, located by getConvertView. Selecting an
 * avatar shows that comment and, near the strip's end, fetches more comments and appends them.
 * Most row clicks reach onClick, which reads the TopicInfo, position or user id tags set during
 * binding, so binding must come first.
 */
package com.quarerix.mobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Layout;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.HomeFollowFragment;
import com.quarerix.mobile.HomeFragmentActivity;
import com.quarerix.mobile.LoginActivity;
import com.quarerix.mobile.PersonalNewActivity;
import com.quarerix.mobile.PhoneDeviceActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.ThemeActivity;
import com.quarerix.mobile.TopicDetailActivity;
import com.quarerix.mobile.TopicDetailPagerActivity;
import com.quarerix.mobile.WebViewActivity;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.auth.CookieParser;
import com.quarerix.mobile.base.ITopicDisplay;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.Comment;
import com.quarerix.mobile.model.HomeHuatiPoi;
import com.quarerix.mobile.model.HotCommentList;
import com.quarerix.mobile.model.HuaTi;
import com.quarerix.mobile.model.Operation;
import com.quarerix.mobile.model.OperationButton;
import com.quarerix.mobile.model.RepostUserInfo;
import com.quarerix.mobile.model.RepostUserList;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.utils.PlaySound;
import com.quarerix.mobile.utils.QuickReturnUtils;
import com.quarerix.mobile.utils.TextUtil;
import com.quarerix.mobile.utils.TopicVipRes;
import com.quarerix.mobile.utils.TouchUtil;
import com.quarerix.mobile.view.AutoCoverFlow;
import com.quarerix.mobile.view.AutoCoverFlowHelper;
import com.quarerix.mobile.view.CircleImageView;
import com.quarerix.mobile.view.CommentImageView;
import com.quarerix.mobile.view.TextViewFixTouchConsume;
import com.quarerix.mobile.view.TopicMore;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

import shouji.gexing.framework.utils.TimeUtils;
import shouji.gexing.framework.utils.UiUtils;

/**
 * The adapter is also its own click listener for most row views, and it keeps per-screen mode
 * flags (isTheme, isTopicDetail, isFromPersonal, isTopicPagerActivity) that change how rows are
 * found, how clicks are routed and which host class the context is cast to. Those flags are set by
 * the constructor or init method and read on every later bind and click, so the constructor choice
 * fixes the adapter's behaviour for its lifetime.
 */
@SuppressLint({"SimpleDateFormat","HandlerLeak"})
public class HomeFollowAdapter extends BaseAdapter implements OnClickListener {
	// Used for inflating, resources and starting activities; several paths cast it to Activity or
	// to a specific host class, so it must be the hosting Activity rather than an application
	// context.
	private Context mContext;
	// Null in the topic-detail constructor; in that mode rows are fetched from the host through
	// ITopicDisplay instead of from this list view.
	private ListView mListView;
	/** 动画播放 */
	private AnimationDrawable mAnimation;
	// Holds the caller's list by reference, so changes the caller makes to it appear here after
	// notifyDataSetChanged, and comment batches appended by loadDownComment go into these same
	// TopicInfo objects.
	public List<TopicInfo> mTopicList;
	// One instance of each listener is shared by every cover-flow strip; each strip identifies its
	// row through the position and TopicInfo tags stored on it during binding.
	private AvatarOnItemClickListener mAvatarOnItemClickListener;
	private AvatarOnItemSelectedListener mAvatarOnItemSelectedListener;
	/**
	 * 评论边框宽度
	 */
	private int mAvatarBorderWidth = 2;

	// Parses the addtime string of a topic when relative times are requested, so addtime is
	// expected in this pattern; a string that fails to parse falls back to the fixed now-time
	// text.
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * 列表头部View的数量
	 */
	private int mHeaderCount = 0;
	/**
	 * 最大评论数
	 */
	public static final int MAX_REQUEST_COMMENT_SIZE = 50;

	/**
	 * 点击listview位置
	 */
	public int mClickListPosition = -1;
	// Click listener supplied by the host through setOnClickListener; used for the avatar, the
	// more button, the repost view in network updates, and the comment counter in detail mode.
	// Views bound before it is set keep the listener that was current then.
	private OnClickListener onClickListener;
	private boolean isTheme = false;// 话题来自ThemeActivity,页面对于话题详情页面以及PagerActivity区别对待
	private boolean isTopicDetail;// 是否是话题详情页，只显示一个话题，去掉单元回调
	private Fragment fragment;
	private boolean mIsUseRealTime;//到话题详情页时使用相对时间
	// Mode code compared with 1 and 2 to decide whether the context is cast to
	// TopicDetailPagerActivity or TopicDetailActivity; any other value falls through to the
	// personal or home host classes.
	private int isTopicPagerActivity;//到话题PagerActivity
	private boolean isFromPersonal = false;
	
	//VIP标志图片资源
	private int[] topic_vip_flower_id = new int[] {
			R.drawable.topic_vip_flower_1,
			R.drawable.topic_vip_flower_2,	
			R.drawable.topic_vip_flower_3
	};

	// Created without an explicit looper, so it posts to the thread that constructs the adapter;
	// its only handled message redraws the avatar highlight after a comment batch is loaded and
	// the strip reselected.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SELECT_COMMENT_WHAT:
				changeAvatorView((AdapterView<?>) msg.obj, msg.arg1);
				break;
			default:
				break;
			}
		}
	};

	// Message code sent by sendSelectedCommentMsg and matched in mHandler; other codes are
	// ignored.
	public static final int SELECT_COMMENT_WHAT = 2;

	// Minimal constructor that leaves the list, list view and listeners unset; getCount returns 0
	// until initHomeTopicAdapter or setData supplies a list, and initHomeTopicAdapter is what
	// creates the avatar listeners for this path.
	public HomeFollowAdapter(Context context) {
		this.mContext = context;
	}

	// Standard list constructor: captures the header count, creates the two shared avatar
	// listeners and, with a non-null context, sets the selected-avatar border to 1 dp in pixels
	// instead of the default 2.
	public HomeFollowAdapter(Context context, ListView listView,
			List<TopicInfo> picList) {
		this.mTopicList = picList;
		this.mContext = context;
		this.mListView = listView;
		if (mListView != null) {
			mHeaderCount = listView.getHeaderViewsCount();
		}

		mAvatarOnItemClickListener = new AvatarOnItemClickListener();
		mAvatarOnItemSelectedListener = new AvatarOnItemSelectedListener();
		if(context != null) {
			mAvatarBorderWidth = QuickReturnUtils.dp2px(context, 1);
		}
	}
	
	// Same setup as the list constructor but also records the hosting fragment and the isTheme
	// flag; with isTheme set, toast views get the fragment and detail-mode lookups go through the
	// fragment as ITopicDisplay.
	public HomeFollowAdapter(Context context,ListView listView,List<TopicInfo> picList,boolean isTheme,Fragment fragment) {
		this.fragment = fragment;
		this.isTheme = isTheme;
		this.mTopicList = picList;
		this.mContext = context;
		this.mListView = listView;
		if (mListView != null) {
			mHeaderCount = listView.getHeaderViewsCount();
		}

		mAvatarOnItemClickListener = new AvatarOnItemClickListener();
		mAvatarOnItemSelectedListener = new AvatarOnItemSelectedListener();
		if(context != null) {
			mAvatarBorderWidth = QuickReturnUtils.dp2px(context, 1);
		}
	}
	
	// Detail-mode constructor: delegates with a null list view, then sets isTopicDetail, so
	// getView reuses the view the host passes in and getConvertView asks the context, as
	// ITopicDisplay, for the single row.
	public HomeFollowAdapter(Context context, List<TopicInfo> picList,boolean isUseRealTime,int isTopicPagerActivity) {
		this(context, null, picList);
		this.mIsUseRealTime = isUseRealTime;
		isTopicDetail = true;
		this.isTopicPagerActivity = isTopicPagerActivity;
	}
	
	// Late initialiser for an adapter built with the context-only constructor; it repeats the list
	// setup, records whether the rows come from a personal page, and forces isTheme off.
	public void initHomeTopicAdapter(Context context,ListView listView,List<TopicInfo> picList,boolean fromPersonal) {
		this.mTopicList = picList;
		this.mContext = context;
		this.mListView = listView;
		if (mListView != null) {
			mHeaderCount = listView.getHeaderViewsCount();
		}

		mAvatarOnItemClickListener = new AvatarOnItemClickListener();
		mAvatarOnItemSelectedListener = new AvatarOnItemSelectedListener();
		if(context != null) {
			mAvatarBorderWidth = QuickReturnUtils.dp2px(context, 1);
		}
		this.isFromPersonal = fromPersonal;
		this.isTheme = false;
	}

	// Replaces the backing list reference and asks the list view to rebind every visible row.
	public void setData(List<TopicInfo> picList) {
		mTopicList = picList;
		notifyDataSetChanged();
	}

	// The null check lets the adapter exist before its data arrives; a null list counts as empty.
	@Override
	public int getCount() {
		// the post lists of the square hand their posts in later (setList): none until then
		return mTopicList == null ? 0 : mTopicList.size();
	}

	// No bounds or null check: the list must be set and the position valid, otherwise the list
	// throws.
	@Override
	public TopicInfo getItem(int position) {
		return mTopicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Rebinds one row: builds or reuses the holder, then chooses a layout by topic type. Types 20
	// and 21 show the grid row and hide the post row; every other type fills the post row, where
	// each branch sets both visibility states because recycled rows keep whatever the previous
	// topic left.
	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		final TopicInfo topicInfo = mTopicList.get(position);
		ViewHolder holder;
		// A new holder is built when there is no view to reuse, when the reused view lacks the
		// post layout, or in detail mode, where the host's view is bound fresh each time. In
		// detail mode nothing is inflated, so the caller must pass a non-null convertView.
		if (convertView == null || isTopicDetail || (convertView != null && convertView.findViewById(R.id.rl_topic_item) == null)) {
			if (!isTopicDetail) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_home_follow, null);
			}
			holder = new ViewHolder();
			holder.rl_topic_item = (RelativeLayout) convertView.findViewById(R.id.rl_topic_item);
			holder.ll_forward = (LinearLayout) convertView.findViewById(R.id.ll_forward);
			holder.tv_forword_name_1 = (TextView) convertView.findViewById(R.id.tv_forword_name_1);
			holder.tv_forword_name_2 = (TextView) convertView.findViewById(R.id.tv_forword_name_2);
			holder.tv_forword_name_3 = (TextView) convertView.findViewById(R.id.tv_forword_name_3);
			holder.tv_forword = (TextView) convertView.findViewById(R.id.tv_forword);
			holder.forward_line = convertView.findViewById(R.id.forward_line);
			holder.iv_user_icon = (CircleImageView) convertView.findViewById(R.id.iv_user_icon);
			holder.user_follow_status = (ImageView) convertView.findViewById(R.id.iv_user_follow_status);
			holder.iv_user_level = (ImageView) convertView.findViewById(R.id.iv_user_level);
			holder.tv_home_comment = (TextView) convertView.findViewById(R.id.tv_home_comment);
			holder.tv_home_zan = (TextView) convertView.findViewById(R.id.tv_home_zan);
			holder.tv_home_forward = (TextView) convertView.findViewById(R.id.tv_home_forward);
			holder.tv_home_more = (TextView) convertView.findViewById(R.id.tv_home_more);
			holder.locationTv = (TextView) convertView.findViewById(R.id.tv_topic_location);
			holder.playCountTv = (TextView) convertView.findViewById(R.id.tv_play_count);
			holder.toastImageView = (CommentImageView) convertView.findViewById(R.id.toastView_topic);
			holder.userNameTv = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.topicTimeTv = (TextView) convertView.findViewById(R.id.tv_topic_time);
			holder.topicLookTitleTv = (TextView) convertView.findViewById(R.id.tv_topic_play_title);
			holder.topicLiveMark = (TextView) convertView.findViewById(R.id.img_topic_live_mark);
			holder.topic_foot_ll = (LinearLayout) convertView.findViewById(R.id.ll_topic_foot);
			holder.tv_topic_device = (TextView) convertView.findViewById(R.id.tv_topic_device);
			holder.moreTopicTv = (TextView) convertView.findViewById(R.id.tv_topic_more);
			holder.fancyCoverFlow = (AutoCoverFlow) convertView.findViewById(R.id.fancyCoverFlow);
			holder.noHasCommentTv = (TextView) convertView.findViewById(R.id.tv_no_has_comment);
			holder.commentsFl = (FrameLayout)convertView.findViewById(R.id.fl_comments);
			holder.videoMarkImg = (ImageView)convertView.findViewById(R.id.img_topic_video_mark);
			holder.switchCommentImg = (TextView)convertView.findViewById(R.id.img_topic_switch_comment);
			holder.is_redpaket_iv = (ImageView)convertView.findViewById(R.id.img_topic_switch_isredpacket);
			holder.tv_topic_detail = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_topic_detail);
			//话题广场
			holder.rl_huati_item = (RelativeLayout) convertView.findViewById(R.id.rl_huati_item);
			holder.iv_huati_poi = (ImageView) convertView.findViewById(R.id.iv_huati_poi);
			holder.tv_huati_poi = (TextView) convertView.findViewById(R.id.tv_huati_poi);
			holder.gd_huati_poi = (GridView) convertView.findViewById(R.id.gd_huati_poi);
			holder.gd_ll = (LinearLayout) convertView.findViewById(R.id.gd_ll);
			holder.topic_vip_iv = (ImageView) convertView.findViewById(R.id.view_topic_vip_flower);
			
			// The holder is stored as the view's tag so later binds of a recycled row skip the
			// findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (isTheme) {
			// Lets the toast view refresh the detail page through the fragment when rows come from
			// a theme screen.
			holder.toastImageView.setFragment(fragment);// 设置toastView详情页刷新
		}
		
		// Type 20 grid row: the label shows the id text prefixed with '#', then a tip string, then
		// the new-item count and a second tip string, coloured through Html font tags; the item
		// icon is hidden for this type.
		if(topicInfo.getType() == 20){
			holder.rl_huati_item.setVisibility(View.VISIBLE);
			holder.iv_huati_poi.setVisibility(View.GONE);
			holder.rl_topic_item.setVisibility(View.GONE);
			String uNameColor = "#53cbab";
			String uContentColor = "#333333";
			String name = "#"+topicInfo.getIdtext();
			String num = topicInfo.getNewcount()+"";
			String forwordContent = "<font color=\""+uNameColor+"\">"+name
					+ "      "
					+ "</font><font color=\""
							+ uContentColor + "\">"
							+ mContext.getResources().getString(
									R.string.home_huati_tip_1) + "</font>";
			String forwordNum = "<font color=\"" + uNameColor + "\">" + num
					+ "</font><font color=\"" + uContentColor + "\">"
					+ mContext.getResources().getString(R.string.home_huati_tip_2) + "</font>";

			holder.tv_huati_poi.setText(Html.fromHtml(forwordContent+forwordNum));
			ArrayList<HomeHuatiPoi> huatiList = topicInfo.getTopiclist();
			HomeFollowTopicAdapter followTopicAdapter = new HomeFollowTopicAdapter(mContext,huatiList);
			// The grid is laid out in two rows: columns is the count halved and rounded up, so 5
			// items give 3 columns and 6 items give 3. Up to 3 items use one column per item
			// instead, putting them on a single row.
			int followCount = followTopicAdapter.getCount();
			int columns = 0;
			if(followCount % 2 == 0){
				columns = followCount/2;
			} else {
				columns = followCount/2 + 1;
			}
			// Tile width is the screen width minus three top margins and one icon margin, divided
			// by 3.5. For a 1080 px screen, 20 px margins and a 30 px icon margin: (1080 - 60 -
			// 30) / 3.5 = 282.86 px.
			float width = (UiUtils.getInstance(mContext).getmScreenWidth()-
					mContext.getResources().getDimensionPixelOffset(R.dimen.personal_top_margintop)*3
					-mContext.getResources().getDimensionPixelSize(R.dimen.home_head_icon_magin))/3.5f; 
			
			// Container height fits two tile rows plus three margins; with the numbers above,
			// (int)(565.71) + 60 = 625 px, full width, with the icon margin on both sides.
			LayoutParams gd_llParams  = new LayoutParams(-1, 
					(int)(width*2) + 
					mContext.getResources().getDimensionPixelOffset(R.dimen.personal_top_margintop)*3);
			gd_llParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.home_head_icon_magin);
			gd_llParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.home_head_icon_magin);
			gd_llParams.gravity = Gravity.CENTER;

			holder.gd_ll.setLayoutParams(gd_llParams);
		
			// The cast binds to width before multiplying, so the grid width is (int)width times
			// columns plus gaps and one icon margin; for 3 columns with the numbers above: 282*3 +
			// 20*2 + 30 = 916 px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 
					(int)width*columns + mContext.getResources().getDimensionPixelOffset(R.dimen.personal_top_margintop)*(columns-1)+mContext.getResources().getDimensionPixelOffset(R.dimen.home_head_icon_magin),LayoutParams.WRAP_CONTENT);
			holder.gd_huati_poi.setLayoutParams(params);
			if(followCount <=3){
				holder.gd_huati_poi.setNumColumns(followCount);
			} else {
				holder.gd_huati_poi.setNumColumns(columns);
			}
				
			holder.gd_huati_poi.setAdapter(followTopicAdapter);
			// The item list is stored on the grid so the shared onItemClickListener can map a
			// clicked cell back to its HomeHuatiPoi.
			holder.gd_huati_poi.setTag(topicInfo.getTopiclist());
			holder.gd_huati_poi.setOnItemClickListener(onItemClickListener);

			// The whole grid row carries its TopicInfo so onClick can open the theme page for it.
			holder.rl_huati_item.setTag(topicInfo);
			holder.rl_huati_item.setOnClickListener(HomeFollowAdapter.this);
		} else if(topicInfo.getType() == 21){
			holder.rl_huati_item.setVisibility(View.VISIBLE);
			holder.iv_huati_poi.setVisibility(View.VISIBLE);
			holder.rl_topic_item.setVisibility(View.GONE);
			String uNameColor = "#53cbab";
			String uContentColor = "#333333";
			String name = topicInfo.getIdtext();
			String num = topicInfo.getNewcount()+"";
			String forwordContent = "<font color=\""+uNameColor+"\">"+name
					+ "      "
					+ "</font><font color=\""
							+ uContentColor + "\">"
							+ mContext.getResources().getString(
									R.string.home_huati_tip_1) + "</font>";
			String forwordNum = "<font color=\"" + uNameColor + "\">" + num
					+ "</font><font color=\"" + uContentColor + "\">"
					+ mContext.getResources().getString(R.string.home_huati_tip_2) + "</font>";

			holder.tv_huati_poi.setText(Html.fromHtml(forwordContent+forwordNum));
			
			ArrayList<HomeHuatiPoi> huatiList = topicInfo.getTopiclist();
			HomeFollowTopicAdapter followTopicAdapter = new HomeFollowTopicAdapter(mContext,huatiList);
			int followCount = followTopicAdapter.getCount();
			int columns = 0;
			if(followCount % 2 == 0){
				columns = followCount/2;
			} else {
				columns = followCount/2 + 1;
			}
			float width = (UiUtils.getInstance(mContext).getmScreenWidth()-
					mContext.getResources().getDimensionPixelOffset(R.dimen.personal_top_margintop)*3
					-mContext.getResources().getDimensionPixelSize(R.dimen.home_head_icon_magin))/3.5f; 
			LayoutParams gd_llParams  = new LayoutParams(-1, 
					(int)(width*2) + 
					mContext.getResources().getDimensionPixelOffset(R.dimen.personal_top_margintop)*3);
			gd_llParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.home_head_icon_magin);
			gd_llParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.home_head_icon_magin);
			gd_llParams.gravity = Gravity.CENTER;
			
			holder.gd_ll.setLayoutParams(gd_llParams);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 
					(int)width*columns + mContext.getResources().getDimensionPixelOffset(R.dimen.personal_top_margintop)*(columns-1)+mContext.getResources().getDimensionPixelOffset(R.dimen.home_head_icon_magin),LayoutParams.WRAP_CONTENT);
			holder.gd_huati_poi.setLayoutParams(params);
			if(followCount <=3){
				holder.gd_huati_poi.setNumColumns(followCount);
			} else {
				holder.gd_huati_poi.setNumColumns(columns);
			}
			
			holder.gd_huati_poi.setAdapter(followTopicAdapter);
			holder.gd_huati_poi.setTag(topicInfo.getTopiclist());
			holder.gd_huati_poi.setOnItemClickListener(onItemClickListener);
			
			holder.rl_huati_item.setTag(topicInfo);
			holder.rl_huati_item.setOnClickListener(HomeFollowAdapter.this);
		} else {
			holder.rl_topic_item.setVisibility(View.VISIBLE);
			holder.rl_huati_item.setVisibility(View.GONE);
			//转发用户信息
			if (topicInfo.getFromrepost() == null) {
				topicInfo.setFromrepost("0");
			}
			int fromRepost = Integer.parseInt(topicInfo.getFromrepost());
			if (fromRepost == 0) {
				holder.ll_forward.setVisibility(View.GONE);
			} else {
				holder.ll_forward.setVisibility(View.VISIBLE);
				String uNameColor = "#78BAA6";
				String uContentColor = "#999999";
				/*转发的用户信息*/
				RepostUserInfo repostUserInfo = topicInfo.getRepostuserinfo();
				// With a total of exactly 1 the single name line carries the tip text itself and
				// the trailing count text is cleared. Otherwise up to three names are shown from
				// the user list, followed by a count line chosen by the total.
				if(repostUserInfo != null){
					int repostTotal = repostUserInfo.getTotal();
					ArrayList<RepostUserList> userList = repostUserInfo.getUserlist();
					// With a total of 1 the first list entry must exist, since get(0) is called
					// without a size check.
					if(repostTotal == 1){
						RepostUserList user = userList.get(0);
						String remarkname = user.getRemarkname();
						String name = "";
						// Each repost name prefers the remark name and falls back to the nickname
						// when the remark is null or empty.
						if(remarkname == null || "".equals(remarkname)){
							name = user.getNickname();
						} else {
							name = remarkname;
						}
						String forwordContent = "<font color=\""+uNameColor+"\">"+name+"</font><font color=\""+uContentColor+"\">"+mContext.getResources().getString(R.string.home_forward_tip_3)+"</font>";
						holder.tv_forword_name_1.setText(Html.fromHtml(forwordContent));
						holder.tv_forword_name_1.setTag(R.id.forword_user_id_1, user.getUid());
						holder.tv_forword_name_1.setOnClickListener(HomeFollowAdapter.this);
						holder.tv_forword_name_1.setVisibility(View.VISIBLE);
						holder.tv_forword.setText(null);
						holder.tv_forword_name_2.setVisibility(View.INVISIBLE);
						holder.tv_forword_name_3.setVisibility(View.INVISIBLE);
					} else {
						if(userList != null && userList.size() == 1){
							RepostUserList user = userList.get(0);
							String remarkname = user.getRemarkname();
							String name = "";
							if(remarkname == null || "".equals(remarkname)){
								name = user.getNickname();
							} else {
								name = remarkname;
							}
							String forwordContent = "<font color=\""+uNameColor+"\">"+name+"</font>";
							holder.tv_forword_name_1.setText(Html.fromHtml(forwordContent));
							holder.tv_forword_name_1.setTag(R.id.forword_user_id_1, user.getUid());
							holder.tv_forword_name_1.setOnClickListener(HomeFollowAdapter.this);
							holder.tv_forword_name_1.setVisibility(View.VISIBLE);
							holder.tv_forword_name_2.setVisibility(View.INVISIBLE);
							holder.tv_forword_name_3.setVisibility(View.INVISIBLE);
						} else if(userList != null && userList.size() == 2){
							RepostUserList user = userList.get(0);
							String remarkname = user.getRemarkname();
							String name = "";
							if(remarkname == null || "".equals(remarkname)){
								name = user.getNickname();
							} else {
								name = remarkname;
							}
							// Two names share the line, so the first is cut to 7 characters plus
							// "..." when longer than 8; "abcdefghij" becomes "abcdefg...".
							if(name.length() > 8) {
								name = name.substring(0, 7) + "...";
							}
							String forwordContent = "<font color=\""+uNameColor+"\">"+name+"</font>";
							holder.tv_forword_name_1.setText(Html.fromHtml(forwordContent));
							holder.tv_forword_name_1.setTag(R.id.forword_user_id_1, user.getUid());
							holder.tv_forword_name_1.setOnClickListener(HomeFollowAdapter.this);
							holder.tv_forword_name_1.setVisibility(View.VISIBLE);
							
							user = userList.get(1);
							remarkname = user.getRemarkname();
							name = "";
							if(remarkname == null || "".equals(remarkname)){
								// The second and third names begin with the '、' separator, which
								// counts toward the limit: over 9 characters keeps the separator
								// and 7 characters before "...".
								name = "、"+user.getNickname();
							} else {
								name = "、"+remarkname;
							}
							if(name.length() > 9) {
								name = name.substring(0, 8) + "...";
							}
							forwordContent = "<font color=\""+uNameColor+"\">"+name+"</font>";
							holder.tv_forword_name_2.setText(Html.fromHtml(forwordContent));
							holder.tv_forword_name_2.setTag(R.id.forword_user_id_2, user.getUid());
							holder.tv_forword_name_2.setOnClickListener(HomeFollowAdapter.this);
							
							holder.tv_forword_name_2.setVisibility(View.VISIBLE);
							holder.tv_forword_name_3.setVisibility(View.INVISIBLE);
						} else if(userList != null && userList.size() == 3){
							RepostUserList user = userList.get(0);
							String remarkname = user.getRemarkname();
							String name = "";
							if(remarkname == null || "".equals(remarkname)){
								name = user.getNickname();
							} else {
								name = remarkname;
							}
							// Three names use tighter limits: the first keeps 4 characters when
							// longer than 5, the others keep the separator plus 4 characters when
							// longer than 6.
							if(name.length() > 5) {
								name = name.substring(0, 4) + "...";
							}
							String forwordContent = "<font color=\""+uNameColor+"\">"+name+"</font>";
							holder.tv_forword_name_1.setText(Html.fromHtml(forwordContent));
							holder.tv_forword_name_1.setTag(R.id.forword_user_id_1, user.getUid());
							holder.tv_forword_name_1.setOnClickListener(HomeFollowAdapter.this);
							holder.tv_forword_name_1.setVisibility(View.VISIBLE);
							
							user = userList.get(1);
							remarkname = user.getRemarkname();
							name = "";
							if(remarkname == null || "".equals(remarkname)){
								name = "、"+user.getNickname();
							} else {
								name = "、"+remarkname;
							}
							if(name.length() > 6) {
								name = name.substring(0, 5) + "...";
							}
							forwordContent = "<font color=\""+uNameColor+"\">"+name+"</font>";
							holder.tv_forword_name_2.setText(Html.fromHtml(forwordContent));
							holder.tv_forword_name_2.setTag(R.id.forword_user_id_2, user.getUid());
							holder.tv_forword_name_2.setOnClickListener(HomeFollowAdapter.this);
							holder.tv_forword_name_2.setVisibility(View.VISIBLE);
							
							user = userList.get(2);
							remarkname = user.getRemarkname();
							name = "";
							if(remarkname == null || "".equals(remarkname)){
								name = "、"+user.getNickname();
							} else {
								name = "、"+remarkname;
							}
							if(name.length() > 6) {
								name = name.substring(0, 5) + "...";
							}
							forwordContent = "<font color=\""+uNameColor+"\">"+name+"</font>";
							holder.tv_forword_name_3.setText(Html.fromHtml(forwordContent));
							holder.tv_forword_name_3.setTag(R.id.forword_user_id_3, user.getUid());
							holder.tv_forword_name_3.setOnClickListener(HomeFollowAdapter.this);
							holder.tv_forword_name_3.setVisibility(View.VISIBLE);
						}
						String num = repostUserInfo.getTotal()+"";
						String forwordNum;
						// More than three reposters shows tip 1, the total in the name colour,
						// then tip 2; totals of 2 or 3 show tip 3 instead.
						if(repostUserInfo.getTotal() > 3){
							forwordNum = "<font color=\""+uContentColor+"\">"+mContext.getResources().getString(R.string.home_forward_tip_1)+
									 "</font><font color=\""+uNameColor+"\">"+num+
									   "</font><font color=\""+uContentColor+"\">"+mContext.getResources().getString(R.string.home_forward_tip_2)+
									   "</font>";
						}else {
							forwordNum = mContext.getResources().getString(R.string.home_forward_tip_3)+"</font>";
						}
						holder.tv_forword.setText(Html.fromHtml(forwordNum));
					}
				}
			}
			// 时间
			String currentTimeStr;
			// Time text comes from the server's formatted string unless relative time was
			// requested; in that mode addtime is parsed and shown relative to now, with "MM-dd
			// HH:mm" passed as the pattern, and a parse failure or missing value shows the fixed
			// now-time string.
			if (mIsUseRealTime == false && topicInfo.getFormattime() != null) {
				currentTimeStr = topicInfo.getFormattime();
				holder.topicTimeTv.setText(currentTimeStr);
			} else if(mIsUseRealTime == true && topicInfo.getAddtime() != null){
				Date date;
				try {
					date = dateFormat.parse(topicInfo.getAddtime());
					currentTimeStr = TimeUtils.getShowTimeStringefore(mContext, date, "MM-dd HH:mm");
				} catch (ParseException e) {
					currentTimeStr = mContext.getString(R.string.comment_now_time);
				}
				holder.topicTimeTv.setText(currentTimeStr);
			} else {
				currentTimeStr = mContext.getString(R.string.comment_now_time);
				holder.topicTimeTv.setText(currentTimeStr);
			}
			// 头像
			String isName = topicInfo.getIskana();// 判断是否匿名
			// A non-empty iskana value is parsed as an integer: 0 shows the user's name, avatar,
			// level and badge; 1 shows the fixed avatar drawable and name string in their own
			// colour. Null or empty iskana shows name and avatar but hides level and badge; a
			// non-numeric value would throw.
			if (isName != null && !"".equals(isName)) {
				if (Integer.valueOf(isName) == 0) {// 不是匿名
					TutuUsers tutuUsers = topicInfo.getUserinfo();
					if (tutuUsers != null && !"".equals(tutuUsers)) {
						String remarkName = tutuUsers.getRemarkname();
						if (remarkName != null && !"".equals(remarkName)) {
							holder.userNameTv.setText(remarkName);
						} else {
							holder.userNameTv.setText(tutuUsers.getNickname());
						}
						String url = ImageUtils.getAvatarUrl(tutuUsers.getUid(), tutuUsers.getAvatartime());
						ImageLoader.getInstance().displayImage(url,holder.iv_user_icon, Constant.AVATAR_OPTIONS);
						
						// 画头像等级
						if(tutuUsers.getUserhonorlevel() == null){
							tutuUsers.setUserhonorlevel(0);
						}
						int level = tutuUsers.getUserhonorlevel();
						if(level <= 0){
							holder.iv_user_level.setVisibility(View.INVISIBLE);
						} else {
							holder.iv_user_level.setVisibility(View.VISIBLE);
							String level_url = ImageUtils.getLevelUrl(level+"");
							ImageLoader.getInstance().displayImage(level_url,holder.iv_user_level, Constant.LEVEL_OPTIONS);
						}
						String uid = topicInfo.getUid();
						TutuUsers users = MyApplication.getInstance().getUserinfo();
						// The badge is hidden for the current user's own topics and when iskana is
						// "1"; otherwise isauth "1" and "2" pick their badge drawables and any
						// other value hides it with GONE.
						if((users != null && uid.equals(users.getUid())) || topicInfo.getIskana() != null && topicInfo.getIskana().equals("1")){
							holder.user_follow_status.setVisibility(View.INVISIBLE);
						}else {
							holder.user_follow_status.setVisibility(View.VISIBLE);
							String isauth = tutuUsers.getIsauth();//0未认证  1认证  2达人
							if(isauth != null && isauth.equals("1")){//认证
								holder.user_follow_status.setVisibility(View.VISIBLE);
								holder.user_follow_status.setImageResource(R.drawable.personal_isauth);
								
							} else if(isauth != null && isauth.equals("2")){//达人
								holder.user_follow_status.setVisibility(View.VISIBLE);
								holder.user_follow_status.setImageResource(R.drawable.personal_daren);
							} else {//未认证
								holder.user_follow_status.setVisibility(View.GONE);
							}
						}
					} else {
						ImageLoader.getInstance().displayImage(null, holder.iv_user_icon, Constant.AVATAR_OPTIONS);
						holder.userNameTv.setText("");
						holder.iv_user_level.setVisibility(View.INVISIBLE);
						holder.user_follow_status.setVisibility(View.INVISIBLE);
					}
				} else if (Integer.valueOf(isName) == 1) {// 匿名
					holder.iv_user_icon.setImageResource(R.drawable.topic_no_name);
					holder.userNameTv.setText(mContext.getString(R.string.no_name_tip));
					holder.userNameTv.setTextColor(mContext.getResources().getColor(R.color.no_name_color));
					holder.iv_user_level.setVisibility(View.INVISIBLE);
					holder.user_follow_status.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.iv_user_level.setVisibility(View.INVISIBLE);
				holder.user_follow_status.setVisibility(View.INVISIBLE);
				TutuUsers tutuUsers = topicInfo.getUserinfo();
				if (tutuUsers != null) {
					String remarkName = tutuUsers.getRemarkname();
					if (remarkName != null && !"".equals(remarkName)) {
						holder.userNameTv.setText(remarkName);
					} else {
						holder.userNameTv.setText(topicInfo.getUserinfo().getNickname());
					}
					String url = ImageUtils.getAvatarUrl(tutuUsers.getUid(), tutuUsers.getAvatartime());
					// An empty avatar URL falls back to the default avatar selector instead of
					// asking the image loader for nothing.
					if (url != null && !"".equals(url)) {
						ImageLoader.getInstance().displayImage(url,holder.iv_user_icon, Constant.AVATAR_OPTIONS);
					} else {
						holder.iv_user_icon.setImageResource(R.drawable.img_personal_info_selector);
					}
					
				} else {
					ImageLoader.getInstance().displayImage(null, holder.iv_user_icon, Constant.AVATAR_OPTIONS);
					holder.userNameTv.setText("");
				}
			}
			holder.iv_user_icon.setTag(topicInfo);
			holder.iv_user_icon.setOnClickListener(onClickListener);
			// VIP topics recolour the name and show a decoration chosen by TopicVipRes from the
			// topic id; others restore the normal name colour, which also undoes the colour a
			// reused row may carry from an iskana-1 topic.
			if(topicInfo.getIsvip() == 1){
				holder.userNameTv.setTextColor(mContext.getResources().getColor(R.color.vip_nickname_text_color));
				holder.topic_vip_iv.setVisibility(View.VISIBLE);
				holder.topic_vip_iv.setBackgroundResource(TopicVipRes.getResourceId(topicInfo.getTopicid()));
			}else{
				holder.userNameTv.setTextColor(mContext.getResources().getColor(R.color.topic_username_color));
				holder.topic_vip_iv.setVisibility(View.GONE);
			}
			
			// 内容
			String topicDesc = topicInfo.getDesc();
			if (topicDesc != null && !"".equals(topicDesc)) {
				holder.tv_topic_detail.setText(TextUtil.formatContent(topicDesc, mContext));
				
				holder.tv_topic_detail.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
				// 延迟计算行数
				if (!isTopicDetail) {
					holder.tv_topic_detail.setMaxLines(6);
					holder.tv_topic_detail .post(new Run(holder.tv_topic_detail,	topicDesc,holder.moreTopicTv, position));
				} else {
					holder.tv_topic_detail.setVisibility(View.VISIBLE);
					holder.moreTopicTv.setVisibility(View.GONE);	
				}
			} else {
				holder.tv_topic_detail.setVisibility(View.GONE);
				holder.moreTopicTv.setVisibility(View.GONE);
			}
			
			//播放数量
			Integer views = topicInfo.getViews();
			if (views == null) {
				holder.playCountTv.setText("0");
			} else {
				holder.playCountTv.setText(views + "");
			}
			
			//地点
			String pointText = topicInfo.getPoitext();
			if (pointText != null && !"".equals(pointText)) {
				holder.locationTv.setText(pointText);
				holder.locationTv.setVisibility(View.VISIBLE);	
			} else {
				holder.locationTv.setVisibility(View.GONE);	
			}
		
			// 赞
			int totalLikeNum = topicInfo.getLikenum();
			// Zero likes show a placeholder string instead of "0"; the selected state marks topics
			// the user has liked (islike == 1). The repost and comment counters below follow the
			// same zero-placeholder rule.
			holder.tv_home_zan.setText(totalLikeNum == 0 ? mContext
					.getString(R.string.home_zan_tip) : totalLikeNum + "");
			holder.tv_home_zan.setSelected(topicInfo.getIslike() == 1);

			// 转发
			int repostNum = topicInfo.getRepostnum();
			holder.tv_home_forward.setText(repostNum == 0 ? mContext
					.getString(R.string.home_forward_tip) : repostNum + "");
			holder.tv_home_forward.setSelected(topicInfo.getUserisrepost() == 1);

			// 评论
			int totalComment = topicInfo.getTotalcomment();
			holder.tv_home_comment.setText(totalComment == 0 ? mContext.getString(R.string.comment_tip) : totalComment + "");
			// 视频标志隐藏
			if (topicInfo.getType() != 5) {
				holder.videoMarkImg.setVisibility(View.GONE);
				holder.switchCommentImg.setVisibility(View.GONE);
			} else {
				holder.videoMarkImg.setVisibility(View.GONE);
				holder.switchCommentImg.setVisibility(View.VISIBLE);
				holder.switchCommentImg.setSelected(false);
				holder.switchCommentImg.setText(mContext.getString(R.string.topic_comment_no_see_str));
				holder.switchCommentImg.setOnClickListener(this);
			}
			//LIVE标志
			if(topicInfo.getType() == 2){
				holder.topicLookTitleTv.setText(mContext.getResources().getString(R.string.topic_play_num_live));
				holder.topicLiveMark.setVisibility(View.VISIBLE);
				holder.topicLiveMark.setOnClickListener(this);
				holder.topicLiveMark.setTag(topicInfo);
				holder.commentsFl.setVisibility(View.GONE);
				holder.topic_foot_ll.setVisibility(View.GONE);
			} else {
				holder.topicLookTitleTv.setText(mContext.getResources().getString(R.string.topic_play_num));
				holder.topicLiveMark.setVisibility(View.GONE);
				holder.commentsFl.setVisibility(View.VISIBLE);
				holder.topic_foot_ll.setVisibility(View.VISIBLE);
			}
			
			// An empty or null red-packet flag counts as 0; when it is 1, the icon carries the
			// position, the TopicInfo and the like counter as tags for the red-packet handler.
			int is_redpaket = 0;
			if(topicInfo.getIsredpacket() != null && !topicInfo.getIsredpacket().equals("")){
				is_redpaket = Integer.parseInt(topicInfo.getIsredpacket());
			}
			if(is_redpaket == 1){// 有红包
				holder.is_redpaket_iv.setVisibility(View.VISIBLE);
				holder.is_redpaket_iv.setTag(position);
				holder.is_redpaket_iv.setTag(R.id.topic_red_packet_topicinfo, topicInfo);
				holder.is_redpaket_iv.setTag(R.id.topic_red_packet_zan_tv, holder.tv_home_zan);
				holder.is_redpaket_iv.setOnClickListener(this);
			} else {
				holder.is_redpaket_iv.setVisibility(View.GONE);
			}
			
			// 清除原有的button
			clearOperationButtons(holder.commentsFl);
			
			// showtype 0 shows the normal comment strip, or the empty-comment text (the topic's
			// own text when set, else the default) when there are no comments. Any other showtype
			// hides the strip, the comment counter and the more button and adds operation buttons
			// instead.
			if(topicInfo.getShowtype() == 0){//正常显示评论
				// 评论内容
				holder.tv_home_comment.setVisibility(View.VISIBLE);
				holder.tv_home_more.setVisibility(View.VISIBLE);
				if (topicInfo.getCommentlist() == null || topicInfo.getCommentlist().size()==0) {//没有评论内容显示内容为提示
					holder.noHasCommentTv.setText(topicInfo.getEmptycommenttxt() != null ? topicInfo.getEmptycommenttxt():
							 mContext.getString(R.string.comment_no_data_tip));
					holder.fancyCoverFlow.setVisibility(View.INVISIBLE);
					holder.noHasCommentTv.setVisibility(View.VISIBLE);
					holder.noHasCommentTv.setOnClickListener(null);
				} else {
					holder.fancyCoverFlow.setVisibility(View.VISIBLE);
					holder.noHasCommentTv.setVisibility(View.INVISIBLE);
					// 加载评论
					holder.fancyCoverFlow.setAdapter(new AutoCoverFlowAdapter(
							mContext, topicInfo.getCommentlist()));
					holder.fancyCoverFlow.setTag(R.id.fancy_cover_flow_pos,
							position);
					holder.fancyCoverFlow.setTag(R.id.fancy_cover_flow_topicinfo,
							topicInfo);
					// Starting each bind at position 0 triggers the selection listener, so
					// showComment hides the toast and no batch load starts for a freshly bound
					// strip.
					holder.fancyCoverFlow.setSelection(0);
					holder.fancyCoverFlow.setOnItemClickListener(mAvatarOnItemClickListener);
					holder.fancyCoverFlow.setOnItemSelectedListener(mAvatarOnItemSelectedListener);
				}
			} else{//特殊评论区，显示按钮
				holder.fancyCoverFlow.setVisibility(View.INVISIBLE);
				holder.noHasCommentTv.setVisibility(View.INVISIBLE);
				//隐藏评论
				holder.tv_home_comment.setVisibility(View.GONE);
				holder.tv_home_more.setVisibility(View.GONE);
				addOperationBtns(topicInfo,holder.commentsFl);
			}
			    
			holder.toastImageView.fillData(position, topicInfo);
			
			/* 设置多个按钮tag */
			holder.userNameTv.setTag(topicInfo); // 跳转个人页面
			holder.userNameTv.setOnClickListener(HomeFollowAdapter.this);// 跳转个人页面
			holder.tv_home_more.setTag(topicInfo); // 更多按钮
			// The comment counter's tag is the data position, which startTopDetailActivity casts
			// back to Integer. In detail mode its click goes to the host's listener instead of
			// this adapter.
			holder.tv_home_comment.setTag(position); // 评论
			holder.tv_home_zan.setTag(R.id.topic_fav_topicinfo,topicInfo); // 赞
			holder.tv_home_zan.setOnClickListener(HomeFollowAdapter.this);
			holder.tv_home_forward .setTag(R.id.topic_repost_topicinfo, topicInfo); // 转发
			holder.tv_home_forward.setOnClickListener(HomeFollowAdapter.this);
			holder.locationTv.setTag(topicInfo); // 地点
			holder.locationTv.setOnClickListener(HomeFollowAdapter.this);
			if(!isTopicDetail){
				holder.tv_home_comment.setOnClickListener(HomeFollowAdapter.this);
			} else {
				holder.tv_home_comment.setOnClickListener(onClickListener);
			}
			
			holder.tv_home_more.setOnClickListener(onClickListener); // 更多按钮
		}
		
		
		return convertView;
	}
	/**
	 * 删除前两个子View之后添加的button
	 */
	final void clearOperationButtons(FrameLayout commentFl){
		if(commentFl.getChildCount() > 2){
			commentFl.removeViews(2, commentFl.getChildCount()-2);
		}
	}
	/**
	 * 添加button
	 * @param topicInfo
	 * @param commentFl
	 */
	private void addOperationBtns(TopicInfo topicInfo,FrameLayout commentFl){
		Operation operation = topicInfo.getSpecialdata();
		if(operation!=null){
			List<OperationButton> operationButtons = operation.getButtonlist();
			int btnHeight = (int)mContext.getResources().getDimension(R.dimen.login_bt_height);
			int btnMargin = (int)mContext.getResources().getDimension(R.dimen.home_item_operation_margin);
			int size = operationButtons.size();
			if(size == 1){//单个操作按钮
				OperationButton operationButton = operationButtons.get(0);
				// Width -1 is MATCH_PARENT, so the single button spans the frame minus its side
				// margins.
				LayoutParams btnLayoutParams  = new LayoutParams(-1, btnHeight);
				btnLayoutParams.setMargins(btnMargin, 0, btnMargin, btnMargin);
				addOperationButton(commentFl,operationButton
						,R.drawable.login_button,R.color.setting_title_text_color,btnLayoutParams);
				
			}else if(size > 1){//多于1个按钮只显示两个按钮
				int defaultPicWidth = UiUtils.getInstance(mContext).getmScreenWidth();
				// Two buttons split the screen minus three margins: with a 1080 px screen and 30
				// px margins each is (1080 - 90) / 2 = 495 px wide.
				int btnWdith = (defaultPicWidth - btnMargin*3)/2;
				//左边按钮
				OperationButton operationButton = operationButtons.get(0);
				LayoutParams btnLayoutParams  = new LayoutParams(btnWdith, btnHeight);
				btnLayoutParams.setMargins(btnMargin,0,btnMargin ,btnMargin);
				addOperationButton(commentFl,operationButton,
						R.drawable.login_button, R.color.setting_title_text_color,btnLayoutParams);
				//右边按钮
				operationButton = operationButtons.get(1);
				btnLayoutParams  = new LayoutParams(btnWdith, btnHeight);
				// In a FrameLayout buttons overlap unless offset, so the right button's left
				// margin skips one margin, the left button and another margin: 60 + 495 = 555 px.
				btnLayoutParams.setMargins(btnMargin*2+btnWdith,0,btnMargin ,btnMargin);
				addOperationButton(commentFl,operationButton,
						R.drawable.grey_button,R.color.white,btnLayoutParams);
			}
		}
	
	}
	// Creates one button whose tag holds its target URL; a click reads the tag back and opens it
	// in WebViewActivity. A null label leaves the button text empty; gravity BOTTOM pins it to the
	// frame's bottom edge.
	private void addOperationButton(FrameLayout commentFl,OperationButton operationButton,
			int background,int color,LayoutParams lp){
		Button button = new Button(mContext);
		button.setTextColor(mContext.getResources().getColor(color));
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		button.setTag(operationButton.getGotourl());
		button.setBackgroundResource(background);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String gotoUrl = (String) v.getTag();
				WebViewActivity.openWebView(mContext, gotoUrl);
			}
		});
		
		String btnText = operationButton.getButtontxt();
		if(btnText!=null){
			button.setText(btnText);
		}
		lp.gravity = Gravity.BOTTOM;
	
		commentFl.addView(button, lp);
	}
	
	/**
	 * 默认newCommentPos空
	 * 
	 * @param listPosition
	 */
	public void notifyLastCommentPos(int listPosition) {
		notifyCommentPos(listPosition, -1, null);
	}

	/**
	 * 默认newCommentPos空
	 * 
	 * @param listPosition
	 */
	public void notifyLastCommentPos(int listPosition, TopicInfo mTopicInfo) {
		notifyCommentPos(listPosition, -1, mTopicInfo);
	}

	/**
	 * @param listPosition
	 * @param commentPos
	 */
	public void notifyCommentPos(int listPosition, int commentPos,
			TopicInfo mTopicInfo) {
		List<Comment> mCommentList = null;
		if (mTopicInfo != null && !"".equals(mTopicInfo)) {
			mCommentList = mTopicInfo.getCommentlist();
		} else {
			mCommentList = mTopicList.get(listPosition).getCommentlist();
		}
		if (mCommentList != null) {
			int commentSize = mCommentList.size();
			updateTopic(listPosition, commentPos != -1 ? commentPos + 1: commentSize, mTopicInfo);
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param listPos
	 */
	public void updateTopic(int listPos) {
		notifyDataSetChanged();
	}
	
	/**
	 * 更新数据
	 * 
	 * @param listPos
	 * @param commentPos
	 */
	public void updateTopic(int listPos, final int commentPos,TopicInfo mTopicInfo) {
		View convertView = getConvertView(listPos);
		if (convertView != null) {
			TopicInfo topicInfo = null;
			if (mTopicInfo != null && !"".equals(mTopicInfo)) {
				topicInfo = mTopicInfo;
			} else {
				topicInfo = getItem(listPos);
			}
			CommentImageView toastImageView = (CommentImageView) convertView.findViewById(R.id.toastView_topic);

			// 赞
			TextView favTopicTv = (TextView) convertView.findViewById(R.id.tv_home_zan);
			favTopicTv.setText(topicInfo.getLikenum() == 0 ? mContext.getString(R.string.home_zan_tip) 
					: topicInfo.getLikenum() + "");
			favTopicTv.setSelected(topicInfo.getIslike() == 1);
			
			// 评论
			TextView mCommentTv = (TextView) convertView.findViewById(R.id.tv_home_comment);
			int totalComment = topicInfo.getTotalcomment();
			mCommentTv.setText(totalComment == 0 ? mContext.getString(R.string.comment_tip) : totalComment + "");

			// CoverFlow
			final AutoCoverFlow fancyCoverFlow = (AutoCoverFlow) convertView.findViewById(R.id.fancyCoverFlow);
			TextView noHasCommentTv = (TextView) convertView.findViewById(R.id.tv_no_has_comment);
			if (topicInfo.getCommentlist().size() == 0) {// 没有评论内容显示内容为提示
				// Child 3 of the toast view is shown or hidden with the presence of comments; the
				// index assumes that view's fixed child order.
				toastImageView.getChildAt(3).setVisibility(View.INVISIBLE);
				fancyCoverFlow.setVisibility(View.INVISIBLE);
				noHasCommentTv.setVisibility(View.VISIBLE);
				noHasCommentTv.setOnClickListener(null);
			} else {
				toastImageView.getChildAt(3).setVisibility(View.VISIBLE);
				fancyCoverFlow.setVisibility(View.VISIBLE);
				noHasCommentTv.setVisibility(View.INVISIBLE);

				// 加载评论
				fancyCoverFlow.setAdapter(new AutoCoverFlowAdapter(mContext,
						topicInfo.getCommentlist()));
				fancyCoverFlow.setTag(R.id.fancy_cover_flow_pos, listPos);
				fancyCoverFlow.setTag(R.id.fancy_cover_flow_topicinfo,
						topicInfo);
				fancyCoverFlow
						.setOnItemClickListener(mAvatarOnItemClickListener);
				fancyCoverFlow
						.setOnItemSelectedListener(mAvatarOnItemSelectedListener);
				// The selection is set 100 ms later on the strip's own queue, after the new
				// adapter has been applied; -1 keeps whatever the new adapter selects by default.
				if (commentPos != -1) {
					fancyCoverFlow.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (fancyCoverFlow != null) {
										fancyCoverFlow.setSelection(commentPos);
									}
								}
							}, 100);
				}
			}
		}
	}
	
	/**
	 * 用网络数据更新话题显示
	 * 
	 * @param listPos
	 * @param commentPos
	 */
	public void updateTopicFromNetWork(int listPos, TopicInfo topicInfo,final int commentPos,OnClickListener onClickListener) {
		View convertView = getConvertView(listPos);
		if (convertView != null && topicInfo != null) {
			// 关注标志
			ImageView user_follow_status = (ImageView) convertView.findViewById(R.id.iv_user_follow_status);
			String uid = topicInfo.getUid();
			TutuUsers users = MyApplication.getInstance().getUserinfo();
			if((users != null && uid.equals(users.getUid())) || topicInfo.getIskana() != null && topicInfo.getIskana().equals("1")){
				user_follow_status.setVisibility(View.INVISIBLE);
			}else {
				user_follow_status.setVisibility(View.VISIBLE);
				TutuUsers tutuUsers = topicInfo.getUserinfo();
				if(tutuUsers != null){
					String isauth = tutuUsers.getIsauth();//0未认证  1认证  2达人
					if(isauth != null && isauth.equals("1")){//认证
						user_follow_status.setVisibility(View.VISIBLE);
						user_follow_status.setImageResource(R.drawable.personal_isauth);
					} else if(isauth != null && isauth.equals("2")){//达人
						user_follow_status.setVisibility(View.VISIBLE);
						user_follow_status.setImageResource(R.drawable.personal_daren);
					} else {//未认证
						user_follow_status.setVisibility(View.INVISIBLE);
					}
				
					// The badge's touch area is delegated to the hosting activity, chosen by mode:
					// pager host for 1, detail host for 2, personal page when from personal,
					// otherwise the home activity; the context must be of that class or the cast
					// throws.
					if(isTopicPagerActivity == 1){
						TouchUtil.setDelegate((TopicDetailPagerActivity)mContext,user_follow_status);
					} else if(isTopicPagerActivity == 2){
						TouchUtil.setDelegate((TopicDetailActivity)mContext,user_follow_status);
					} else if(isFromPersonal){
						TouchUtil.setDelegate((PersonalNewActivity)mContext,user_follow_status);
					} else{
						TouchUtil.setDelegate((HomeFragmentActivity)mContext,user_follow_status);//辅助控件设置全局触摸
					}
				}
			}
			
			// 评论显示
			CommentImageView iv = (CommentImageView)convertView.findViewById(R.id.toastView_topic);
			// The toast view is given the new TopicInfo directly so its later comment display
			// reads the refreshed data.
			iv.mTopicInfo = topicInfo;
			// 用户名头像点击事件
			CircleImageView iv_user_icon = (CircleImageView) convertView.findViewById(R.id.iv_user_icon);// 头像
			TextView userNameTv = (TextView) convertView.findViewById(R.id.tv_user_name);// 用户名
			String isName = topicInfo.getIskana();// 判断是否匿名
			if (isName != null && !"".equals(isName)) {
				TutuUsers user = topicInfo.getUserinfo();
				if (Integer.valueOf(isName) == 0) {// 不是匿名
					if (user != null) {
						String remarkName = user.getRemarkname();
						if (remarkName != null && !"".equals(remarkName)) {
							userNameTv.setText(remarkName);
						} else {
							userNameTv.setText(user.getNickname());
						}
						String url = ImageUtils.getAvatarUrl(user.getUid(),user.getAvatartime());
						ImageLoader.getInstance().displayImage(url,iv_user_icon, Constant.AVATAR_OPTIONS);
					}
				} else if (Integer.valueOf(isName) == 1) {// 匿名
					iv_user_icon.setImageResource(R.drawable.topic_no_name);
					userNameTv.setText(mContext.getString(R.string.no_name_tip));
					userNameTv.setTextColor(mContext.getResources().getColor(R.color.no_name_color));
				}
			} else {
				iv_user_icon.setImageResource(R.drawable.img_personal_info_selector);
			}
			iv_user_icon.setTag(topicInfo);
			iv_user_icon.setOnClickListener(onClickListener);
			userNameTv.setTag(topicInfo);
			userNameTv.setOnClickListener(this);
			
			// 设备头部
			TextView view1 = (TextView) convertView.findViewById(R.id.tv_topic_device);
			
			//详细内容
			TextView tv_topic_detail = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_topic_detail);
			TextView locationTv = (TextView) convertView.findViewById(R.id.tv_topic_location);
			String topicDesc = topicInfo.getDesc();
			if (topicDesc != null && !"".equals(topicDesc)) {
				tv_topic_detail.setVisibility(View.VISIBLE);
				tv_topic_detail.setText(TextUtil.formatContent(topicDesc, mContext));
				tv_topic_detail.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				tv_topic_detail.setVisibility(View.GONE);
			}
			
			String pointText = topicInfo.getPoitext();
			if (pointText != null && !"".equals(pointText)) {
				locationTv.setText(pointText);
				locationTv.setVisibility(View.VISIBLE);
			} else {
				locationTv.setVisibility(View.GONE);
			}
			locationTv.setTag(topicInfo);
			locationTv.setOnClickListener(this);
			
			// 赞
			TextView favTopicTv = (TextView) convertView.findViewById(R.id.tv_home_zan);
			favTopicTv.setText(topicInfo.getLikenum() == 0 ? mContext
					.getString(R.string.home_zan_tip) : topicInfo.getLikenum() + "");
			favTopicTv.setSelected(topicInfo.getIslike() == 1);

			// 转发
			TextView forwardTopicTv = (TextView) convertView.findViewById(R.id.tv_home_forward);
			forwardTopicTv.setText(topicInfo.getRepostnum() == 0 ? mContext
					.getString(R.string.home_forward_tip) : topicInfo.getRepostnum() + "");
			forwardTopicTv.setSelected(topicInfo.getUserisrepost() == 1);
			forwardTopicTv.setTag(R.id.topic_repost_topicinfo, topicInfo);
			forwardTopicTv.setOnClickListener(onClickListener);
			// 更多按钮
			TextView tv_home_more = (TextView) convertView.findViewById(R.id.tv_home_more);
			tv_home_more.setTag(topicInfo);
			tv_home_more.setOnClickListener(onClickListener);
			
			
			LinearLayout ll_forward = (LinearLayout) convertView.findViewById(R.id.ll_forward);
			TextView tv_forword_name_1 = (TextView) convertView.findViewById(R.id.tv_forword_name_1);
			TextView tv_forword_name_2 = (TextView) convertView.findViewById(R.id.tv_forword_name_2);
			TextView tv_forword_name_3 = (TextView) convertView.findViewById(R.id.tv_forword_name_3);
			TextView tv_forword = (TextView) convertView.findViewById(R.id.tv_forword);
			ImageView iv_level = (ImageView) convertView.findViewById(R.id.iv_user_level); // 画头像等级
			if (topicInfo.getUserinfo() != null) {
				TutuUsers tutuUsers = topicInfo.getUserinfo();
				Integer level = tutuUsers.getUserhonorlevel();
				if (level != null && level > 0) {
					iv_level.setVisibility(View.VISIBLE);
					String level_url = ImageUtils.getLevelUrl(level+"");
					ImageLoader.getInstance().displayImage(level_url,iv_level, Constant.LEVEL_OPTIONS);
				} else {
					iv_level.setVisibility(View.INVISIBLE);
				}
			}

			// 转发被转发显示用户信息
			String repost = topicInfo.getFromrepost();
			if (repost == null) {
				topicInfo.setFromrepost("0");
			}
			int fromRepost = Integer.parseInt(topicInfo.getFromrepost());
			if (fromRepost == 0) {
				ll_forward.setVisibility(View.GONE);
			} else {
				ll_forward.setVisibility(View.VISIBLE);
				String uNameColor = "#78BAA6";
				String uContentColor = "#999999";
				RepostUserInfo repostUserInfo = topicInfo.getRepostuserinfo();
				if (repostUserInfo != null) {
					int repostTotal = repostUserInfo.getTotal();
					ArrayList<RepostUserList> userList = repostUserInfo.getUserlist();
					if (repostTotal == 1) {
						RepostUserList user = userList.get(0);
						String remarkname = user.getRemarkname();
						String name = "";
						if (remarkname == null || "".equals(remarkname)) {
							name = user.getNickname();
						} else {
							name = remarkname;
						}
						String forwordContent = "<font color=\"" + uNameColor
								+ "\">" + name
								+ "</font><font color=\"" + uContentColor
								+ "\">"
								+ mContext.getResources().getString(
										R.string.home_forward_tip_3)
								+ "</font>";
						tv_forword_name_1.setText(Html
								.fromHtml(forwordContent));
						tv_forword_name_1.setTag(R.id.forword_user_id_1,
								user.getUid());
						tv_forword_name_1.setOnClickListener(this);
						tv_forword_name_1.setVisibility(View.VISIBLE);
						tv_forword.setText(null);
						tv_forword_name_2.setVisibility(View.INVISIBLE);
						tv_forword_name_3.setVisibility(View.INVISIBLE);
					} else {
						if (userList != null && userList.size() == 1) {
							RepostUserList user = userList.get(0);
							String remarkname = user.getRemarkname();
							String name = "";
							if (remarkname == null || "".equals(remarkname)) {
								name = user.getNickname();
							} else {
								name = remarkname;
							}
							String forwordContent = "<font color=\""+ uNameColor+ "\">" + name + "</font>";
							tv_forword_name_1.setText(Html.fromHtml(forwordContent));
							tv_forword_name_1.setTag(R.id.forword_user_id_1,user.getUid());
							tv_forword_name_1.setOnClickListener(this);
							tv_forword_name_1.setVisibility(View.VISIBLE);
							tv_forword_name_2.setVisibility(View.INVISIBLE);
							tv_forword_name_3.setVisibility(View.INVISIBLE);
						} else if (userList != null && userList.size() == 2) {
							RepostUserList user = userList.get(0);
							String remarkname = user.getRemarkname();
							String name = "";
							if (remarkname == null || "".equals(remarkname)) {
								name = user.getNickname();
							} else {
								name = remarkname;
							}
							if (name.length() > 8) {
								name = name.substring(0, 7) + "...";
							}
							String forwordContent = "<font color=\"" + uNameColor
									+ "\">" + name + "</font>";
							tv_forword_name_1
									.setText(Html.fromHtml(forwordContent));
							tv_forword_name_1.setTag(R.id.forword_user_id_1,
									user.getUid());
							tv_forword_name_1.setOnClickListener(this);
							tv_forword_name_1.setVisibility(View.VISIBLE);

							user = userList.get(1);
							remarkname = user.getRemarkname();
							name = "";
							if (remarkname == null || "".equals(remarkname)) {
								name = "、" + user.getNickname();
							} else {
								name = "、" + remarkname;
							}
							if (name.length() > 9) {
								name = name.substring(0, 8) + "...";
							}
							forwordContent = "<font color=\"" + uNameColor
									+ "\">" + name + "</font>";
							tv_forword_name_2
									.setText(Html.fromHtml(forwordContent));
							tv_forword_name_2.setTag(R.id.forword_user_id_2,
									user.getUid());
							tv_forword_name_2.setOnClickListener(this);
							tv_forword_name_2.setVisibility(View.VISIBLE);

							tv_forword_name_3.setVisibility(View.INVISIBLE);
						} else if (userList != null && userList.size() == 3) {
							RepostUserList user = userList.get(0);
							String remarkname = user.getRemarkname();
							String name = "";
							if (remarkname == null || "".equals(remarkname)) {
								name = user.getNickname();
							} else {
								name = remarkname;
							}
							if (name.length() > 5) {
								name = name.substring(0, 4) + "...";
							}
							String forwordContent = "<font color=\"" + uNameColor
									+ "\">" + name + "</font>";
							tv_forword_name_1
									.setText(Html.fromHtml(forwordContent));
							tv_forword_name_1.setTag(R.id.forword_user_id_1,
									user.getUid());
							tv_forword_name_1.setOnClickListener(this);
							tv_forword_name_1.setVisibility(View.VISIBLE);

							user = userList.get(1);
							remarkname = user.getRemarkname();
							name = "";
							if (remarkname == null || "".equals(remarkname)) {
								name = "、" + user.getNickname();
							} else {
								name = "、" + remarkname;
							}
							if (name.length() > 6) {
								name = name.substring(0, 5) + "...";
							}
							forwordContent = "<font color=\"" + uNameColor
									+ "\">" + name + "</font>";
							tv_forword_name_2
									.setText(Html.fromHtml(forwordContent));
							tv_forword_name_2.setTag(R.id.forword_user_id_2,
									user.getUid());
							tv_forword_name_2.setOnClickListener(this);
							tv_forword_name_2.setVisibility(View.VISIBLE);

							user = userList.get(2);
							remarkname = user.getRemarkname();
							name = "";
							if (remarkname == null || "".equals(remarkname)) {
								name = "、" + user.getNickname();
							} else {
								name = "、" + remarkname;
							}
							if (name.length() > 6) {
								name = name.substring(0, 5) + "...";
							}
							forwordContent = "<font color=\"" + uNameColor
									+ "\">" + name + "</font>";
							tv_forword_name_3
									.setText(Html.fromHtml(forwordContent));
							tv_forword_name_3.setTag(R.id.forword_user_id_3,
									user.getUid());
							tv_forword_name_3.setOnClickListener(this);
							tv_forword_name_3.setVisibility(View.VISIBLE);
						}
						String num = "" + repostUserInfo.getTotal();
						String forwordNum;
						if (repostUserInfo.getTotal() > 3) {
							forwordNum = "<font color=\"" + uContentColor + "\">"
									+ mContext.getResources().getString(
											R.string.home_forward_tip_1)
									+ "</font><font color=\"" + uNameColor + "\">"
									+ num + "</font><font color=\""
									+ uContentColor
									+ "\">"
									+ mContext.getResources().getString(
											R.string.home_forward_tip_2)
									+ "</font>";
						} else {
							forwordNum = mContext.getResources().getString(
									R.string.home_forward_tip_3)
									+ "</font>";
						}
						tv_forword.setText(Html.fromHtml(forwordNum));
					}
				}
			}

			// 评论内容
			int totalComment = topicInfo.getTotalcomment();
			TextView mCommentTv = (TextView) convertView
					.findViewById(R.id.tv_home_comment);
			mCommentTv.setText(totalComment == 0 ? mContext
					.getString(R.string.comment_tip) : totalComment + "");
			final AutoCoverFlow fancyCoverFlow = (AutoCoverFlow) convertView
					.findViewById(R.id.fancyCoverFlow);
			TextView noHasCommentTv = (TextView) convertView
					.findViewById(R.id.tv_no_has_comment);
			if (topicInfo.getCommentlist() == null || topicInfo.getCommentlist().size() == 0) {// 没有评论内容显示内容为提示
				fancyCoverFlow.setVisibility(View.INVISIBLE);
				noHasCommentTv.setVisibility(View.VISIBLE);
				noHasCommentTv.setOnClickListener(null);
			} else {
				fancyCoverFlow.setVisibility(View.VISIBLE);
				noHasCommentTv.setVisibility(View.INVISIBLE);
				// 加载评论
				fancyCoverFlow.setAdapter(new AutoCoverFlowAdapter(mContext,topicInfo.getCommentlist()));
				fancyCoverFlow.setTag(R.id.fancy_cover_flow_pos, listPos);
				fancyCoverFlow.setTag(R.id.fancy_cover_flow_topicinfo, topicInfo);
				fancyCoverFlow.setOnItemClickListener(mAvatarOnItemClickListener);
				fancyCoverFlow.setOnItemSelectedListener(mAvatarOnItemSelectedListener);
				// A non -1 position is applied 100 ms later, as in updateTopic.
				if (commentPos != -1) {
					fancyCoverFlow.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (fancyCoverFlow != null) {
										fancyCoverFlow.setSelection(commentPos);
									}
								}
							}, 100);
				}
			}
		}
	}

	// Maps a data position to the row view on screen. In list mode the child index is headers +
	// position - first visible; with 1 header, position 5 and first visible 3 this is child 3, and
	// a row off screen gives null. Detail mode asks the fragment (theme) or the context, as
	// ITopicDisplay, for its single row.
	private View getConvertView(int listPos) {
		View convertView;
		if (!isTopicDetail) {
			convertView = mListView.getChildAt(mHeaderCount + listPos
					- mListView.getFirstVisiblePosition());
		} else {
			if (isTheme) {
				convertView = ((ITopicDisplay) fragment).getConvertView();
			} else {
				convertView = ((ITopicDisplay) mContext).getConvertView();
			}
		}
		return convertView;
	}

	// Posted to the text view after binding so its Layout exists; it shows the text and, when the
	// text has more than 6 lines, shows the more link tagged with the row position. With no layout
	// yet it returns and leaves the more link as it was.
	private class Run implements Runnable {
		private TextView desc;
		private String content;
		private int position;
		private TextView moreView;

		public Run(TextView desc, String content, TextView moreView,
				int position) {
			this.desc = desc;
			this.content = content;
			this.moreView = moreView;
			this.position = position;
		}

		@Override
		public void run() {
			desc.setVisibility(View.VISIBLE);
			Layout layout = desc.getLayout(); // 获取文本的所有布局信息
			if (layout == null) {
				return;
			}
			if (desc.getLineCount() > 6) {
				moreView.setVisibility(View.VISIBLE);
				moreView.setTag(position);
				moreView.setOnClickListener(HomeFollowAdapter.this);
			} else {
				moreView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 离线观看上传
	 */
	public void uploadLocalViews() {
		try {
			if (mTopicList != null && mTopicList.size() > 0) {
				StringBuffer sb = new StringBuffer();
				sb.append("{");
				boolean isNeedUpload = false;
				for (TopicInfo topicInfo : mTopicList) {
					if (topicInfo.getType() == 5 && topicInfo.getLocalViews() > 0) {
						isNeedUpload = true;
						CookieParser.appendIntegerJson(sb, topicInfo.getTopicid(),topicInfo.getLocalViews());
						topicInfo.setLocalViews(0);
					}
				}
				sb = sb.deleteCharAt(sb.length() - 1);
				sb.append("}");
				if (isNeedUpload) {
					QGHttpRequest.getInstance().viewTopicRequest( mContext,sb.toString(),
									new QGHttpHandler<String>(mContext) {
										@Override
										public void onGetDataSuccess(
												String data) {

										}
									});
				}
			}
		} catch (Exception e) {
		}
	}

	// One AnimationDrawable is loaded lazily and shared, so starting it on one view restarts the
	// same drawable that any other view showing it uses.
	private void startProgressAnim(ImageView imgView) {
		if (mAnimation == null) {
			mAnimation = (AnimationDrawable) mContext.getResources()
					.getDrawable(R.drawable.comment_loading_anim);
		}
		imgView.setImageDrawable(mAnimation);
		mAnimation.start();
	}

	/**
	 * 停止动画
	 */
	private void stopProgressAnim(ImageView imgView) {
		if (mAnimation != null) {
			mAnimation.stop();
		}
		imgView.clearAnimation();
	}

	/**
	 * 列表点击处理
	 * 
	 */
	class AvatarOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			final int listPosition = (Integer) parent
					.getTag(R.id.fancy_cover_flow_pos);
			final TopicInfo mTopicInfo = (TopicInfo) parent
					.getTag(R.id.fancy_cover_flow_topicinfo);
			final int pos = position - 1;
			// The list item is read first, so the row's position tag must still be in range, and
			// is then replaced by the strip's TopicInfo tag when present.
			TopicInfo topicInfo = mTopicList.get(listPosition);
			if (mTopicInfo != null && !"".equals(mTopicInfo)) {
				topicInfo = mTopicInfo;
			}
			List<Comment> comments = topicInfo.getCommentlist();
			if (pos >= 0 && comments != null
					&& pos <= comments.size() - 1
					&& position == parent.getSelectedItemPosition()) {
				Intent intent = new Intent(mContext, PersonalNewActivity.class);
				Comment comment = topicInfo.getCommentlist().get(pos);
				if (comment.getIskana() == 0) {
					String uid = comment.getUid();
					intent.putExtra("user_id", uid);
					mContext.startActivity(intent);
				}
			}
		}
	}

	/**
	 * 选择列表点击处理
	 * 
	 */
	class AvatarOnItemSelectedListener implements OnItemSelectedListener {
		List<Comment> mCommentList = null;
		String commentId = null;

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			int listPosition = (Integer) parent.getTag(R.id.fancy_cover_flow_pos);
			TopicInfo mTopicInfo = (TopicInfo) parent.getTag(R.id.fancy_cover_flow_topicinfo);
			changeAvatorView((AdapterView<?>) parent, position);
			showComment(parent, position, listPosition, mTopicInfo);// 显示评论
			// 加载评论
			loadComment(parent, position, listPosition, mTopicInfo);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

		/**
		 * Position p shows comment p - 1 through the toast view; position 0 hides the toast
		 * instead.
		 */
		private void showComment(AdapterView<?> parent, int position,
				int listPosition, TopicInfo mTopicInfo) {
			View convertView = getConvertView(listPosition);
			if (convertView != null) {
				CommentImageView toastImageView = (CommentImageView) convertView
						.findViewById(R.id.toastView_topic);
				if (toastImageView != null) {
					// 评论显示
					if (position > 0) {
						toastImageView.nextComment(position - 1, mTopicInfo);
					} else {
						toastImageView.hideComment();
					}
				}
			}
		}

		/**
		 * Loads more only when the second-to-last position is selected, the adapter still reports
		 * more available and the topic has an id; with 7 strip items that is position 5. The
		 * strip's last child is taken as the progress indicator and used only if it is an
		 * ImageView.
		 */
		private void loadComment(AdapterView<?> parent, int position,
				int listPosition, TopicInfo mTopicInfo) {
			AutoCoverFlow coverFlow = (AutoCoverFlow) parent;
			if (position != 0 && listPosition < mTopicList.size()) {
				final AutoCoverFlowAdapter adapter = (AutoCoverFlowAdapter) parent
						.getAdapter();
				TopicInfo topicInfo = mTopicList.get(listPosition);

				// 向下加载最后一个评论
				if (position == parent.getCount() - 2 && adapter.isDown()
						&& topicInfo.getTopicid() != null) {
					View view = coverFlow.getChildAt(coverFlow.getChildCount() - 1);
					if (view instanceof ImageView) {
						view.setVisibility(View.VISIBLE);
						startProgressAnim((ImageView)view);
						loadDownComment(parent, (ImageView)view, adapter , position, listPosition, mTopicInfo);
					}
				}
			}
		}

		/**
		 * The request anchor is the last comment with a non-empty id, found by scanning backwards;
		 * the request is skipped when there is no list or the position lies past it. If every id
		 * is empty, the id from the scan's final step is sent.
		 */
		private void loadDownComment(final AdapterView<?> parent,final ImageView progressView,
				final AutoCoverFlowAdapter adapter,final int position,final int listPosition, TopicInfo mTopicInfo) {
			final TopicInfo topicInfo = mTopicList.get(listPosition);
			if (mTopicInfo != null && !"".equals(mTopicInfo)) {
				mCommentList = mTopicInfo.getCommentlist();
			} else {
				mCommentList = topicInfo.getCommentlist();
			}
			if (mCommentList != null && position - 1 < mCommentList.size()) {
				for (int i = mCommentList.size() - 1; i >= 0; i--) {
					commentId = mCommentList.get(i).getCommentid();
					if (commentId != null && !"".equals(commentId)) {
						break;
					}
				}
				QGHttpRequest.getInstance().hotCommentRequest(mContext,topicInfo.getTopicid(),commentId ,"down",
								new QGHttpHandler<HotCommentList>(mContext) {
									@Override
									public void onGetDataSuccess(HotCommentList data) {
										// A non-empty batch sets the total from the response (0
										// when absent) on the list item's topic, removes comments
										// without ids, appends the batch, updates the counter
										// found two parents above the strip, refreshes the
										// adapter, reselects the same position and schedules the
										// highlight redraw.
										List<Comment> comments = data.getCommentlist();
										if (comments != null && comments.size() > 0) {
											int totalCount = 0;
											if (data.getTotalcomment() != null) {
												totalCount = Integer.parseInt(data.getTotalcomment());//更新正确评论数
											}
											topicInfo .setTotalcomment(totalCount);
											for (int i = mCommentList.size() - 1; i >= 0; i--) {
												Comment comment = mCommentList.get(i);
												if (comment.getCommentid() == null) {
													mCommentList.remove(i);
												}
											}
											mCommentList.addAll(comments);
											// 更新评论数目
											TextView mCommentTv = (TextView) ((View) parent.getParent().getParent())
													.findViewById(R.id.tv_home_comment);
											mCommentTv.setText(totalCount == 0 ? mContext
													.getString(R.string.comment_tip)
													: totalCount + "");
											
											adapter.notifyDataSetChanged();
											((AutoCoverFlow) parent).setSelection(position);
											sendSelectedCommentMsg(parent, position);
										}else {
											// An empty batch marks the adapter as having no more
											// to load, so later selections of the second-to-last
											// position no longer request, and hides the indicator.
											adapter.setDown(false);
											stopProgressAnim(progressView);
											progressView.setVisibility(View.INVISIBLE);
										}
									}
									@Override
									public void onFailure(int statusCode,Header[] headers,String responseString,Throwable throwable) {
										stopProgressAnim(progressView);
										progressView.setVisibility(View.INVISIBLE);
										super.onFailure(statusCode, headers, responseString, throwable);
									}
								});
			}
		}

	}

	// Only CircleImageView children are restyled. The child at selectPos minus the strip's first
	// visible position gets the border and the selected size; all others lose the border and
	// return to the normal size.
	private void changeAvatorView(AdapterView<?> parent, int selectPos) {
		AutoCoverFlow coverFlow = (AutoCoverFlow) parent;
		for (int i = 0; i < coverFlow.getChildCount(); i++) {// 设置边框颜色
			if (coverFlow.getChildAt(i) instanceof CircleImageView) {
				CircleImageView imageView = (CircleImageView) coverFlow.getChildAt(i);
				if (i == selectPos - coverFlow.getFirstVisiblePosition()) {
					imageView.setHasSelected(true);
					imageView.setBorderWidth(mAvatarBorderWidth);
					imageView.setLayoutParams(AutoCoverFlowAdapter.mSelectedLayoutParams);
				} else {
					imageView.setHasSelected(false);
					imageView.setBorderWidth(0);
					imageView.setLayoutParams(AutoCoverFlowAdapter.mNormalLayoutParams);
				}
			}
		}
	}

	// Sends the highlight redraw 200 ms later through mHandler, carrying the strip as obj and the
	// position as arg1.
	private void sendSelectedCommentMsg(AdapterView<?> parent, int position) {
		Message msg = mHandler.obtainMessage();
		msg.what = SELECT_COMMENT_WHAT;
		msg.arg1 = position;
		msg.obj = parent;
		mHandler.sendMessageDelayed(msg, 200);
	}

	// Dispatches on the clicked view's id; each case reads the tag set during binding, so a view
	// reaching here without its tag would fail on the cast or the null.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_name:// 名称跳转个人页面
			startPersonalActivity(v);
			break;
		case R.id.iv_user_follow_status://跟随状态
			TopicMore.followUser(mContext, (ImageView)v);
			break;
		case R.id.tv_home_comment:
			startTopDetailActivity(v, true);
			break;
		case R.id.tv_topic_more:
			startTopDetailActivity(v, false);
			break;
		// Opens the theme page for the topic's place, built from its poi id and text with type
		// false, then plays the open transition and sound.
		case R.id.tv_topic_location:// 地点跳转到主题
			TopicInfo topicInfo = (TopicInfo) v.getTag();
			Intent intent = new Intent(mContext, ThemeActivity.class);
			HuaTi huaTi = new HuaTi();
			huaTi.setTopicid(topicInfo.getPoiid());
			huaTi.setHuatitext(topicInfo.getPoitext());
			huaTi.setType(false);
			intent.putExtra("huati", huaTi);
			mContext.startActivity(intent);
			animationForNew();
			PlaySound.getInstance(mContext).toPlay(R.raw.open);
			break;
		case R.id.img_topic_switch_comment:// 切换评论显示
			switchCommentShow(v);
			break;
		case R.id.img_topic_switch_isredpacket://领取红包
			TopicMore.reciveRedPacket(mContext, (ImageView)v,this,null,onClickListener,isTopicDetail);
			break;
		case R.id.tv_home_zan://赞
			TopicMore.favTopic(mContext,(TextView)v);
			break;
		case R.id.tv_home_forward://转发toptic 
			TopicMore.repostTopic(mContext,(TextView)v);
			break;
		case R.id.tv_forword_name_1:// 转发用户跳转个人页面
			String uid1 = (String)v.getTag(R.id.forword_user_id_1);
			startPersonPage(uid1);
			break;
		case R.id.tv_forword_name_2:// 转发用户跳转个人页面
			String uid2 = (String)v.getTag(R.id.forword_user_id_2);
			startPersonPage(uid2);
			break;
		case R.id.tv_forword_name_3:// 转发用户跳转个人页面
			String uid3 = (String)v.getTag(R.id.forword_user_id_3);
			startPersonPage(uid3);
			break;
		// Live clicks work only when the hosting fragment is a HomeFollowFragment; otherwise the
		// click is ignored.
		case R.id.img_topic_live_mark:// 直播跳转页面
			if (fragment != null && fragment instanceof HomeFollowFragment) {
				TopicInfo topicinfo = (TopicInfo)v.getTag();
				if(topicinfo != null){
					((HomeFollowFragment) fragment).startAVActivity(topicinfo);
				}
			}
			break;
		case R.id.tv_topic_device:// 设备标示
			if (!MyApplication.getInstance().isLogin()) {
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
				animationForNew();
			} else {
				mContext.startActivity(new Intent(mContext,PhoneDeviceActivity.class));
				animationForNew();
			}
			break;
		// A grid-row click with a null type stores 0 first, and any type other than 20 or 21
		// returns. Type 20 builds the theme with setType(true), type 21 with false.
		case R.id.rl_huati_item://话题广场的话题跳转
			TopicInfo topInfo = (TopicInfo) v.getTag();
			if(topInfo != null){
				if(topInfo.getType() == null){
					topInfo.setType(0);
				}
				int type = topInfo.getType();
				if(type != 20 && type != 21){
					return;
				}
				Intent poIntent = new Intent(mContext, ThemeActivity.class);
				HuaTi huaTiPoi = new HuaTi();
				huaTiPoi.setTopicid(topInfo.getTopicid());
				huaTiPoi.setHuatitext(topInfo.getIdtext());
				if(type == 20){
					huaTiPoi.setType(true);
				} else{//地点
					huaTiPoi.setType(false);
				}
				poIntent.putExtra("huati", huaTiPoi);
				mContext.startActivity(poIntent);
				animationForNew();
			}
			break;
		default:
			break;
		}

	}

	// Opens a profile for the given user id with the shared slide-in transition and open sound.
	private void startPersonPage(String uid) {
		Intent intent = new Intent(mContext,PersonalNewActivity.class);
		intent.putExtra("user_id", uid);
		mContext.startActivity(intent);
		animationForNew();
		PlaySound.getInstance(mContext).toPlay(R.raw.open);
	}
	// Maps a grid cell to the HomeHuatiPoi list stored on the grid and opens that item's topic
	// detail page; an empty list or out-of-range position does nothing.
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			ArrayList<HomeHuatiPoi> huatiPois = (ArrayList<HomeHuatiPoi>)parent.getTag();
			if (huatiPois != null && huatiPois.size() > 0 && position < huatiPois.size()) {
				HomeHuatiPoi homeHuatiPoi = huatiPois.get(position);
				if(homeHuatiPoi != null){
					Intent intent = new Intent(mContext, TopicDetailActivity.class);
					intent.putExtra("topic_id", homeHuatiPoi.getTopicid());
					mContext.startActivity(intent);
					animationForNew();
				}
			}
		}
	};
	
	/***
	 * 切换评论显示的动画效果
	 */
	private void switchCommentShow(final View view) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			switchComment(view);
		} else {
			ObjectAnimator objectAnimator = ObjectAnimator
					.ofFloat(view,"rotationY", 0F, 0F)
					.setDuration(300);
			objectAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					switchComment(view);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			objectAnimator.start();
		}
	}

	// The view's selected state records whether comments are stopped. Selected resumes the flow
	// helper and shows the hide text; unselected stops it, shows the see text and a tip toast. In
	// theme mode the helper comes from the fragment and a null helper is skipped; otherwise it
	// comes from the context.
	private void switchComment(View view) {
		if (view.isSelected()) {
			if (isTheme) {
				AutoCoverFlowHelper autoFlowHelper = ((ITopicDisplay) fragment).getFlowHelper();
				if (autoFlowHelper != null) {
					autoFlowHelper.resumeCommentShow();
				}
			} else {
				((ITopicDisplay) mContext).getFlowHelper().resumeCommentShow();
			}
			view.setSelected(false);
			((TextView) view).setText(mContext.getString(R.string.topic_comment_no_see_str));
		} else {
			if (isTheme) {
				AutoCoverFlowHelper autoFlowHelper = ((ITopicDisplay) fragment).getFlowHelper();
				if (autoFlowHelper != null) {
					autoFlowHelper.StopCommentShow();
				}
			} else {
				((ITopicDisplay) mContext).getFlowHelper().StopCommentShow();
			}
			view.setSelected(true);
			((TextView) view).setText(mContext.getString(R.string.topic_comment_see_str));
			Toast.makeText(mContext, mContext.getString(R.string.topic_switch_comment_tip),Toast.LENGTH_SHORT).show();
		}
	}

	// An iskana of 0, or none at all, opens the author's profile; any other numeric value shows a
	// toast instead. A null tag does nothing.
	private void startPersonalActivity(View view) {
		TopicInfo topicInfo = (TopicInfo) view.getTag();
		if (topicInfo != null) {
			String isName = topicInfo.getIskana();// 判断是否匿名
			if (isName != null && !"".equals(isName)) {
				if (Integer.valueOf(isName) == 0) {// 不是匿名
					Intent intent = new Intent();
					intent.setClass(mContext, PersonalNewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", topicInfo.getUid());
                    intent.putExtras(bundle);
					mContext.startActivity(intent);
					animationForNew();
					PlaySound.getInstance(mContext).toPlay(R.raw.open);
				} else {
					Toast.makeText(mContext,
							mContext.getString(R.string.theme_isname_tip),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, PersonalNewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("user_id", topicInfo.getUid());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				animationForNew();
				PlaySound.getInstance(mContext).toPlay(R.raw.open);
			}

		}
	}

	private void startTopDetailActivity(View view, boolean flag) {
		startTopDetailActivity(view, flag, false);
	}
	
	// Requires login, else opens the login flow. From a personal page the whole list goes through
	// MyApplication with a static start position; elsewhere a one-topic list is serialized with
	// the home-page flag. The tag must be an Integer data position, and mContext must be an
	// Activity for startActivityForResult.
	public void startTopDetailActivity(View view, boolean flag,boolean lookRedPaket) {
		if (MyApplication.getInstance().isLogin()) {
			int position = (Integer) view.getTag();
			TopicInfo topicInfo = mTopicList.get(position);
			if (topicInfo != null) {
				mClickListPosition = position;
				List<TopicInfo> topics = new ArrayList<TopicInfo>();
				Intent intent = new Intent();
                Bundle bundle = new Bundle();

				intent.setClass(mContext, TopicDetailPagerActivity.class);
				if (isFromPersonal) {
					TopicDetailPagerActivity.CLICK_FRAGMENT_POS = position;

					bundle.putInt("list_pos", position);
					bundle.putInt("type", 0);
					bundle.putInt("total", mTopicList.size());
					bundle.putBoolean("from_personal", true);

					MyApplication.getInstance().setmPicList((ArrayList<TopicInfo>)mTopicList);
				} else {
					topics.add(topicInfo);
	                bundle.putBoolean("isFromHomePage", flag);
	                bundle.putSerializable("topics", (Serializable) topics);
				}
				bundle.putBoolean("lookRedPacket", lookRedPaket);//红包查询 
				intent.putExtras(bundle);
				((Activity) mContext).startActivityForResult(intent, 0);
				animationForNew();
				PlaySound.getInstance(mContext).toPlay(R.raw.open);
			}
		} else {
			TopicMore.startLoginActivity(mContext);
		}
	}
	
	// Forwards a red-packet refresh to the detail host selected by the mode code; other codes do
	// nothing.
	public void refreshPaperActivityRedpack(){
		if (isTopicPagerActivity == 1) {
			((TopicDetailPagerActivity) mContext).refreshRedpack();
		} else if (isTopicPagerActivity == 2) {
			((TopicDetailActivity) mContext).refreshRedpack();
		}
	}

	// Slide transition applied right after each startActivity; the cast requires an Activity
	// context.
	private void animationForNew(){
    	((Activity)mContext).overridePendingTransition(R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
    }


	// Cached row children found once in getView and reused while the row is recycled; both the
	// grid-row and post-row views are held because one layout carries both and binding toggles
	// which is visible.
	public static class ViewHolder {
		RelativeLayout rl_topic_item;
		LinearLayout ll_forward;
		TextView tv_forword_name_1;
		TextView tv_forword_name_2;
		TextView tv_forword_name_3;
		TextView tv_forword;
		View forward_line;
		CircleImageView iv_user_icon;
		ImageView user_follow_status;
		ImageView iv_user_level;
		TextView tv_topic_device;
		AutoCoverFlow fancyCoverFlow;
		TextViewFixTouchConsume tv_topic_detail;
		TextView tv_home_comment;
		TextView tv_home_zan;
		TextView tv_home_forward;
		TextView locationTv;
		TextView playCountTv;
		CommentImageView toastImageView;
		TextView userNameTv;
		TextView noHasCommentTv;
		TextView moreTopicTv;
		TextView topicTimeTv;
		TextView commentTv;
		TextView topicLiveMark;
		TextView topicLookTitleTv;
		ImageView videoMarkImg;
		TextView tv_home_more;
		TextView switchCommentImg;
		LinearLayout topic_foot_ll;
		ImageView is_redpaket_iv;
		ImageView topic_vip_iv;
		//话题广场
		RelativeLayout rl_huati_item;
		ImageView iv_huati_poi;
		TextView tv_huati_poi;
		GridView gd_huati_poi;
		LinearLayout gd_ll;
		FrameLayout commentsFl;
	}
	
	// Must be called before rows are bound for the host to receive avatar, more and detail-mode
	// comment clicks.
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
