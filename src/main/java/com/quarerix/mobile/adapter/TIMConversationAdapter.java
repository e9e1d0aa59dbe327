package com.quarerix.mobile.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.quarerix.mobile.R;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.MessageInfo;
import com.quarerix.mobile.model.RelationInfo;
import com.quarerix.mobile.utils.ImageUtils;
import shouji.gexing.framework.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import shouji.gexing.framework.utils.FaceUtils;

/**
 * 会话
 */
public class TIMConversationAdapter extends BaseAdapter {

    /**
     * Rows are RelationInfo conversations. Name, avatar, time, preview and unread badge are filled
     * later by a callback on the conversation's latest messages, while the auth badge below is set
     * right away.
     */
    private Context mContext;
    private List<RelationInfo> mList;
    private View.OnClickListener mOnClickListener;

    public TIMConversationAdapter(Context context, View.OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;
        mList = new ArrayList<>();
    }

    /**
     * The list is kept by reference, not copied, so later changes to the caller's list change what
     * getCount reports. Nothing is notified here; the caller triggers the refresh.
     */
    public void bindData(List<RelationInfo> followRelationList) {
        mList = followRelationList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public RelationInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after removeData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewholder;
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.activity_private_list_item, null);
            viewholder.iv_avatar = (ImageView) convertView
                    .findViewById(R.id.private_list_item_iv_avatar);
            viewholder.news_tv = (TextView) convertView.findViewById(R.id.private_list_item_tv_news_count);
            viewholder.isblock_iv = (ImageView) convertView.findViewById(R.id.private_list_item_iv_isblock);
            viewholder.tv_name = (TextView) convertView
                    .findViewById(R.id.private_list_item_tv_name);
            viewholder.tv_time = (TextView) convertView
                    .findViewById(R.id.private_list_item_tv_time);
            viewholder.tv_chat = (TextView) convertView
                    .findViewById(R.id.private_list_item_tv_chat_content);
            viewholder.iv_level = (ImageView) convertView.findViewById(R.id.private_list_item_iv_level);
            viewholder.iv_isauth = (ImageView) convertView.findViewById(R.id.iv_isauth);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();

        }

        final RelationInfo item = mList.get(position);
        final String uid = item.getConversation().getPeer();
        // Asks for up to 2 of the latest messages. The callback writes into the viewholder
        // captured here. On error nothing in the row is touched.
        getItem(position).getConversation().getMessage(2, null, new TIMValueCallBack<List<TIMMessage>>() {

            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                // An empty result leaves every view of the row as it was.
                if (msgs.size() > 0) {
                    TIMMessage msg = msgs.get(0);
                    // The profile JSON comes from the last element when there are several,
                    // otherwise from element 0. Either one must be a TIMCustomElem, or the cast
                    // throws ClassCastException. Example: 3 elements reads index 2.
                    int elementIndex = (int) msg.getElementCount();
                    Gson gson = new Gson();
                    String name = "";
                    String avat_url = "";
                    MessageInfo info;
                    if (elementIndex > 1) {
                        info = gson.fromJson(new String(((TIMCustomElem) msg.getElement(elementIndex - 1)).getData()), MessageInfo.class);
                    } else {
                        info = gson.fromJson(new String(((TIMCustomElem) msg.getElement(0)).getData()), MessageInfo.class);
                    }
                    // Friend info takes precedence: remark name, then nickname, else an empty
                    // name, with VIP meaning the Integer isvip == 1. Without friend info, the name
                    // comes from MessageInfo: the "to" side when the current user sent the
                    // message, the "from" side otherwise. There VIP is the string "1".
                    if (item.getFriendsInfo() != null) {
                        if (item.getFriendsInfo().getRemarkname() != null && !item.getFriendsInfo().getRemarkname().equals("")) {
                            name = item.getFriendsInfo().getRemarkname();
                        } else if (item.getFriendsInfo().getNickname() != null && !item.getFriendsInfo().getNickname().equals("")) {
                            name = item.getFriendsInfo().getNickname();
                        }
                        if (item.getFriendsInfo().getIsvip() != null && item.getFriendsInfo().getIsvip() == 1) {
                            viewholder.tv_name.setTextColor(mContext.getResources().getColor(R.color.vip_nickname_text_color));
                        } else {
                            viewholder.tv_name.setTextColor(mContext.getResources().getColor(R.color.setting_title_text_color));
                        }
                        avat_url = ImageUtils.getAvatarUrl(uid, item.getFriendsInfo().getAvatartime() + "", "/100");
                    } else {
                        viewholder.tv_name.setTextColor(mContext.getResources().getColor(R.color.setting_title_text_color));
                        if (msg.getSender().equals(MyApplication.getInstance().getUserinfo().getUid())) {
                            if (info != null && info.getTo() != null) {
                                name = info.getTo().getNickname();
                                if (info.getTo().getIsvip() != null && info.getTo().getIsvip().equals("1")) {
                                    viewholder.tv_name.setTextColor(mContext.getResources().getColor(R.color.vip_nickname_text_color));
                                }

                            }
                        } else {
                            if (info != null && info.getFrom() != null) {
                                name = info.getFrom().getNickname();
                                if (info.getFrom().getIsvip() != null && info.getFrom().getIsvip().equals("1")) {
                                    viewholder.tv_name.setTextColor(mContext.getResources().getColor(R.color.vip_nickname_text_color));
                                }
                            }
                        }
                        // The avatar always uses the "from" profile's avatar time with the peer
                        // uid, whichever side sent the message.
                        if (info != null && info.getFrom() != null) {
                            avat_url = ImageUtils.getAvatarUrl(uid, info.getFrom().getAvatartime(), "/100");
                        }
                    }

                    viewholder.tv_name.setText(name);


                    ImageLoader.getInstance().displayImage(avat_url, viewholder.iv_avatar, Constant.AVATAR_OPTIONS);
                    viewholder.iv_avatar.setOnClickListener(mOnClickListener);
                    viewholder.iv_avatar.setTag(item);
                    // timestamp() is in seconds and Date wants milliseconds. Example: 1000 becomes
                    // 1,000,000 ms.
                    viewholder.tv_time.setText(TimeUtils.getShowTimeString(mContext, new Date(msg.timestamp() * 1000)));
                    // The preview is built from the first element. A null element is treated as an
                    // empty text element.
                    TIMElem TIMElement = msg.getElement(0);
                    if (TIMElement == null) {
                        TIMElement = new TIMTextElem();
                    }
                    String str = "";
                    if (TIMElement instanceof TIMTextElem) {
                        str = ((TIMTextElem) TIMElement).getText();
                        if (str != null) {
                            viewholder.tv_chat.setText(Html.fromHtml(FaceUtils.getCharSequence(str), getter, null));
                        }
                    } else if (TIMElement instanceof TIMImageElem) {
                        str = mContext.getString(R.string.converse_pic_tip);
                    } else if (TIMElement instanceof TIMSoundElem) {
                        str = mContext.getString(R.string.converse_voice_tip);
                    } else if (TIMElement instanceof TIMCustomElem) {
                        String data = new String(((TIMCustomElem) TIMElement).getData());    //获取自定义消息数据
                        //获取类型
                        JsonParser jasonParser = new JsonParser();
                        // The cast assumes the data is a JSON object. A JSON array or primitive
                        // throws ClassCastException.
                        JsonObject jasonObject = (JsonObject) jasonParser.parse(data);

                        if (jasonObject.has("type") && jasonObject.get("type").getAsString().equals("systemtext")) {
                            // For "systemtext" the preview comes from the last fetched message
                            // instead. With two fetched that is the older one. With only one it is
                            // the same message again, which ends in converse_system_tip.
                            TIMMessage msg1 = msgs.get(msgs.size() - 1);

                            TIMElem TIMElement1 = msg1.getElement(0);
                            if (TIMElement1 == null) {
                                TIMElement1 = new TIMTextElem();
                            }
                            if (TIMElement1 instanceof TIMTextElem) {
                                str = ((TIMTextElem) TIMElement1).getText();
                                if (str != null) {
                                    viewholder.tv_chat.setText(Html.fromHtml(FaceUtils.getCharSequence(str), getter, null));
                                }
                            } else if (TIMElement1 instanceof TIMImageElem) {
                                str = mContext.getString(R.string.converse_pic_tip);
                            } else if (TIMElement1 instanceof TIMSoundElem) {
                                str = mContext.getString(R.string.converse_voice_tip);
                            } else if (TIMElement1 instanceof TIMCustomElem) {
                                String data1 = new String(((TIMCustomElem) TIMElement1).getData());    //获取自定义消息数据
                                //获取类型
                                JsonObject jasonObject1 = (JsonObject) jasonParser.parse(data1);
                                if (jasonObject1.has("type") && jasonObject1.get("type").getAsString().equals("systemtext")) {

                                    str = mContext.getString(R.string.converse_system_tip);
                                } else {
                                    str = mContext.getString(R.string.converse_linke_tip);
                                }
                            }
                        } else {
                            // Any other custom type shows the link tip.
                            str = mContext.getString(R.string.converse_linke_tip);
                        }
                    }
                    // A text element with null text leaves tv_chat showing whatever it held
                    // before.
                    if (str != null) {
                        viewholder.tv_chat.setText(Html.fromHtml(FaceUtils.getCharSequence(str), getter, null));
                    }
                    int unreadCount = 0;
                    if (item != null) {
                        if (item.getConversation() != null) {
                            unreadCount = (int) (item.getConversation().getUnreadMessageNum());
                        }
                    }
                    // INVISIBLE rather than GONE, so the badge's space stays reserved in the row.
                    if (unreadCount > 0) {
                        viewholder.news_tv.setVisibility(View.VISIBLE);
                        viewholder.news_tv.setBackgroundResource(R.drawable.private_red_rouad);
                        viewholder.news_tv.setText(unreadCount + "");
                    } else {
                        viewholder.news_tv.setVisibility(View.INVISIBLE);
                    }

                    if (item.getFriendsInfo() != null) {
                        if (item.getFriendsInfo().getIsblock() != null && item.getFriendsInfo().getIsblock() == Constant.IS_BLOCK) {
                            viewholder.isblock_iv.setVisibility(View.VISIBLE);
                        } else {
                            viewholder.isblock_iv.setVisibility(View.GONE);
                        }
                    } else {
                        viewholder.isblock_iv.setVisibility(View.GONE);
                    }


                    // The level icon is always hidden in this list.
                    viewholder.iv_level.setVisibility(View.GONE);


                }
            }
        });

        // isauth "1" shows the auth drawable, "2" the daren drawable, and anything else hides the
        // badge. Non-numeric text makes parseInt throw NumberFormatException. This runs before the
        // callback fills the rest of the row.
        if (item.getFriendsInfo() != null) {
            viewholder.iv_isauth.setVisibility(View.VISIBLE);
            if (item.getFriendsInfo().getIsauth() != null && Integer.parseInt(item.getFriendsInfo().getIsauth()) == 1) {
                viewholder.iv_isauth.setBackgroundResource(R.drawable.personal_isauth);
            } else if (item.getFriendsInfo().getIsauth() != null && Integer.parseInt(item.getFriendsInfo().getIsauth()) == 2) {
                viewholder.iv_isauth.setBackgroundResource(R.drawable.personal_daren);
            } else {
                viewholder.iv_isauth.setVisibility(View.GONE);

            }
        } else {
            viewholder.iv_isauth.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Resolves <img src> values as numeric drawable resource ids. A non-number or a missing
     * resource returns null.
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
            // Bounds must be set or Html draws the drawable at zero size. Intrinsic size keeps its
            // natural dimensions.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

    private static class ViewHolder {
        ImageView iv_avatar;
        TextView tv_name;
        TextView tv_time;
        TextView tv_chat;
        TextView news_tv;
        ImageView isblock_iv;
        ImageView iv_level;
        ImageView iv_isauth;
    }


    /**
     * Removes from the shared backing list only, without notifying. An out-of-range position
     * throws IndexOutOfBoundsException.
     */
    public void removeData(int position){
        mList.remove(position);
    }

}
