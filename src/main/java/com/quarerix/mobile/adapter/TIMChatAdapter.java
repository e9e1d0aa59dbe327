/*
 * Shows a one-to-one Tencent IM conversation with one peer as list rows, choosing a left or right
 * row layout per message and filling it by message kind: text, image, voice, rich card or system
 * notice. Messages enter through initMessage (prepended while loading history) or addMessage
 * (appended), and both mark the conversation read. A position-keyed status map holds send states
 * beside the list, and shiftStatus keeps its keys aligned whenever rows are inserted at the top or
 * removed. Rows store their message, kind and position as view tags; the single onClick and
 * onLongClick handlers read those tags back to open profiles, pictures and links, resend failed
 * messages, play voice and show the copy/delete popup.
 */
package com.quarerix.mobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.TIMConversationType;
import com.tencent.TIMImage;
import com.tencent.TIMImageType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMValueCallBack;
import com.quarerix.mobile.PersonalNewActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.TabMainActivity;
import com.quarerix.mobile.ThemeActivity;
import com.quarerix.mobile.TopicDetailActivity;
import com.quarerix.mobile.WebViewActivity;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.model.BaseMessage;
import com.quarerix.mobile.model.HuaTi;
import com.quarerix.mobile.model.ImageMessage;
import com.quarerix.mobile.model.MemberInfo;
import com.quarerix.mobile.model.RichContentEntity;
import com.quarerix.mobile.model.RichContentMessage;
import com.quarerix.mobile.model.SoundMessage;
import com.quarerix.mobile.model.SystemMessage;
import com.quarerix.mobile.model.TextMessage;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.utils.MediaUtil;
import com.quarerix.mobile.utils.MessageTempUtil;
import com.quarerix.mobile.utils.TextUtil;
import shouji.gexing.framework.utils.TimeUtils;
import com.quarerix.mobile.view.PicShowDlg;
import com.quarerix.mobile.view.TipPop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shouji.gexing.framework.utils.FaceUtils;

/**
 * 腾讯云IM版本
 */

