/*
 * Routes an incoming custom IM message by its type string, either to InviteListener callbacks or
 * to an InviteDialog. For a video or voice invite sent by the current user, the listener shows a
 * connecting state toward the target user. When the current user is the target of a video invite,
 * a dialog is built from the sender's details and shown with its timer started. The accept, refuse
 * and close types each map to one listener call, with isVoice taken from the type prefix. Types
 * that match no branch are ignored.
 */
package com.quarerix.mobile.utils;

import android.content.Context;

import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.dialog.InviteDialog;
import com.quarerix.mobile.model.TIMCustomModel;
import com.quarerix.mobile.model.TIMUserInfo;

import shouji.gexing.framework.utils.StringUtils;

/**
 * 语音 视频请求逻辑
 *
 */
public class VideoAndVoiceInviteUtil {
    
    private static String TAG = "VideoAndVoiceInviteUtil";
    
    /**
     * timUserInfo holds the message sender's details and userinfo the current user. Both must be
     * non-null for the invite types, because their uids are compared.
     */
    public static void inviteType(TIMUserInfo timUserInfo, TIMCustomModel customModel, Context context, TutuUsers userinfo, InviteListener listener) {
        if (customModel == null || StringUtils.isEmpty(customModel.getType())) {
            return;
        }
        if (customModel.getType().equals("video_invite") || customModel.getType().equals("voice_invite")) {//邀请视频|语音
            boolean isVoice = false;
            // Equal uids mean the invite was sent by the current user, for example a copy of their
            // own outgoing message.
            if (userinfo.getUid().equals(timUserInfo.getUid())) {
                //是用户本人
                TIMUserInfo userinfo1 = new TIMUserInfo();
                // The target's uid comes from the model, but avatartime is copied from the
                // sender's record.
                userinfo1.setUid(customModel.getTarget_uid());
                userinfo1.setAvatartime(timUserInfo.getAvatartime());
                
                if (customModel.getType().equals("video_invite")) {
                    isVoice = false;
                } else {
                    isVoice = true;
                }
                if (listener != null) {
                    listener.showConnectingStatus(userinfo1, isVoice);
                }
            } else {
                // A voice_invite addressed to the current user takes no action here, because this
                // test requires video_invite.
                if (userinfo.getUid().equals(customModel.getTarget_uid())
                        && "video_invite".equals(customModel.getType())) {//如果当前接收的人是本人
                    isVoice = false;
                    InviteDialog dialog = new InviteDialog(context);
                    dialog.setIsVoice(isVoice);
                    // Only the sender fields the dialog needs are copied into a fresh TutuUsers.
                    TutuUsers tempUser = new TutuUsers();
                    tempUser.setNickname(timUserInfo.getNickname());
                    tempUser.setIsauth(timUserInfo.getIsauth());
                    tempUser.setAvatartime(timUserInfo.getAvatartime());
                    tempUser.setUid(timUserInfo.getUid());
                    tempUser.setUserhonorlevel(timUserInfo.getUserhonorlevel());
                    tempUser.setIsvip(timUserInfo.getIsvip());
                    dialog.setUserInfo(tempUser);
                    // The listener is handed to the dialog, which is where acceptOrRefuseInvite
                    // can be reached, since inviteType never calls it.
                    dialog.setListener(listener);
                    dialog.show();
                    // The timer is started only after show.
                    dialog.startTimer();
                }
            }
        } else if (customModel.getType().equals("video_accept")) { //对方接受了视频邀请
            // In the accept, refuse and close branches, the first argument is true for accept and
            // false for refuse. The last argument is false for video types and true for voice
            // types.
            if (listener != null)
                listener.connect2VideoOrVoice(true, customModel, timUserInfo, false);
        } else if (customModel.getType().equals("video_refuse")) { //对方拒绝了视频邀请
            if (listener != null)
                listener.connect2VideoOrVoice(false, customModel, timUserInfo, false);
        } else if (customModel.getType().equals("video_close")) { //对方断开了视频聊天
            if (listener != null)
                listener.closeConnectVideoOrVoice(customModel, false);
        } else if (customModel.getType().equals("voice_accept")) { //对方接受了语音邀请
            if (listener != null)
                listener.connect2VideoOrVoice(true, customModel, timUserInfo, true);
        } else if (customModel.getType().equals("voice_refuse")) { //对方拒绝了语音邀请
            if (listener != null)
                listener.connect2VideoOrVoice(false, customModel, timUserInfo, true);
        } else if (customModel.getType().equals("voice_close")) { //对方断开了语音聊天
            if (listener != null)
                listener.closeConnectVideoOrVoice(customModel, true);
        } else if (customModel.getType().equals("video_close_callback")) {//结束视频|语音对方返回内容
            if (listener != null) {
                // This type carries no video or voice flag, so only the model is passed on.
                listener.closeConnectVideoOrVoiceCallback(customModel);
            }
        }
    }
    
    /**
     * Implemented by the caller. Every call made by inviteType is guarded by a null check on the
     * listener.
     */
    public interface InviteListener {
        /**
         * 显示邀请中的视频|语音状态
         */
        void showConnectingStatus(TIMUserInfo userInfo, boolean isVoice);
        
        /**
         * 断开当前视频邀请或正在进行的视频通话
         */
        void closeConnectVideoOrVoice(TIMCustomModel customModel, boolean isVoice);
        
        /**
         * 结束视频|语音对方返回内容
         */
        void closeConnectVideoOrVoiceCallback(TIMCustomModel customModel);
        
        /**
         * 连接视频或者语音 首先判断接受的情况然后接通
         */
        void connect2VideoOrVoice(boolean isAccept, TIMCustomModel customModel, TIMUserInfo userInfo, boolean isVoice);
        
        /**
         * 接受或拒绝邀请
         */
        void acceptOrRefuseInvite(boolean isAccept, TIMCustomModel customModel, boolean isVoice);
    }
}
