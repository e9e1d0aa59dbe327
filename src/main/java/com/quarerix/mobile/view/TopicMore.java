package com.quarerix.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.R;
import com.quarerix.mobile.TopicDetailActivity;
import com.quarerix.mobile.adapter.HomeFollowAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.Comment;
import com.quarerix.mobile.model.Praise;

import org.apache.http.Header;

/**
 * Static actions on a post from its lists and its detail: the more-menu (favourite, report,
 * block), like, repost, follow its writer, take its red packet, open it. Like SquareMore, whose
 * login helper it shares, each one opens the login screen instead when no user is logged in.
 */
public class TopicMore extends SquareMore {

	/**
	 * Hides the writer's posts from the user's lists; the lists drop them on the
	 * block_topic_action broadcast.
	 */
	public static void blockTopic(final Context context, final BaseDialog dialog, final String uid) {
		dialog.dismiss();
		if (!MyApplication.getInstance().isLogin()) {
			startLoginActivity(context);
		} else if (MyApplication.getInstance().getUserinfo().getUid().equals(uid)) {
			Toast.makeText(context, context.getString(R.string.topic_block_self_tip), Toast.LENGTH_SHORT).show();
		} else {
			QGHttpRequest.getInstance().blockUserTopic(context, uid, new QGHttpHandler<String>(context) {
				@Override
				public void onGetDataSuccess(String data) {
					Toast.makeText(context, context.getString(R.string.topic_block_tip), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent("com.quarerix.mobile.block_topic_action");
					intent.putExtra("uid", uid);
					context.sendBroadcast(intent);
				}
			});
		}
	}

	/**
	 * Shows the writer's posts again.
	 */
	public static void unBlockTopic(final Context context, BaseDialog dialog, String uid) {
		dialog.dismiss();
		if (!MyApplication.getInstance().isLogin()) {
			startLoginActivity(context);
		} else {
			QGHttpRequest.getInstance().unblockUserTopic(context, uid, new QGHttpHandler<String>(context) {
				@Override
				public void onGetDataSuccess(String data) {
					Toast.makeText(context, context.getString(R.string.topic_unblock_tip), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void reportTopic(final Context context, BaseDialog dialog, String topicId) {
		dialog.dismiss();
		if (!MyApplication.getInstance().isLogin()) {
			startLoginActivity(context);
		} else {
			QGHttpRequest.getInstance().reportTopicRequest(context, topicId, new QGHttpHandler<String>(context) {
				@Override
				public void onGetDataSuccess(String data) {
					Toast.makeText(context, context.getString(R.string.topic_report_tip), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Adds the post to the favourites, or takes it out when it is one  ;
	 * the lists follow the add_fav/del_fav_topic_action broadcasts.
	 */
	public static void takeFav(final Context context, BaseDialog dialog, final TopicInfo topicInfo) {
		dialog.dismiss();
		if (!MyApplication.getInstance().isLogin()) {
			startLoginActivity(context);
			return;
		}
		final boolean isFav = topicInfo.getIsfav() == 1;
		QGHttpHandler<String> handler = new QGHttpHandler<String>(context) {
			@Override
			public void onGetDataSuccess(String data) {
				topicInfo.setIsfav(isFav ? 0 : 1);
				Toast.makeText(context, context.getString(isFav ? R.string.cancel_fav_success : R.string.fav_success),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(isFav ? "com.quarerix.mobile.del_fav_topic_action"
						: "com.quarerix.mobile.add_fav_topic_action");
				intent.putExtra("topicId", topicInfo.getTopicid());
				context.sendBroadcast(intent);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(context, context.getString(isFav ? R.string.cancel_fav_fail : R.string.fav_fail),
						Toast.LENGTH_SHORT).show();
			}
		};
		if (isFav) {
			QGHttpRequest.getInstance().delFavoriteRequest(context, topicInfo.getTopicid(), handler);
		} else {
			QGHttpRequest.getInstance().addFavoriteRequest(context, topicInfo.getTopicid(), handler);
		}
	}

	/**
	 * Likes the post on the view's R.id.topic_fav_topicinfo tag, or unlikes it when liked; the
	 * view shows the server's count and the other lists follow the zan_topic_action broadcast.
	 */
	public static void favTopic(final Context context, final TextView favTextView) {
		if (!MyApplication.getInstance().isLogin()) {
			startLoginActivity(context);
			return;
		}
		final TopicInfo topicInfo = (TopicInfo) favTextView.getTag(R.id.topic_fav_topicinfo);
		final int islike = topicInfo.getIslike() == 1 ? 0 : 1;
		QGHttpHandler<Praise> handler = new QGHttpHandler<Praise>(context) {
			@Override
			public void onGetDataSuccess(Praise data) {
				topicInfo.setIslike(islike);
				topicInfo.setLikenum(data.getLikecount());
				favTextView.setSelected(islike == 1);
				favTextView.setText(data.getLikecount() == 0 ? context.getString(R.string.home_zan_tip) : data.getLikecount() + "");
				Intent intent = new Intent("com.quarerix.mobile.zan_topic_action");
				intent.putExtra("topic_zan_topicId", topicInfo.getTopicid());
				intent.putExtra("topic_zan_status", islike);
				context.sendBroadcast(intent);
			}
		};
		if (islike == 1) {
			QGHttpRequest.getInstance().getLikeTopicRequest(context, topicInfo.getTopicid(), handler);
		} else {
			QGHttpRequest.getInstance().getDislikeTopicRequest(context, topicInfo.getTopicid(), handler);
		}
	}

	/**
	 * Reposts the post on the view's R.id.topic_repost_topicinfo tag to the user's followers, or
	 * takes the repost back; the view shows the server's count.
	 */
	public static void repostTopic(final Context context, final TextView repostTextView) {
		if (!MyApplication.getInstance().isLogin()) {
			startLoginActivity(context);
			return;
		}
		final TopicInfo topicInfo = (TopicInfo) repostTextView.getTag(R.id.topic_repost_topicinfo);
		final int isrepost = topicInfo.getUserisrepost() == 1 ? 0 : 1;
		QGHttpHandler<Praise> handler = new QGHttpHandler<Praise>(context) {
			@Override
			public void onGetDataSuccess(Praise data) {
				topicInfo.setUserisrepost(isrepost);
				topicInfo.setRepostnum(data.getRepostnum());
				repostTextView.setSelected(isrepost == 1);
				repostTextView.setText(data.getRepostnum() == 0 ? context.getString(R.string.home_forward_tip) : data.getRepostnum() + "");
			}
		};
		if (isrepost == 1) {
			QGHttpRequest.getInstance().repostTopic(context, topicInfo.getTopicid(), handler);
		} else {
			QGHttpRequest.getInstance().delRepostTopic(context, topicInfo.getTopicid(), handler);
		}
	}

	/**
	 * Follows the user whose uid is the view's tag; the lists follow the follow_user_action
	 * broadcast.
	 */
	public static void followUser(final Context context, final ImageView followView) {
		if (!MyApplication.getInstance().isLogin()) {
			startLoginActivity(context);
		} else if (followView.getTag() != null) {
			final String uid = followView.getTag().toString();
			QGHttpRequest.getInstance().addFollowRequest(context, uid, new QGHttpHandler<String>(context) {
				@Override
				public void onGetDataSuccess(String data) {
					followView.setSelected(true);
					Intent intent = new Intent("com.quarerix.mobile.follow_user_action");
					intent.putExtra("to_uid", uid);
					intent.putExtra("relation", data);
					context.sendBroadcast(intent);
				}
			});
		}
	}

	/**
	 * Takes a share of the red packet of the post on the view's R.id.topic_red_packet_topicinfo
	 * tag (its list position is the plain tag), then shows who received: the detail's red packet
	 * tab, or the post's detail opened on it.
	 */
	public static void reciveRedPacket(final Context context, final ImageView redPacketView, final HomeFollowAdapter adapter,
			BaseDialog dialog, android.view.View.OnClickListener listener, final boolean isTopicDetail) {
		if (!MyApplication.getInstance().isLogin()) {
			startLoginActivity(context);
			return;
		}
		TopicInfo topicInfo = (TopicInfo) redPacketView.getTag(R.id.topic_red_packet_topicinfo);
		QGHttpRequest.getInstance().reciveRedPacketTopic(context, topicInfo.getTopicid(), new QGHttpHandler<String>(context) {
			@Override
			public void onGetDataSuccess(String data) {
				Toast.makeText(context, context.getString(R.string.topic_red_packet_recived, Integer.parseInt(data) / 100f),
						Toast.LENGTH_SHORT).show();
				if (isTopicDetail) {
					adapter.refreshPaperActivityRedpack();
				} else {
					adapter.startTopDetailActivity(redPacketView, false, true);
				}
			}
		});
	}

	/**
	 * Opens the post's detail, replying to the comment when one is given; on the detail itself
	 * the comment becomes the reply target there.
	 */
	public static void clickTopicIntent(Context context, TopicInfo topicInfo, int listPosition, Comment comment, int videoPosition) {
		if (context instanceof TopicDetailActivity) {
			if (comment != null) {
				((TopicDetailActivity) context).setReplyCommentData(comment);
			}
			return;
		}
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra(TopicDetailActivity.TOPIC_ID, topicInfo.getTopicid());
		intent.putExtra(TopicDetailActivity.LIST_POS, listPosition);
		intent.putExtra("comment", comment);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
	}
}
