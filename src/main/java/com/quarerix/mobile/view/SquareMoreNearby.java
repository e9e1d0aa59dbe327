/*
 * Handles like taps on the nearby square screen: a one-way like for a user, and a like/unlike
 * toggle for a topic, both sent through QGHttpRequest. When the user is not logged in, each method
 * opens the login screen instead of sending a request. The user like updates the label before the
 * request and undoes that change on failure. The topic toggle changes its views only after a
 * successful response. The callbacks write the server's count and flag back into the model so the
 * next tap picks the right request.
 */
package com.quarerix.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.LoginActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.LikedModle;
import com.quarerix.mobile.model.Praise;
import com.quarerix.mobile.model.SquareZanItem;

import org.apache.http.Header;

public class SquareMoreNearby {
    /**
     * 用户点赞
     */
    public static void favSquareWall(Context context, TextView favTextView, final SquareZanItem pleaseTopic) {
        if (!MyApplication.getInstance().isLogin()) {
            startLoginActivity(context);
        } else {
            // Only an unliked item sends a request, so an item with isliked set to 1 ignores
            // further taps.
            if (pleaseTopic.getIsliked() == 0) {
                // The selected state and text are saved before the early update so onFailure can
                // restore exactly what the view showed, whatever the label looked like.
                final boolean oldSelected = favTextView.isSelected();
                final CharSequence oldText = favTextView.getText();
                favTextView.setSelected(true);
                // The count goes up on screen at once, so "7" becomes "8". A likenum that is not a
                // decimal string makes parseInt throw before the request is sent.
                favTextView.setText("" + (Integer.parseInt(pleaseTopic.getLikenum()) + 1));
                QGHttpRequest.getInstance().likePersonal(context, pleaseTopic.getUid(), new QGHttpHandler<LikedModle>(context, false) {
                    @Override
                    public void onGetDataSuccess(LikedModle data) {

                        // The server's count replaces the early guess and is kept as a string so
                        // the next parse works.
                        pleaseTopic.setLikenum(data.getLikenum() + "");
                        pleaseTopic.setIsliked(1);
                        favTextView.setSelected(true);
                        favTextView.setText("" + data.getLikenum());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        pleaseTopic.setIsliked(0);
                        favTextView.setSelected(oldSelected);
                        favTextView.setText(oldText);
                    }
                });
            }
        }
    }

    /**
     * 话题喜欢
     */
    public static void favSquareTopic(final Context context, final TextView favTextView, final ImageView favImageView, final TopicInfo pleaseTopic) {
        if (!MyApplication.getInstance().isLogin()) {
            startLoginActivity(context);
        } else {
            // A flag of 0 sends a like, and any other value sends an unlike. Each success callback
            // flips the flag so the next tap sends the opposite request.
            if (pleaseTopic.getIslike() == 0) {
                QGHttpRequest.getInstance().getLikeTopicRequest(context, pleaseTopic.getTopicid(), new QGHttpHandler<Praise>(context) {
                    @Override
                    public void onGetDataSuccess(Praise data) {
                        int favCount = data.getLikecount();
                        pleaseTopic.setLikenum(favCount);
                        pleaseTopic.setIslike(1);
                        favImageView.setSelected(true);
                        // A count of zero shows only the tip string, and a count of 12 shows "12"
                        // followed by the tip.
                        favTextView.setText(favCount == 0 ? context.getString(R.string.home_zan_tip) : favCount + context.getString(R.string.home_zan_tip));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // The views are changed only on success, so a failure just keeps the flag
                        // at its value from before the tap.
                        pleaseTopic.setIslike(0);
                    }
                });
            } else {
                QGHttpRequest.getInstance().getDislikeTopicRequest(context, pleaseTopic.getTopicid(), new QGHttpHandler<Praise>(context) {
                    @Override
                    public void onGetDataSuccess(Praise data) {
                        int favCount = data.getLikecount();
                        pleaseTopic.setIslike(0);
                        pleaseTopic.setLikenum(favCount);
                        favImageView.setSelected(false);
                        favTextView.setText(favCount == 0 ? context.getString(R.string.home_zan_tip) : favCount + context.getString(R.string.home_zan_tip));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        pleaseTopic.setIslike(1);
                    }
                });
            }
        }
    }

    /**
     * The context must be an Activity because it is cast to apply the slide animation. Any other
     * context throws ClassCastException after startActivity has already run.
     */
    public static void startLoginActivity(Context mActivity) {
        Intent intent = new Intent();
        intent.setClass(mActivity, LoginActivity.class);
        mActivity.startActivity(intent);
        ((Activity) mActivity).overridePendingTransition(R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
    }
}
