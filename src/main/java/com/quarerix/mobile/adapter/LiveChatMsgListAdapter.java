/*
 * Turns live-room chat messages into rows of a RecyclerView, each showing a sender name, an
 * optional honor level badge and a message line built from the message's custom type. Messages
 * enter only through addMessageTotalInfo, which fixes one display nickname per uid, appends the
 * message and reports a single insert. onBindViewHolder then builds HTML text from the message
 * type, caches its half-width form on the message and renders it. The uid set by setHostUid picks
 * the name color, and the listener from setListener is attached only to rows that show a name.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.FriendsInfo;
import com.quarerix.mobile.R;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.TIMCustomModel;
import com.quarerix.mobile.model.TIMUserInfo;
import com.quarerix.mobile.utils.GreenDaoUtils;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.utils.MessageTotalInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveChatMsgListAdapter extends RecyclerView.Adapter<LiveChatMsgListAdapter.VH> {
    private Context context;
    /**
     * Grows only by appending; nothing here removes or replaces items, so the positions passed to
     * notifyItemInserted stay valid.
     */
    private List<MessageTotalInfo> listMessage = new ArrayList<>();
    /**
     * Compared with each sender uid when binding; while it is null, no sender counts as host.
     */
    private String mHostUid;

    private View.OnClickListener mOnClickListener;
    /**
     * Parallel with present_type_name: getPresentName returns the entry at the same index, so both
     * arrays must keep the same order and length.
     */
    private String[] present_type = {"xianhua", "memeda", "latiao", "feizao", "iphone20", "zuanjie", "paoche"};

    private String[] present_type_name = {"鲜花", "么么哒", "辣条", "肥皂", "iphone20", "钻戒",
            "跑车"};
    /**
     * Maps a uid to the nickname first chosen for it; entries are only added, never cleared, so
     * later nickname changes for that uid are not shown.
     */
    private Map<String,String> nicknames = new HashMap<String,String>();
    public LiveChatMsgListAdapter(Context context) {
        this.context = context;
    }

    public void setHostUid(String uid) {
        mHostUid = uid;
    }

    /**
     * Reads the uid without a null check, so each message must carry a custom user. Example: the
     * first message from uid A whose friend record has a non-empty remark name stores that remark
     * name, and a later message from A with another nickname is rewritten to it.
     */
    public void addMessageTotalInfo(MessageTotalInfo m) {
        TIMUserInfo custom_user = m.getCustomUser();
        String nickname = nicknames.get(custom_user.getUid());
        if (nickname == null) {
            FriendsInfo finfo = null;
            try {
                // Any failure of the local friend lookup is swallowed and treated as no record, so
                // the sender's own nickname is kept.
                finfo = getLocalFriendInfo(custom_user.getUid());
            } catch (Exception e) {
            }
            if (finfo != null && !TextUtils.isEmpty(finfo.getRemarkname()))
                custom_user.setNickname(finfo.getRemarkname());
            // 记录uid对应的nickname，只取第一次
            nicknames.put(custom_user.getUid(), custom_user.getNickname());
        } else {
            // 找到之前的设置，保证一致性
            custom_user.setNickname(nickname);
        }
        listMessage.add(m);
        // Only the appended position is announced, so the list inserts one row instead of
        // rebinding every row.
        notifyItemInserted(listMessage.size() - 1);
    }

    public void setListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Linear search over the known present keys; an unknown key yields the empty string, and s
     * must not be null because equals is called on it.
     */
    public String getPresentName(String s) {
        for (int i = 0; i < present_type.length; i++) {
            if (s.equals(present_type[i])) {
                return present_type_name[i];
            }
        }
        return "";
    }

    // 把一个字符串的全角字符转为半角
    public String toDBC(String input) {
        // Works on a copy of the characters. Example: the full-width letter code 65345 minus 65248
        // gives 97, a plain 'a', and the ideographic space 12288 becomes an ordinary space 32.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Both bounds are exclusive, so only codes 65281 to 65374 move down by 65248 into the
            // ASCII range 33 to 126; every other character passes through unchanged.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    private FriendsInfo getLocalFriendInfo(String uid) {
        return GreenDaoUtils.getFriendInfo(context, uid);
    }

    /**
     * Holds the three views, looked up once per inflated row, so binding does not search the
     * layout again.
     */
    public static class VH extends RecyclerView.ViewHolder {
        TextView content_tv;
        ImageView level_iv;
        RelativeLayout content_rl;

        public VH(View itemView) {
            super(itemView);
            content_tv = (TextView) itemView.findViewById(R.id.tv_chatcontent);
            level_iv = (ImageView) itemView.findViewById(R.id.msg_level_iv);
            content_rl = (RelativeLayout) itemView.findViewById(R.id.tv_chatcontent_rl);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is ignored.
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.actiivty_qav_chat_item_left, parent, false);
        VH vh = new VH(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        MessageTotalInfo helper = listMessage.get(position);
        TIMUserInfo custom_user = helper.getCustomUser();

        TIMCustomModel customModel = helper.getCustomModel();
        String nickname = custom_user.getNickname();
        boolean ishost = false;
        boolean appendName = true;// 是否添加 name : 消息
        if (custom_user != null) {
            // Storing the uid in the tag lets the click listener tell whose row was tapped.
            holder.content_tv.setTag(custom_user.getUid());
            ishost = custom_user.getUid().equals(mHostUid);
            // Level 0 hides the badge; any other level loads an image chosen by the level number,
            // so level 5 asks ImageUtils for the URL of "5".
            if (custom_user.getUserhonorlevel() == 0) {
                holder.level_iv.setVisibility(View.GONE);
            } else {
                holder.level_iv.setVisibility(View.VISIBLE);
                String level_url = ImageUtils.getLevelUrl(custom_user.getUserhonorlevel() + "");
                ImageLoader.getInstance().displayImage(level_url, holder.level_iv, Constant.LEVEL_OPTIONS);
            }
        }

        String content_str = "";
        // Reset to white on every bind, because a recycled holder may still carry a color set for
        // another message type.
        holder.content_tv.setTextColor(context.getResources().getColor(R.color.white));
        boolean isLight = false;
        boolean encodeContent = false;
        if (customModel != null) {
            if ("enterroom".equals(customModel.getType())) {
                content_str = context.getResources().getString(R.string.enter_room);
            } else if ("livelighttext".equals(customModel.getType())) {
                content_str = context.getResources().getString(R.string.light_text);
                isLight = true;
            } else if ("follow".equals(customModel.getType())) {
                content_str = context.getResources().getString(R.string.follow_anchor);
                holder.content_tv.setTextColor(context.getResources().getColor(R.color.personal_anth_reason_color));
            } else if ("present".equals(customModel.getType())) {
                // Present 消息
                String present_showname = customModel.getPresent_showname();
                if (TextUtils.isEmpty(present_showname))
                    present_showname = getPresentName(customModel.getPresent_name());
                // Example: a present count of 3 with showname X yields the sent text followed by 3
                // and X. The line is HTML-escaped later because the showname comes from the
                // message.
                content_str = "送出" + customModel.getPresent_num() + "个" + present_showname;
                encodeContent = true;
                holder.content_tv.setTextColor(context.getResources().getColor(R.color.personal_anth_reason_color));
            } else if ("sysmessage".equals(customModel.getType())) {
                // System text is not escaped, so any markup in it is rendered; no sender name or
                // badge is shown.
                content_str = customModel.getText();
                holder.content_tv.setTextColor(context.getResources().getColor(R.color.personal_anth_reason_color));
                appendName = false;
                holder.level_iv.setVisibility(View.GONE);
            } else if ("text".equals(customModel.getType())) {
                // User text is escaped before Html.fromHtml, so any tags in it appear literally.
                content_str = customModel.getText();
                encodeContent = true;
            } else if ("grab_30_accept".equals(customModel.getType())) {
                // The nickname is already built into this line, so the usual name prefix is turned
                // off.
                content_str = "主播与" + custom_user.getNickname() + "开始进行“抢30”游戏";
                encodeContent = true;
                appendName = false;
                holder.level_iv.setVisibility(View.GONE);
                holder.content_tv.setTextColor(context.getResources().getColor(R.color.play_grab30_chat));
            } else if ("grab_30_add".equals(customModel.getType())) {
                int number = customModel.getNumber();
                // Lists every number after the start, up to and including the reached number. For
                // example, a start of 3 and a number of 6 give "4,5,6". If number is not above the
                // start, the loop does not run and the line stays empty.
                for (int i = customModel.getStart_number() + 1; i <= number; i++) {
                    content_str += i + ",";
                }
                if (content_str.length() > 0) {
                    // Drops the trailing comma left by the loop.
                    content_str = content_str.substring(0, content_str.length() - 1);
                }
                holder.content_tv.setTextColor(context.getResources().getColor(R.color.play_grab30_chat));
            } else if ("grab_30_finish".equals(customModel.getType())) {
                // As with sysmessage, the finishing text is rendered as HTML without escaping.
                content_str = customModel.getText();
                appendName = false;
                holder.level_iv.setVisibility(View.GONE);
                holder.content_tv.setTextColor(context.getResources().getColor(R.color.play_grab30_chat));
            }
        }

        String content;
        // The half-width text is computed on the first bind only and stored on the message; later
        // binds reuse it and ignore the content_str rebuilt above.
        if (helper.getToDBC() == null) {
            String toDBC = toDBC(content_str);
            helper.setToDBC(toDBC);
            content = toDBC;
        } else {
            content = helper.getToDBC();
        }

        if (encodeContent && content != null) {
            // Escaping runs after the half-width step, so full-width brackets that became < and >
            // are escaped too.
            content = TextUtils.htmlEncode(content);
        }

        if (appendName) {
            String color = "<font color='#279d7d' >";
            if (ishost) {
                color = "<font color='#7095ff' >";
            }
            // The nickname is escaped on its own; String.valueOf turns a null nickname into the
            // text "null" rather than failing.
            content = color + TextUtils.htmlEncode(String.valueOf(nickname)) + ": </font>" + content;
            // Listeners are set here and cleared in the else branch on every bind, because a
            // holder may be recycled between named and unnamed rows.
            holder.content_tv.setOnClickListener(mOnClickListener);
            holder.content_rl.setOnClickListener(mOnClickListener);
        }else{
            holder.content_tv.setOnClickListener(null);
            holder.content_rl.setOnClickListener(null);
        }

        // Html.fromHtml turns the font tags into colored spans.
        holder.content_tv.setText(Html.fromHtml(content));

        if (isLight) {
            // The single space is a placeholder for the heart image. Inserting the content at
            // index 0 pushes it to the end, so the heart follows the text.
            SpannableStringBuilder spanString = new SpannableStringBuilder(" ");
            ImageSpan imageSpan = new ImageSpan(context, R.drawable.ic_live_light_heart, ImageSpan.ALIGN_BASELINE);
            spanString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.insert(0, Html.fromHtml(content));
            // For light messages, this replaces the text set just above.
            holder.content_tv.setText(spanString);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the slot rather than the message.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return listMessage == null ? 0 : listMessage.size();
    }

}
