/*
 * Backs one list with three data sources, switched by the setters through the type field;
 * getCount, getItem and getView each pick the list that type names. Every row uses the same
 * item_topic_comment layout and ViewHolder, and getView first resets what a recycled row may still
 * carry, then fills it. Avatar and name come from showUser and name, which fall back to the
 * default avatar and the no-name tip for a missing user or a hidden-name comment. Only comment
 * rows get listeners and tags, so like and receiver rows are plain.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.R;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.ConstantURL;
import com.quarerix.mobile.model.Comment;
import com.quarerix.mobile.model.TopicReciveRedPacketModel.TopicReciveItem;
import com.quarerix.mobile.model.TopicZanModel;
import com.quarerix.mobile.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists under a post in its detail: its comments (with the comment they reply to), the users
 * who liked it, or who received from its red packet; each setter switches to its list.
 * Comment rows hand their taps to the detail: content and reply rows (tag: the comment to reply
 * to), the more button (tag: position) and long presses (tags topic_comment_pos and
 * topic_comment_reply).
 */
public class CommentAdpter extends BaseAdapter {

	private Context mContext;
	private List<Comment> commentList;
	private ArrayList<TopicZanModel.TopicZanItemModel> zanList;
	private ArrayList<TopicReciveItem> redPacketList;
	/** 0 comments, 1 likes, 2 red packet receivers */
	private int type = 0;
	private View.OnClickListener onClickListener;
	private View.OnLongClickListener onLongClickListener;

	public CommentAdpter(Context context, List<Comment> comments, View.OnClickListener onClickListener,
			View.OnLongClickListener onLongClickListener) {
		mContext = context;
		commentList = comments;
		this.onClickListener = onClickListener;
		this.onLongClickListener = onLongClickListener;
	}

	/**
	 * Each setter keeps the caller's list object itself and notifies, so the list redraws from the
	 * newly chosen type.
	 */
	public void setCommentList(List<Comment> comments) {
		type = 0;
		commentList = comments;
		notifyDataSetChanged();
	}

	public void setZanList(ArrayList<TopicZanModel.TopicZanItemModel> zans) {
		type = 1;
		zanList = zans;
		notifyDataSetChanged();
	}

	public void setRedPaketList(ArrayList<TopicReciveItem> items) {
		type = 2;
		redPacketList = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A list not yet set counts as empty: after setZanList(null) no rows show, even if
		// comments were loaded before.
		List<?> list = type == 0 ? commentList : type == 1 ? zanList : redPacketList;
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return type == 0 ? commentList.get(position) : type == 1 ? zanList.get(position) : redPacketList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_topic_comment, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.img_topic_detail_comment_user_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.tv_comment_user_name);
			holder.contentFl = convertView.findViewById(R.id.fl_comment_content);
			holder.content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			holder.pic = (ImageView) convertView.findViewById(R.id.iv_comment_pic);
			holder.replyLl = convertView.findViewById(R.id.ll_reply_comment);
			holder.reply = (TextView) convertView.findViewById(R.id.tv_reply_user_info);
			holder.more = convertView.findViewById(R.id.img_comment_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled across types and positions, so visibility and click state are reset
		// before filling; otherwise a like row could keep a comment's listener or its quoted
		// reply.
		holder.replyLl.setVisibility(View.GONE);
		holder.more.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		holder.pic.setVisibility(View.GONE);
		holder.content.setVisibility(View.VISIBLE);
		holder.contentFl.setOnClickListener(null);
		holder.contentFl.setClickable(false);
		holder.content.setOnClickListener(null);
		holder.content.setOnLongClickListener(null);
		holder.content.setClickable(false);
		holder.content.setLongClickable(false);
		if (type == 1) {
			showUser(holder, zanList.get(position).getUserinfo(), 0);
			holder.content.setText("");
		} else if (type == 2) {
			TopicReciveItem item = redPacketList.get(position);
			showUser(holder, item.getUserinfo(), 0);
			// Money is in hundredths: a value of 1234 is divided by 100f and formatted to two
			// decimals as "12.34".
			holder.content.setText(String.format("%.2f", item.getMoney() / 100f));
		} else {
			Comment comment = commentList.get(position);
			showUser(holder, comment.getUserinfo(), comment.getIskana());
			showContent(holder, comment.getContent());
			holder.contentFl.setTag(comment);
			holder.contentFl.setOnClickListener(onClickListener);
			holder.content.setTag(comment);
			// These tags tell the long-press listener the row position and that the content, not
			// its quoted reply, was pressed; the reply line below sets true instead.
			holder.content.setTag(R.id.topic_comment_pos, position);
			holder.content.setTag(R.id.topic_comment_reply, false);
			holder.content.setOnClickListener(onClickListener);
			holder.content.setOnLongClickListener(onLongClickListener);
			Comment replydata = comment.getReplydata();
			// replyLl was hidden at the top, so a comment without a reply shows no quoted line.
			if (replydata != null) {
				holder.replyLl.setVisibility(View.VISIBLE);
				// The quoted line reads "name: text", with the name chosen as for the row itself,
				// so a hidden-name reply shows the no-name tip.
				holder.reply.setText(name(replydata.getUserinfo(), replydata.getIskana()) + ": " + replydata.getContent());
				holder.replyLl.setTag(replydata);
				holder.replyLl.setTag(R.id.topic_comment_pos, position);
				holder.replyLl.setTag(R.id.topic_comment_reply, true);
				holder.replyLl.setOnClickListener(onClickListener);
				holder.replyLl.setOnLongClickListener(onLongClickListener);
			}
			// The more button carries only the position, so its listener must look the comment up
			// in the list.
			holder.more.setTag(position);
			holder.more.setOnClickListener(onClickListener);
		}
		return convertView;
	}

	private void showUser(ViewHolder holder, TutuUsers user, int iskana) {
		holder.name.setText(name(user, iskana));
		// Only a known user on a comment that is not hidden-name gets a loaded avatar; likes and
		// receivers pass 0, so they load one whenever the user is set.
		if (user != null && iskana == 0) {
			ImageLoader.getInstance().displayImage(ImageUtils.getAvatarUrl(user.getUid(), user.getAvatartime()),
					holder.avatar, Constant.AVATAR_OPTIONS);
		} else {
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
	}

	/** The remark name, else the nickname; a hidden-name comment shows the no-name tip. */
	private String name(TutuUsers user, int iskana) {
		if (iskana != 0 || user == null) {
			return mContext.getString(R.string.no_name_tip);
		}
		String remarkname = user.getRemarkname();
		// An empty remark falls back to the nickname, while a remark of only spaces is kept as it
		// is.
		return remarkname != null && !"".equals(remarkname) ? remarkname : user.getNickname();
	}

	/** A sticker comment (an emotion picture's address) shows the picture, any other its text. */
	private void showContent(ViewHolder holder, String content) {
		// Content starting with the emotion download address is drawn as a picture, and the text
		// is cleared so a recycled row shows no old text beside it; null content goes to the text
		// branch.
		if (content != null && content.startsWith(ConstantURL.TOPIC_DOWNLOAD_EMOTION)) {
			holder.content.setText("");
			holder.pic.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(content, holder.pic, Constant.SMALL_PICTURE_OPTIONS);
		} else {
			holder.content.setText(content);
		}
	}

	private static class ViewHolder {
		ImageView avatar, pic;
		TextView name, content, reply;
		View contentFl, replyLl, more;
	}
}
