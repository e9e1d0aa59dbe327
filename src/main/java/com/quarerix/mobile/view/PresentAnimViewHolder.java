/*
 * Shows incoming gift messages in one banner view, playing queued messages one at a time, each
 * updating the sender row, the gift image and an animated running count. addPresentAnimationList
 * is the entry point: it appends a message, and postAnimPresent and startAnimPresent either show
 * it at once or leave it queued until the current count animation ends. textViewAnim calls
 * addPresentAnimationList with null after 800 ms to advance the queue. When the queue empties, the
 * banner lingers 2200 ms, then slides up and fades out, and the end of the fade resets all shared
 * state and notifies the callback. The flags animation_ing and animation_text_ing, together with
 * presentInfo, decide which path a new message takes.
 */
package com.quarerix.mobile.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.quarerix.mobile.view.anim.EasingType;
import com.quarerix.mobile.view.anim.ElasticInterpolator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PresentAnimViewHolder {

    private View view;
    private Context context;
    private View.OnClickListener clickListener;

    public RelativeLayout present_animation_rl;
    public TextView present_aniamtion_nickname_tv;
    public ImageView present_aniamtion_gift_iv;
    public TextView present_aniamtion_gift_num_tv;
    private LinearLayout present_aniamtion_gift_num_tv_layout;
    public ImageView present_animation_gift_avatar_iv;
    public ImageView present_animation_gift_auth_iv;

    /**
     * Parallel arrays: the gift type at index i in present_type maps to the drawable at the same
     * index here, so both arrays must keep the same order and length.
     */
    public int[] present_drawable_big_id = {R.drawable.xianhua_big, R.drawable.memeda_big, R.drawable.latiao_big, R.drawable.feizao_big, R.drawable.iphone_big, R.drawable.zuanjie_big, R.drawable.paoche_big};

    public String[] present_type = {"xianhua", "memeda", "latiao", "feizao", "iphone20", "zuanjie", "paoche"};

    public TranslateAnimation animation_present_in;
    public TranslateAnimation animation_present_up;
    public AlphaAnimation animation_present_alpha;
    /**
     * True from the moment a message claims the banner until the exit runnable starts. It is
     * cleared at the start of the exit so that a message arriving during the fade-out takes the
     * re-entry branch in postAnimPresent.
     */
    public boolean animation_ing = false;
    /**
     * True during the 800 ms count animation; while it is set, new messages only wait in
     * animation_list.
     */
    public boolean animation_text_ing = false;

    /**
     * Message currently on the banner. It stays non-null through the fade-out and is cleared only
     * when the fade ends, which is how postAnimPresent tells a fading banner from an empty one.
     */
    public MessageTotalInfo presentInfo;
    public String nicakName = "";
    /**
     * Bound to the Looper of the constructing thread, so every posted step and the unsynchronized
     * flags are handled on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Running total shown as "X  n". The value -1 means no total yet, and startAnimPresent turns
     * it into 0 before adding the first present_num.
     */
    public int START_SEND_GIFT_NUM = -1;
    /**
     * Queue of messages. Index 0 is the message on screen or the one just finished, and it is
     * removed when the next step begins.
     */
    public ArrayList<MessageTotalInfo> animation_list = new ArrayList<MessageTotalInfo>();

    public MessageTotalInfo lastPresentInfo;

    /**
     * Exit step, posted 2200 ms after the queue empties. It plays the upward slide and the fade
     * together, and the fade's listener does the cleanup.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            animation_ing = false;
            // false lets each child keep its own timing and interpolator; both children run for
            // 200 ms.
            AnimationSet exitAnim = new AnimationSet(false);
            exitAnim.addAnimation(animation_present_up);
            exitAnim.addAnimation(animation_present_alpha);
            exitAnim.setFillAfter(true);
            present_animation_rl.startAnimation(exitAnim);
        }
    };

    public interface PresentAnimViewHolderCallback {
        void onPresentAnimEndCallback();
    }

    private PresentAnimViewHolderCallback callback;

    /**
     * view must be the banner RelativeLayout holding the child ids looked up in initView;
     * clickListener is attached only to the avatar.
     */
    public PresentAnimViewHolder(View view, View.OnClickListener clickListener, Context context , PresentAnimViewHolderCallback callback) {
        this.context = context;
        this.view = view;
        this.clickListener = clickListener;
        this.callback = callback;
        initView();
        initAnimation();
    }

    private void initView() {

        present_animation_rl = (RelativeLayout) view;


        present_aniamtion_nickname_tv = (TextView) view.findViewById(R.id.qav_present_nickname_tv);
        present_aniamtion_gift_iv = (ImageView) view.findViewById(R.id.qav_present_gift_iv);
        present_aniamtion_gift_num_tv = (TextView) view.findViewById(R.id.qav_present_gift_num_tv);
        present_aniamtion_gift_num_tv_layout = (LinearLayout) view.findViewById(R.id.qav_present_gift_num_tv_layout);
        present_animation_gift_avatar_iv = (ImageView) view.findViewById(R.id.qav_present_gift_avatar_iv);
        present_animation_gift_auth_iv = (ImageView) view.findViewById(R.id.qav_present_gift_iv_isauth);
        present_animation_gift_avatar_iv.setOnClickListener(clickListener);



    }

    private void initAnimation() {
        // Slides in from one own width to the left. The exit slide moves up by one own height and
        // the fade goes from opaque to clear, all over 200 ms and holding their end state.
        animation_present_in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation_present_in.setDuration(200);
        animation_present_in.setRepeatCount(0);
        animation_present_in.setFillAfter(true);
        animation_present_up = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1f);
        animation_present_up.setDuration(200);
        animation_present_up.setRepeatCount(0);
        animation_present_up.setFillAfter(true);
        animation_present_alpha = new AlphaAnimation(1.0f, 0.0f);
        animation_present_alpha.setDuration(200);
        animation_present_alpha.setRepeatCount(0);
        animation_present_alpha.setFillAfter(true);
        animation_present_alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Resets every piece of shared state so the next message starts a fresh banner and
                // a count from -1, then lets the owner react.
                if (animation_list.size() > 0) {
                    animation_list.remove(0);
                }
                present_animation_rl.setVisibility(View.GONE);
                presentInfo = null;
                START_SEND_GIFT_NUM = -1;
                animation_ing = false;
                animation_text_ing = false;
                handler.removeCallbacks(runnable);
                present_animation_rl.clearAnimation();

                if(callback!=null)
                    callback.onPresentAnimEndCallback();
            }
        });
    }

    private Animation getContinueTextAnim() {
        AnimationSet continueSendAnim = new AnimationSet(true);
        // The count pops in from three times its size about its centre while fading in, with an
        // elastic ease-out. The 800 ms here matches the delay in textViewAnim that ends the text
        // phase.
        ScaleAnimation scaleAnimation = new ScaleAnimation(3f, 1f, 3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        continueSendAnim.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        continueSendAnim.addAnimation(alphaAnimation);
        continueSendAnim.setInterpolator(new ElasticInterpolator(EasingType.Type.OUT));
        continueSendAnim.setDuration(800);
        continueSendAnim.setFillAfter(true);
        return continueSendAnim;
    }


    /**
     * Handles new messages (non-null) and advances the queue (null, from textViewAnim). Any
     * pending exit is cancelled first, so a message arriving within the 2200 ms linger keeps the
     * banner up.
     */
    public void addPresentAnimationList(MessageTotalInfo messageTotalInfo) {

        handler.removeCallbacks(runnable);

        if (messageTotalInfo != null) {
            this.lastPresentInfo = messageTotalInfo;
            animation_list.add(messageTotalInfo);
            postAnimPresent(messageTotalInfo);
        } else {
            // Drops the message whose count animation just ended. If another message is waiting it
            // is shown next; otherwise the banner is scheduled to leave.
            if (animation_list.size() > 0) {
                animation_list.remove(0);
            }

            if (animation_list.size() > 0) {
                postAnimPresent(animation_list.get(0));
            } else {
                handler.postDelayed(runnable, 2200);
            }
        }
    }

    private void postAnimPresent(final MessageTotalInfo messageTotalInfo) {
        // Taken only when the banner is not in its shown state: either it is empty, or it is
        // fading out and presentInfo is still set.
        if (!animation_ing) {
            animation_ing = true;
            if (presentInfo != null) {
                // The fade-out is still running: this replaces it, so its end does not hide the
                // banner that this message shows.
                present_animation_rl.startAnimation(animation_present_in);
                TIMCustomModel present_model = presentInfo.getCustomModel();
                TIMUserInfo present_user = presentInfo.getCustomUser();
                boolean present_uid_equal = present_user.getUid().equals(messageTotalInfo.getCustomUser().getUid());
                boolean present_name_equal = messageTotalInfo.getCustomModel().getPresent_name().equalsIgnoreCase(present_model.getPresent_name());
                // Same sender and same gift: keep counting up instead of restarting
                if (present_uid_equal && present_name_equal) {
                    if (START_SEND_GIFT_NUM == -1) {
                        START_SEND_GIFT_NUM = messageTotalInfo.getCustomModel().getContinueGiftCount() - messageTotalInfo.getCustomModel().getPresent_num();
                    }

                    // Keeps counting from the same total, then returns with animation_ing still
                    // true.
                    startAnimPresent(messageTotalInfo);
                    return;
                } else {
                    // A different sender or gift restarts the count, so startAnimPresent turns 0
                    // into that message's present_num; for example 0 + 5 shows "X  5".
                    START_SEND_GIFT_NUM = 0;
                }
            }
        }

        // Reached when the banner is empty, after a restart, or when it is already shown. While a
        // count animation runs, the message stays queued for the next null call.
        if (animation_ing && !animation_text_ing) {
            startAnimPresent(messageTotalInfo);
        }
    }

    public void startAnimPresent(final MessageTotalInfo messageTotalInfo) {
        if (!animation_text_ing) {
            animation_text_ing = true;
            presentInfo = messageTotalInfo;
            setAnimUserInfo(messageTotalInfo.getCustomUser(), context);
            final TIMCustomModel custom_model = messageTotalInfo.getCustomModel();
            // The slide-in runs only when the banner was hidden; a banner already on screen just
            // updates its contents.
            if (present_animation_rl.getVisibility() != View.VISIBLE) {
                present_animation_rl.setVisibility(View.VISIBLE);
                present_animation_rl.startAnimation(animation_present_in);
            }

            // A type found in present_type uses its bundled drawable; any other type loads an
            // image by present name through ImageLoader.
            if (getDawableId(custom_model) != -1) {
                present_aniamtion_gift_iv.setImageDrawable(context.getResources().getDrawable(getDawableId(custom_model)));
            } else {
                String present_url = ImageUtils.getPresentPicUrl(custom_model.getPresent_name());
                ImageLoader.getInstance().displayImage(present_url, present_aniamtion_gift_iv);
            }

            if (START_SEND_GIFT_NUM == -1) {
                START_SEND_GIFT_NUM = 0;
            }

            // Adds to the running total; for example a total of 7 and a message with present_num 3
            // shows "X  10". While the banner stays up, this path makes no sender or gift check,
            // so consecutive messages add up.
            START_SEND_GIFT_NUM += presentInfo.getCustomModel().getPresent_num();

            textViewAnim();
        }
    }

    private void textViewAnim() {
        present_aniamtion_gift_num_tv.setText("X  " + START_SEND_GIFT_NUM);
        Animation animation = getContinueTextAnim();
        present_aniamtion_gift_num_tv.startAnimation(animation);
        // After the pop-in finishes, this frees the text phase and advances the queue through
        // addPresentAnimationList(null).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animation_text_ing = false;
                addPresentAnimationList(null);
            }
        }, 800);
    }


    /**
     * Linear scan of present_type that returns the matching drawable id, or -1 when no type
     * matches. getType() must not be null, since equals is called on it.
     */
    public int getDawableId(TIMCustomModel custom_model) {
        int dawable_id = -1;

        for (int i = 0; i < present_type.length; i++) {
            if (custom_model.getType().equals(present_type[i])) {
                dawable_id = present_drawable_big_id[i];
                break;
            }
        }

        return dawable_id;
    }

    public void setAnimUserInfo(final TIMUserInfo custom_user, Context context) {
        // Nicknames are cached per uid for the life of this holder. The first lookup prefers a
        // non-empty remark name from the local friend store, else the message's nickname, and
        // later changes to either are not picked up.
        String nickname = nicknames.get(custom_user.getUid());
        if (nickname == null) {
            FriendsInfo finfo = getLocalFriendInfo(custom_user.getUid(), context);
            if (finfo != null && !TextUtils.isEmpty(finfo.getRemarkname()))
                nicknames.put(custom_user.getUid(), finfo.getRemarkname());
            else
                nicknames.put(custom_user.getUid(), custom_user.getNickname());
        }

        nicakName = nicknames.get(custom_user.getUid());

        // Names over 8 characters keep 7 characters and gain "...", so a 10-character name shows
        // as its first 7 characters plus "...".
        if (nicakName.length() > 8) {
            nicakName = nicakName.substring(0, 7) + "...";
        }
        present_aniamtion_nickname_tv.setText(nicakName);
        // Isvip 1 shows the name in red; any other value shows it in white.
        if (custom_user.getIsvip() == 1) {
            present_aniamtion_nickname_tv.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            present_aniamtion_nickname_tv.setTextColor(context.getResources().getColor(R.color.white));
        }

        String avatar_url = ImageUtils.getAvatarUrl(custom_user.getUid(), custom_user.getAvatartime(), "/100");
        ImageLoader.getInstance().displayImage(avatar_url, present_animation_gift_avatar_iv, Constant.AVATAR_OPTIONS);

        // Isauth "1" and "2" choose the two badge backgrounds and any other value hides the badge.
        // A non-empty value that is not a number makes Integer.parseInt throw.
        present_animation_gift_auth_iv.setVisibility(View.VISIBLE);
        if (custom_user.getIsauth() != null && !"".equals(custom_user.getIsauth()) && Integer.parseInt(custom_user.getIsauth()) == 1) {
            present_animation_gift_auth_iv.setBackgroundResource(R.drawable.personal_isauth);
        } else if (custom_user.getIsauth() != null && !"".equals(custom_user.getIsauth()) && Integer.parseInt(custom_user.getIsauth()) == 2) {
            present_animation_gift_auth_iv.setBackgroundResource(R.drawable.personal_daren);
        } else {
            present_animation_gift_auth_iv.setVisibility(View.GONE);
        }

    }
    private Map<String, String> nicknames = new HashMap<String, String>();

    public FriendsInfo getLocalFriendInfo(String suid, Context context) {
        return GreenDaoUtils.getFriendInfo(context, suid);
    }

    /**
     * Drops the head message and cancels a pending exit. The 800 ms runnable posted by
     * textViewAnim is not removed here and can still call addPresentAnimationList(null) later.
     */
    public void removeCallbacks() {
        if (animation_list.size() > 0) {
            animation_list.remove(0);
        }
        handler.removeCallbacks(runnable);
    }

}