public class TIMChatAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Log tag used when an image download from the IM SDK fails.
     */
    private static final String TAG = "TIMChatAdapter";

    /**
     * Used for inflating rows, loading resources, starting activities and showing toasts; the
     * click paths cast it to Activity to open the picture dialog, so it must be an Activity there.
     */
    private Context mContext;

    /**
     * Messages in display order, oldest at index 0; every position used by the adapter, the status
     * map and the view tags indexes into this list.
     */
    private List<BaseMessage> mList;

    /**
     * Avatar display options built once in the constructor and reused for every avatar load.
     */
    private DisplayImageOptions option;

    /**
     * The popup currently shown for a long press; it is kept in a field so its own click listener
     * can dismiss it.
     */
    private TipPop copyPop;

    /**
     * Identifier of the other party; every conversation lookup asks for a C2C conversation with
     * this peer.
     */
    private String peer;

    /**
     * Keyed by list position rather than by message, so any insert or removal in mList must be
     * mirrored through shiftStatus or the keys point at the wrong rows.
     */
    private Map<Integer, TIMMessageStatus> status;// 消息发送状态，发送成功需更改记录

    /**
     * Resolves img sources in the message HTML by treating each source as a numeric drawable
     * resource id; returns null, so nothing is drawn, when the source is not a number or no such
     * resource exists.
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
            // 根据id从资源文件中获取图片对象
            Drawable d;
            try {
                d = mContext.getResources().getDrawable(id);
            } catch (Resources.NotFoundException e) {
                return null;
            }
            if (d == null) {
                return null;
            }
            // Html only draws a drawable that has bounds, so the intrinsic size is set here;
            // without it the image would take no space.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

    /**
     * Starts with an empty message list and an empty status map; the peer fixes which conversation
     * is marked read and used for resending.
     */
    public TIMChatAdapter(Context context, String peer) {
        this.mContext = context;
        mList = new ArrayList<BaseMessage>();
        // Avatars come from memory or disk cache when possible, fall back to a transparent color
        // when the URL is empty or loading fails, use RGB_565 to halve bitmap memory, and are
        // drawn with rounded corners of radius 270 so they appear round.
        option = new DisplayImageOptions.Builder().showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisk(true).resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(270)).build();
        this.peer = peer;
        status = new HashMap<>();
    }

    /**
     * 首次加载消息
     *
     * @param message
     */
    public void initMessage(BaseMessage message){
        // Inserting at index 0 moves every existing row down by one, so every status key is
        // shifted by +1 right after; e.g. a SendFail at key 3 moves to key 4.
        mList.add(0, message);// 添加到顶部
        shiftStatus(0, 1);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).setReadMessage();// 设置已读
        // Type 0 is a message from the peer. Only the first peer avatar timestamp seen while
        // loading is kept, so later history loads do not replace it.
        if (message.getItemViewType() == 0){ //获取每个聊天对象的头像时间戳，如果是本人跳过
            if (avatarTime.isEmpty()){
                avatarTime = message.getInfo().getFrom().getAvatartime();

            }
        }
    }

    public void addMessage(BaseMessage message) {
        mList.add(message);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).setReadMessage();// 设置已读
        // Unlike initMessage, a newly arriving peer message always overwrites the stored
        // timestamp, so the newest avatar version wins.
        if (message.getItemViewType() == 0){ //获取每个聊天对象的头像时间戳，如果是本人跳过
           avatarTime = message.getInfo().getFrom().getAvatartime();
        }
    }
    public List<BaseMessage> getmList() {
        return mList;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public BaseMessage getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The message decides its own type; 0 selects the left layout and 1 the right one.
        return getItem(position).getItemViewType();
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two types items report, 0 and 1, so the ListView keeps separate recycling
        // pools for left and right rows.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;

        // Only a fresh row is inflated and looked up; a recycled one reuses the holder stored in
        // its tag, so every view state set below has to be reset for each bind.
        if (convertView == null) {
            mHolder = new ViewHolder();
            // Items must report type 0 or 1 here, since only those cases inflate a layout.
            switch (getItemViewType(position)) {
                case 0:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_left, null);
                    break;
                case 1:
                     convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_right, null);
                    break;
            }

            mHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
            mHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            mHolder.iv_auth = (ImageView) convertView.findViewById(R.id.iv_isauth);
            mHolder.iv_rich_content = (ImageView) convertView.findViewById(R.id.iv_rich_content);
            mHolder.iv_send_error = (ImageView) convertView.findViewById(R.id.iv_send_error);
            mHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            mHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            mHolder.tv_sound = (TextView) convertView.findViewById(R.id.tv_sound);
            mHolder.tv_sound_hint = (TextView) convertView.findViewById(R.id.tv_sound_hint);
            mHolder.tv_rich_content_title = (TextView) convertView.findViewById(R.id.tv_rich_content_title);
            mHolder.tv_rich_content = (TextView) convertView.findViewById(R.id.tv_rich_content);
            mHolder.tv_system_message = (TextView) convertView.findViewById(R.id.tv_system_message);
            mHolder.ll_media = (LinearLayout) convertView.findViewById(R.id.ll_media);
            mHolder.ll_sound = (LinearLayout) convertView.findViewById(R.id.ll_sound);
            mHolder.ll_chat = (LinearLayout) convertView.findViewById(R.id.ll_chat);
            mHolder.rl_image = (RelativeLayout) convertView.findViewById(R.id.rl_image);

            convertView.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) convertView.getTag();

        }

        // Indicators start hidden because a recycled row may still show the state of the message
        // it held before.
        mHolder.progressBar.setVisibility(View.GONE);
        mHolder.iv_send_error.setVisibility(View.GONE);
        // The message's own status wins; the position map is only consulted when the message has
        // none, as after a successful resend recorded by setSendTemp.
        TIMMessageStatus messageStatus = getItem(position).getStatus();
        if (messageStatus == null){
            messageStatus = status.get(position);
        }
        // Only Sending and SendFail show anything; every other status, or none at all, leaves both
        // indicators hidden.
        if (messageStatus != null) switch (messageStatus) {
            case Sending: // sending
                mHolder.progressBar.setVisibility(View.VISIBLE);
                break;
            case SendFail: // 发送失败
                mHolder.iv_send_error.setVisibility(View.VISIBLE);
                break;
        }


        // 显示头像
        if (getItem(position).getInfo() != null && getItem(position).getInfo().getFrom() != null){
            MemberInfo info =  getItem(position).getInfo().getFrom();
            // Peer rows prefer the conversation-wide avatar timestamp so all peer avatars load the
            // same version; own rows, and peer rows when none is stored yet, use the message's own
            // timestamp.
            String avatartemp = getItemViewType(position) == 0 ? avatarTime : "";
            if (TextUtils.isEmpty(avatartemp)){
                avatartemp = info.getAvatartime();
            }

            String avat_url = ImageUtils.getAvatarUrl(info.getUid(), avatartemp, "/100");
            ImageLoader.getInstance().displayImage(avat_url, mHolder.iv_icon, option);
            // The uid stored as the tag is read back by onClick to open that user's profile.
            mHolder.iv_icon.setTag(info.getUid());
            mHolder.iv_icon.setOnClickListener(this);
        }

        // 时间显示逻辑
        if (position != 0 && getItem(position).getTimestamp() <= (getItem(position - 1).getTimestamp() + 500L)){
            mHolder.tv_time.setVisibility(View.GONE);
        } else {
            mHolder.tv_time.setVisibility(View.VISIBLE);
        }


        //公共部分
        BaseMessage message =getItem(position);
        // The click and long-click handlers read the message and its kind back from these tags
        // instead of keeping per-row listeners.
        mHolder.ll_chat.setTag(R.string.message_body,message); //普通消息体
        mHolder.ll_chat.setOnClickListener(this);
        // Defaults for the common case; system messages and images change them below, and they
        // must be reset on each bind because rows are recycled.
        mHolder.iv_icon.setVisibility(View.VISIBLE);
        mHolder.ll_chat.setVisibility(View.VISIBLE);
        mHolder.tv_system_message.setVisibility(View.GONE);
        mHolder.rl_image.setVisibility(View.GONE);

        // Exactly one content area stays visible per kind; the others are hidden because the
        // recycled row may have shown a different kind before.
        if (message instanceof TextMessage){
            mHolder.tv_text.setTag(R.string.message_type,0);// 0为text
            mHolder.ll_media.setVisibility(View.GONE);
            mHolder.ll_sound.setVisibility(View.GONE);
            mHolder.iv_image.setVisibility(View.GONE);
            showTextMessage(mHolder.tv_text, (TextMessage) message);

        } else if (message instanceof ImageMessage){
            // Image rows use their own container for click and long press, so the bubble is hidden
            // and the message is tagged on rl_image too.
            mHolder.rl_image.setTag(R.string.message_type, 1);
            mHolder.rl_image.setVisibility(View.VISIBLE);
            mHolder.ll_chat.setVisibility(View.GONE);
            mHolder.rl_image.setTag(R.string.message_body, message);
            mHolder.rl_image.setOnClickListener(this);
            mHolder.ll_media.setVisibility(View.GONE);
            mHolder.ll_sound.setVisibility(View.GONE);
            mHolder.tv_text.setVisibility(View.GONE);
            showImageMessage(mHolder.iv_image, (ImageMessage) message);

        } else if (message instanceof SoundMessage) {
            // The hint view is tagged on the bubble so the voice-play click can find it and run
            // its animation.
            mHolder.ll_chat.setTag(R.string.message_type, 2);
            mHolder.ll_chat.setTag(R.string.sound_hint, mHolder.tv_sound_hint);
            mHolder.ll_media.setVisibility(View.GONE);
            mHolder.tv_text.setVisibility(View.GONE);
            mHolder.iv_image.setVisibility(View.GONE);
            mHolder.ll_sound.setVisibility(View.VISIBLE);
            showSoundMessage(mHolder.tv_sound, (SoundMessage)message);

        } else if ( message instanceof RichContentMessage) {
            // Rich messages are a card in ll_media; its tag carries the message that onClick reads
            // to follow the link.
            mHolder.ll_media.setTag(R.string.message_body, message);
            mHolder.ll_media.setTag(R.string.message_type, 3);
            mHolder.ll_media.setVisibility(View.VISIBLE);
            mHolder.ll_media.setOnClickListener(this);
            mHolder.ll_chat.setVisibility(View.GONE);
            mHolder.tv_text.setVisibility(View.GONE);
            mHolder.iv_image.setVisibility(View.GONE);
            mHolder.ll_sound.setVisibility(View.GONE);
            showRichContentMessage(mHolder.tv_rich_content_title, mHolder.tv_rich_content, mHolder.iv_rich_content, (RichContentMessage)message);

        } else if (message instanceof SystemMessage) { //获取的系统消息
            mHolder.ll_chat.setVisibility(View.GONE);
            mHolder.ll_media.setVisibility(View.GONE);
            mHolder.tv_time.setVisibility(View.GONE);
            mHolder.iv_icon.setVisibility(View.GONE);
            mHolder.tv_system_message.setVisibility(View.VISIBLE);
            mHolder.tv_system_message.setText(((SystemMessage) message).getText());
        }

        // 显示时间
        mHolder.tv_time.setText(TimeUtils.getShowTimeString(mContext,
                new Date(getItem(position).getTimestamp() * 1000L)));

        // Position tags let the resend, copy and delete paths find the message again; they are
        // rewritten on every bind so a recycled row never points at its old position.
        mHolder.iv_send_error.setTag(position);
        mHolder.iv_send_error.setOnClickListener(this);

        mHolder.ll_chat.setTag(R.string.message_position,position);
        mHolder.ll_media.setTag(R.string.message_position,position);
        mHolder.tv_text.setTag(R.string.message_position,position);
        mHolder.rl_image.setTag(R.string.message_position,position);


        // Long press on any of these views goes to onLongClick, which shows a menu only when the
        // view also carries a message kind tag.
        mHolder.tv_text.setOnLongClickListener(this);
        mHolder.rl_image.setOnLongClickListener(this);
        mHolder.ll_chat.setOnLongClickListener(this);
        mHolder.ll_media.setOnLongClickListener(this);


        return convertView;
    }

    public void showProgress(int position) {

    }
    //展示富媒体数据
    private void showRichContentMessage(TextView tv_rich_content_title,TextView tv_rich_content, ImageView iv_rich_content, RichContentMessage message){
        // Fills the card with the entity's title, digest and image; the link is only followed on
        // click.
        RichContentEntity entity = message.getEntity();
        tv_rich_content_title.setText(entity.getTitle());
        tv_rich_content.setText(entity.getDigest());
        ImageLoader.getInstance().displayImage(entity.getImageurl(), iv_rich_content);
    }

    //展示语音数据
    private void showSoundMessage(TextView tv_sound,SoundMessage message) {
        tv_sound.setVisibility(View.VISIBLE);
        // The duration is shown followed by a double quote, e.g. 12 becomes 12".
        tv_sound.setText(message.getSoundElem().getDuration() + "\"");
    }

    //展示图片数据
    private void showImageMessage(ImageView iv_image, ImageMessage message) {
        iv_image.setVisibility(View.VISIBLE);
        // Tagging the view with its message lets an async download check that the row still shows
        // the same message before drawing into it.
        iv_image.setTag(message);
        String imgpath = message.getImgurl();
        // A local path, already set for a sent image or a cached original, is shown directly;
        // otherwise thumbnails and originals are fetched from the SDK.
        if (imgpath != null && !imgpath.isEmpty()){
            ImageLoader.getInstance().displayImage("file://" + imgpath, iv_image);
        } else {
            for (TIMImage image : message.getImageElem().getImageList()){
                // The thumbnail is what the row shows: read from the cache file for its uuid if
                // present, otherwise downloaded, saved and then drawn.
                if (image.getType() == TIMImageType.Thumb){
                   final String uuid = image.getUuid();
                    if (MessageTempUtil.isCacheFileExist(uuid)){
                        ImageLoader.getInstance().displayImage("file://" + MessageTempUtil.getCacheFilePath(uuid), iv_image);
                    } else {
                        //sdk得先下载保存到本地文件
                        image.getImage(new TIMValueCallBack<byte[]>() {
                            @Override
                            public void onError(int code, String desc) {
                                Log.e(TAG, "getImage failed. code: " + code + " errmsg: " + desc);
                            }

                            @Override
                            public void onSuccess(byte[] data) {
                                MessageTempUtil.createFile(data, uuid);
                                // By the time the download ends the row may have been recycled for
                                // another message, so it draws only if the tag still matches.
                                if (iv_image.getTag() == message) {
                                    ImageLoader.getInstance().displayImage("file://" + MessageTempUtil.getCacheFilePath(uuid), iv_image);
                                }
                            }
                        });
                    }
                }
                // The original is not shown in the row; its cached path is stored as the message's
                // image url, which the image click opens in full.
                if (image.getType() == TIMImageType.Original){
                   final String uuid = image.getUuid();
                    if (MessageTempUtil.isCacheFileExist(uuid)){
                        message.setImgurl(MessageTempUtil.getCacheFilePath(uuid));
                    } else {
                        //先下载保存到本地文件
                        image.getImage(new TIMValueCallBack<byte[]>() {
                            @Override
                            public void onError(int code, String desc) {
                                Log.e(TAG, "getImage failed. code: " + code + " errmsg: " + desc);
                            }

                            @Override
                            public void onSuccess(byte[] data) {
                                MessageTempUtil.createFile(data, uuid);
                                message.setImgurl(MessageTempUtil.getCacheFilePath(uuid));
                            }
                        });
                    }
                }
            }
        }


    }


    //展示文本消息数据
    private void showTextMessage(TextView tv_text,TextMessage message) {
        tv_text.setVisibility(View.VISIBLE);
        String content = message.getText();    //显示表情
        // The text first goes through FaceUtils, then is parsed as HTML with the getter above
        // resolving img sources to drawables, then formatted by TextUtil into the final spannable.
        Spanned spanned = Html.fromHtml(FaceUtils.getCharSequence(content), getter, null);
        SpannableString ss = TextUtil.formatContentOld(spanned, mContext);
        tv_text.setMovementMethod(LinkMovementMethod.getInstance());    // 如果字符串中不含html标签可以不加上这句，否则必须加上
        tv_text.setText(ss);
    }



    @Override
    public void onClick(View v) {
        // Any click stops voice playback and resets the running voice animation to frame 2 before
        // handling the clicked view.
        MediaUtil.getInstance().stop();

        if (frameAnimation != null) {
            frameAnimation.stop();
            frameAnimation.selectDrawable(2);
        }

        switch (v.getId()) {
            // Opens the profile of the uid tagged on the avatar in getView.
            case R.id.iv_user_avatar://头像点击
                String target = (String)v.getTag();
                Intent intent_s = new Intent(mContext, PersonalNewActivity.class);
                intent_s.putExtra("user_id", target);
                mContext.startActivity(intent_s);
                break;
            case R.id.rl_image:
                BaseMessage message_i = (BaseMessage)v.getTag(R.string.message_body);
                if (message_i instanceof ImageMessage){
                    String path = ((ImageMessage) message_i).getImgurl();
                    MyApplication.getInstance().setFriendImage(path);
                    // Shows the image from the local path saved on the message, and records that
                    // path in the application object first.
                    PicShowDlg.showChatPic((Activity) mContext, "", "", "file://" + path, false);
                }
                break;
            case R.id.ll_media://点击了自定义部分
                RichContentMessage msg = (RichContentMessage)v.getTag(R.string.message_body);
                String url = msg.getEntity().getUrl();
                String topicId = "";
                String huatiText = "";
                String huatiType = "";
                String poiid = "";
                String uid = "";
                boolean near = false;
                Intent intent = null;
                // Web links open in the in-app web view; any other link is parsed into key/value
                // parts that choose a screen.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    WebViewActivity.openWebView(mContext, url);
                } else {
                    String[] urlParts = url.split("//");
                    String str = urlParts.length > 1 ? urlParts[1] : urlParts[0];
                    String[] pramas = str.split("/");
                    for (int i = 0; i < pramas.length; i++) {
                        if (pramas[i].split("=")[0].equals("topicid")) {
                            topicId = pramas[i].split("=")[1];
                        }
                        if (pramas[i].split("##")[0].equals("topicstring")) {
                            huatiText = pramas[i].split("##")[1];
                        }
                        if (pramas[i].split("##")[0].equals("type")) {
                            huatiType = pramas[i].split("##")[1];
                        }
                        if (pramas[i].split("##")[0].equals("poiid")) {
                            poiid = pramas[i].split("##")[1];
                        }

                        if (pramas[i].split("=")[0].equals("uid")) {
                            uid = pramas[i].split("=")[1];
                        }
                        if (pramas[i].split("=")[0].equals("near")) {
                            near = true;
                        }
                    }

                    // First match wins: a type opens ThemeActivity, else a topic id opens
                    // TopicDetailActivity, else near opens the square tab, else a uid opens a
                    // profile; e.g. the parts above open topic 123 despite near. With none of
                    // these nothing starts.
                    if (huatiType != null && !huatiType.equals("")) {
                        HuaTi huati = new HuaTi();
                        huati.setHuatitext(huatiText);
                        // The HuaTi gets the poiid value as its topic id; type "huati" sets type
                        // true, "poi" or "2" set false.
                        huati.setTopicid(poiid);
                        if (huatiType.equals("huati")) {
                            huati.setType(true);
                        } else if (huatiType.equals("poi")) {
                            huati.setType(false);
                        } else if (huatiType.equals("2")) {
                            huati.setType(false);
                        }
                        intent = new Intent(mContext, ThemeActivity.class);
                        intent.putExtra("huati", huati);
                    } else if (topicId != null && !topicId.equals("")) {
                        intent = new Intent(mContext, TopicDetailActivity.class);
                        intent.putExtra("topic_id", topicId);
                    } else if (near) {
                        intent = new Intent(mContext, TabMainActivity.class);
                        intent.putExtra("tag", TabMainActivity.TAB_SQUARE);
                    } else if (!uid.equals("")) {
                        intent = new Intent(mContext, PersonalNewActivity.class);
                        intent.putExtra("user_id", uid);
                    }
                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                }
                break;
            case R.id.iv_send_error:
                // Resends the message at the position tagged in getView. On success SendSucc is
                // recorded for that position, so getView shows it as sent when the message has no
                // status of its own.
                int pos = (Integer)v.getTag();
                TIMMessage timMessage = getItem(pos).getMessage();

                TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int arg0, String arg1) {
                        notifyDataSetChanged();
                    }
                    @Override
                    public void onSuccess(TIMMessage arg0) {
                        setSendTemp(pos, TIMMessageStatus.SendSucc);
                        notifyDataSetChanged();
                    }
                });
                // Refreshes at once so the row can show its current state while the resend is in
                // progress.
                notifyDataSetChanged();

                break;
            case R.id.ll_chat:
                // 播放语音
                BaseMessage message = (BaseMessage)v.getTag(R.string.message_body);
                if (message instanceof SoundMessage) {
                    String soundpath = ((SoundMessage)message).getSoundurl();
                    // A voice message without a local path is downloaded from the SDK, written to
                    // a temp audio file and played from there; one with a path plays from disk.
                    if (soundpath == null){ //只获取后台时获取
                        ((SoundMessage)message).getSoundElem().getSound(new TIMValueCallBack<byte[]>() {
                            @Override
                            public void onError(int arg0, String arg1) {
                                Toast.makeText(mContext, "play failed",
                                        Toast.LENGTH_SHORT).show();
                            }
                            @Override
                            public void onSuccess(byte[] arg0) {
                                try {
                                    // 创建缓存文件并缓存
                                    File tempAudio = MessageTempUtil.getTempFile(MessageTempUtil.FileType.AUDIO);
                                    FileOutputStream fos = new FileOutputStream(tempAudio);
                                    try {
                                        fos.write(arg0);
                                    } finally {
                                        fos.close();
                                    }

                                    FileInputStream fis = new FileInputStream(tempAudio);
                                    MediaUtil.getInstance().play(fis);
                                    // When playback stops, the animation is stopped and reset to
                                    // frame 2, the same state a new click leaves it in.
                                    MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                                        @Override
                                        public void onStop() {
                                            if (frameAnimation != null){
                                                frameAnimation.stop();
                                                frameAnimation.selectDrawable(2);
                                            }
                                        }
                                    });
                                    TextView tView = (TextView)v.getTag(R.string.sound_hint);

                                    // Type 1 rows are the own side and use the right-facing
                                    // animation, others the left one; the animation is kept in
                                    // frameAnimation so the next click or stop can halt it.
                                    if (message.getItemViewType() == 1) {
                                        tView.setBackgroundResource(R.drawable.animation_voice_right);
                                    } else {
                                        tView.setBackgroundResource(R.drawable.animation_voice_left);
                                    }
                                    frameAnimation = (AnimationDrawable)tView.getBackground();
                                    frameAnimation.start();
                                } catch (IOException e) {
                                    Toast.makeText(mContext, "play failed",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        try {
                            FileInputStream fis = new FileInputStream(soundpath);
                            MediaUtil.getInstance().play(fis);
                            MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                                @Override
                                public void onStop() {
                                    if (frameAnimation != null){
                                        frameAnimation.stop();
                                        frameAnimation.selectDrawable(2);
                                    }
                                }
                            });
                            TextView tView = (TextView)v.getTag(R.string.sound_hint);

                            if (message.getItemViewType() == 1) {
                                tView.setBackgroundResource(R.drawable.animation_voice_right);
                            } else {
                                tView.setBackgroundResource(R.drawable.animation_voice_left);
                            }
                            frameAnimation = (AnimationDrawable)tView.getBackground();
                            frameAnimation.start();
                        } catch (FileNotFoundException e) {
                            Toast.makeText(mContext, "play failed",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }

    }


    /**
     * Removes the row and its own status, then moves every later key down by one so statuses stay
     * with their messages; e.g. with keys {0, 3}, removing 2 leaves {0, 2}.
     */
    public void removeMsg(int position){
        mList.remove(position);
        status.remove(position);
        shiftStatus(position + 1, -1);
    }

    /**
     * Rebuilds the status map with every key at or above from moved by delta, leaving smaller keys
     * alone; a fresh map is filled first so a moved key cannot overwrite one not yet read.
     */
    private void shiftStatus(int from, int delta) {
        Map<Integer, TIMMessageStatus> shifted = new HashMap<>();
        for (Map.Entry<Integer, TIMMessageStatus> entry : status.entrySet()) {
            int key = entry.getKey();
            if (key >= from) {
                key += delta;
            }
            shifted.put(key, entry.getValue());
        }
        status.clear();
        status.putAll(shifted);
    }

    /***************在消息上长按呼出PopupWindow的方法****************/
    private void showCopyPop(View view, final BaseMessage msg, String[] menu, final int position) {
        // 使用自定义工具类
        copyPop = new TipPop(mContext, menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu items are told apart by comparing their tag with the localized copy and
                // delete strings, so the tags must be those same strings.
                if (mContext.getResources().getString(R.string.copy).equals(v.getTag())) {
                    // Copy is only offered for kind 0 by onLongClick, which is what makes the cast
                    // to TextMessage hold here.
                    copyContent(((TextMessage) msg).getText());
                    copyPop.dismiss();
                }else if (mContext.getResources().getString(R.string.delete).equals(v.getTag())) {
                    deleteMsg(position, msg);
                    copyPop.dismiss();
                }
            }
        });
        copyPop.show(view);
    }

    /**
     * 复制聊天内容
     * @param content
     */
    @SuppressLint("NewApi")
    private void copyContent(String content) {
        // Above API 11 the content clipboard is used; older devices use the text clipboard. Both
        // take plain text, and a toast confirms the copy.
        if (Build.VERSION.SDK_INT > 11) {//API 11以后使用的是android.content.ClipboardManager
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content);
        } else {//早期版本
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content);
        }
        Toast.makeText(mContext, mContext.getResources().getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
    }


    /**
     * Deletes the message through the message object, then drops its row and shifts the statuses,
     * then redraws the list.
     */
    private void deleteMsg(int position, BaseMessage msg){
        msg.delete();
        removeMsg(position);
        notifyDataSetChanged();
    }

    @Override
    public boolean onLongClick(View v) {
        // Only views tagged in getView with both a message kind and a position get a menu; text
        // rows (kind 0) offer copy and delete, all others delete only.
        if (v.getTag(R.string.message_type) != null && v.getTag(R.string.message_position) != null){
            int type = (Integer)v.getTag(R.string.message_type);
            int position = (Integer)v.getTag(R.string.message_position);
            String[] menu;
            //除了文本消息，其它消息只能删除
            if (type != 0){
                menu = new String[]{mContext.getString(R.string.delete) };
            } else {
                menu = new String[] { mContext.getString(R.string.copy), mContext.getString(R.string.delete) };
            }
            showCopyPop(v,  getItem(position), menu , position);
        }

        // Always returns true so the long press is consumed and no click fires afterwards.
        return true;
    }

    // 查找消息Tag对应的位置
    public int getTargetMessagePosition(String tag){
        // Searches from the newest message backwards and returns the last index whose tag matches,
        // or -1 if none does; the tag must not be null.
        for (int i = mList.size() - 1; i >= 0; --i){
            if (tag.equals(mList.get(i).getTag())){
                return i;
            }
        }
        return -1;
    }

    /**
     * Holds the views looked up once per inflated row so recycled rows skip findViewById on every
     * bind.
     */
    class ViewHolder {
        ImageView iv_icon, iv_image, iv_auth, iv_rich_content, iv_send_error;
        ProgressBar progressBar;
        TextView tv_time,tv_sound,tv_sound_hint,tv_text,tv_rich_content_title,tv_rich_content,tv_system_message;
        LinearLayout ll_media,ll_sound,ll_chat;
        RelativeLayout rl_image;
    }

    /**
     * The voice animation currently playing; shared across rows so any click or playback stop can
     * halt it.
     */
    private AnimationDrawable frameAnimation;
    /**
     * Avatar timestamp of the peer, used for every peer row in getView; starts empty so the first
     * history message can set it.
     */
    private String avatarTime = "";

    /**
     * Records a send status for a list position; getView falls back to it only when the message
     * itself reports no status.
     */
    public void setSendTemp(int position, TIMMessageStatus sendsucc) {
        status.put(position, sendsucc);
    }

    /**
     * Returns the recorded status for a position, or null if none was recorded.
     */
    public TIMMessageStatus getStatus(int position){
        return status.get(position);
    }
}
