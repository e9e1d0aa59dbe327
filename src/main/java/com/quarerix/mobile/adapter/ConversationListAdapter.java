/*
 * Binds each MessageRelationModel to a conversation row showing a name, avatar, time, latest
 * message preview, unread badge and block and auth markers. The name comes from the friend's
 * remark or nickname. Without friend info it comes from the conversation title, or else from the
 * JSON extra on the latest message, which getMessageExtra parses. Previews go through FaceUtils
 * and Html.fromHtml with getter, which loads numeric img sources as drawable resources. Avatar
 * taps go to the listener passed to the constructor, with the row item as the avatar's tag.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.R;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.MessageRelationModel;
import com.quarerix.mobile.model.RCExtraModel;
import com.quarerix.mobile.utils.ImageUtils;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Date;
import java.util.HashMap;

import shouji.gexing.framework.utils.FaceUtils;
import shouji.gexing.framework.utils.TimeUtils;

public class ConversationListAdapter extends ArrayListAdapter<MessageRelationModel> {
	private View.OnClickListener mOnClickListener;
	private Context mContext;
	 private HashMap<String, UserInfo> userMap=new HashMap<String, UserInfo>();
	public ConversationListAdapter(Context context,
			View.OnClickListener onClickListener) {
		
		super(context);
		mOnClickListener=onClickListener;
		mContext=context;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		
		// Rows are recycled: child views are looked up only when a new row is inflated and are
		// cached in its tag; a reused row takes them from the tag.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.activity_private_list_item, null);
			
			viewholder.iv_avatar = (ImageView) convertView
					.findViewById(R.id.private_list_item_iv_avatar);
			viewholder.news_tv = (TextView) convertView
					.findViewById(R.id.private_list_item_tv_news_count);
			viewholder.isblock_iv = (ImageView) convertView
					.findViewById(R.id.private_list_item_iv_isblock);
			viewholder.tv_name = (TextView) convertView.findViewById(R.id.private_list_item_tv_name);
			viewholder.tv_time = (TextView) convertView.findViewById(R.id.private_list_item_tv_time);
			viewholder.tv_chat = (TextView) convertView.findViewById(R.id.private_list_item_tv_chat_content);
			viewholder.iv_level = (ImageView) convertView.findViewById(R.id.private_list_item_iv_level);
			viewholder.iv_isauth= (ImageView) convertView.findViewById(R.id.iv_isauth);
			
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		
		MessageRelationModel item=mList.get(position);
		String uid=item.getConversatin().getTargetId();
		String name="";
		String avat_url;
		// The remark name wins over the nickname, and if both are null or empty the name stays
		// empty. The avatar URL is built from the uid, the friend's avatar time as text and
		// "/100".
		if(item.getFriendsInfo()!=null){
			if (item.getFriendsInfo().getRemarkname() != null
					&& !item.getFriendsInfo().getRemarkname().equals("")) {
				name = item.getFriendsInfo().getRemarkname();
			} else if (item.getFriendsInfo().getNickname() != null
					&& !item.getFriendsInfo().getNickname().equals("")) {
				name = item.getFriendsInfo().getNickname();
			} 
			avat_url=ImageUtils.getAvatarUrl(uid, item.getFriendsInfo().getAvatartime()+"", "/100");
		}else{
			if(item.getConversatin().getConversationTitle()!=null&&!item.getConversatin().getConversationTitle().equals("")){
				name=item.getConversatin().getConversationTitle();
			}else{
				// With neither friend info nor a title, the name comes from the latest message's
				// extra. If the current user sent that message, the nickname field is used;
				// otherwise sendername is used. If there is no extra, the name stays empty.
				Gson gson=new Gson();
				RCExtraModel rcModel = null;
				MessageContent message=item.getConversatin().getLatestMessage();
				 rcModel = getMessageExtra(message, gson, rcModel);
				if (rcModel != null) {
					String senderUserId = item.getConversatin().getSenderUserId();
					if (senderUserId.equals(MyApplication.getInstance()
							.getUserinfo().getUid())) {
						name=rcModel.getNickname();
					} else {
						name=rcModel.getSendername();
					}
				}
			}
			// In this branch the conversation's received time is passed where the friend branch
			// passes the avatar time.
			avat_url=ImageUtils.getAvatarUrl(uid, item.getConversatin().getReceivedTime()+"", "/100");
		}
		
		
		
		viewholder.tv_name.setText(name);
		ImageLoader.getInstance().displayImage(avat_url, viewholder.iv_avatar,
				Constant.AVATAR_OPTIONS);
		// The listener gets the row item back from the avatar's tag, because the same listener
		// serves every row.
		viewholder.iv_avatar.setOnClickListener(mOnClickListener);
		viewholder.iv_avatar.setTag(item);
		

		viewholder.tv_time.setText(TimeUtils.getShowTimeStringefore(mContext, new Date(item.getConversatin().getSentTime()), "MM-dd yyyy"));
		
	    MessageContent msgContent=item.getConversatin().getLatestMessage();
	    // For message types not matched below, content stays empty, and the setText call further
	    // down clears any preview text left on a recycled row.
	    String content="";
		if (msgContent instanceof TextMessage) {
			content=((TextMessage)item.getConversatin().getLatestMessage()).getContent();
			if(content!=null){
				viewholder.tv_chat.setText(Html.fromHtml(FaceUtils.getCharSequence(content), getter, null));
			}
		} else if (msgContent instanceof ImageMessage){
			content=mContext.getString(R.string.converse_pic_tip);
			
		} else if (msgContent instanceof VoiceMessage) {
			content=mContext.getString(R.string.converse_voice_tip);
		} else if (msgContent instanceof RichContentMessage) {
			content=mContext.getString(R.string.converse_linke_tip);
		}
		
		if(content!=null){
			viewholder.tv_chat.setText(Html.fromHtml(FaceUtils.getCharSequence(content), getter, null));
		}
		int unreadCount=0;
		if(item!=null&&item.getConversatin()!=null){
			unreadCount=item.getConversatin().getUnreadMessageCount();
		}
		// The badge is hidden with INVISIBLE rather than GONE, so the row's layout keeps its
		// space.
		if (unreadCount>0) {
			viewholder.news_tv.setVisibility(View.VISIBLE);
			viewholder.news_tv.setText(unreadCount+"");
		}else{
			viewholder.news_tv.setVisibility(View.INVISIBLE);
		}
		
		
		// The block icon appears only for a friend whose isblock equals IS_BLOCK; GONE removes it
		// from the layout otherwise.
		if(item.getFriendsInfo()!=null&&item.getFriendsInfo().getIsblock()!=null&&item.getFriendsInfo().getIsblock()==Constant.IS_BLOCK){
			viewholder.isblock_iv.setVisibility(View.VISIBLE);
		}else{
			viewholder.isblock_iv.setVisibility(View.GONE);
		}
		
		// The level icon is hidden on every row.
		viewholder.iv_level.setVisibility(View.GONE);
		if(item.getFriendsInfo()!=null){
			viewholder.iv_isauth.setVisibility(View.VISIBLE);
			// isauth is parsed as a number: 1 shows personal_isauth, 2 shows personal_daren, and
			// null or any other number hides the badge. A non-numeric string makes parseInt throw
			// NumberFormatException.
			if(item.getFriendsInfo().getIsauth()!=null&&Integer.parseInt(item.getFriendsInfo().getIsauth())==1){
				viewholder.iv_isauth.setBackgroundResource(R.drawable.personal_isauth);
			}else if(item.getFriendsInfo().getIsauth()!=null&&Integer.parseInt(item.getFriendsInfo().getIsauth())==2){
				viewholder.iv_isauth.setBackgroundResource(R.drawable.personal_daren);
			}else{
				viewholder.iv_isauth.setVisibility(View.GONE);
			}
		}else{
			viewholder.iv_isauth.setVisibility(View.GONE);
		}
		
		
		
		
		
		return convertView;
	}
	
	

	private static class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_time;
		TextView tv_chat;
		TextView news_tv;
		ImageView iv_level;
		ImageView isblock_iv;
		ImageView iv_isauth;
	}
	
	/**
	 * Resolves each img source from the Html rendering as a resource id. It returns null for a
	 * non-numeric source or a missing resource, so nothing is drawn there. A found drawable gets
	 * bounds of its intrinsic size, since Html draws nothing for a drawable without bounds.
	 */
	public Html.ImageGetter getter = new Html.ImageGetter() {
		  @Override
		  public Drawable getDrawable(String source) {
		      int id;
		      try {
		          id = Integer.parseInt(source);
		      } catch (NumberFormatException e) {
		          return null;
		      }
		      Drawable d;
		      try {
		          d = mContext.getResources().getDrawable(id);
		      } catch (Resources.NotFoundException e) {
		          return null;
		      }
		      if (d == null) {
		          return null;
		      }
		          d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		          return d;
		  }
		};
		
		
		/**
		 * Parses the extra JSON of text, image, rich content or voice messages into an
		 * RCExtraModel. For any other type, or a null or empty extra, it returns the rcModel
		 * passed in, which the caller sets to null. Malformed JSON makes Gson throw.
		 */
		private RCExtraModel getMessageExtra(MessageContent message, Gson gson, RCExtraModel rcModel) {
			if (message instanceof TextMessage) {

				TextMessage tm = (TextMessage) message;
				if (tm.getExtra() != null && !tm.getExtra().equals("")) {

					rcModel = gson.fromJson(tm.getExtra(), RCExtraModel.class);
				}
			} else if (message instanceof ImageMessage) {

				ImageMessage im = (ImageMessage) message;
				if (im.getExtra() != null && !im.getExtra().equals("")) {

				rcModel = gson.fromJson(im.getExtra(), RCExtraModel.class);
				}
			} else if (message instanceof RichContentMessage) {

				RichContentMessage rm = (RichContentMessage) message;
				if (rm.getExtra() != null && !rm.getExtra().equals("")) {

					rcModel = gson.fromJson(rm.getExtra(), RCExtraModel.class);
				}
			} else if (message instanceof VoiceMessage) {

				VoiceMessage vm = (VoiceMessage) message;
				if (vm.getExtra() != null && !vm.getExtra().equals("")) {

					rcModel = gson.fromJson(vm.getExtra(), RCExtraModel.class);
				}
			}
			return rcModel;
		}

}
