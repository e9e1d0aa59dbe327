/*
 * Drives the incoming-call path of the invite helper directly. A plain activity hosts the dialog,
 * and a video invite addressed to the current user's uid is passed in with the caller's info. The
 * test reads the caller's nickname from the shown dialog and taps accept. It then checks that the
 * listener got a model of type "video_accept" and that the dialog closed.
 */
package com.quarerix.mobile.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.R;
import com.quarerix.mobile.model.TIMCustomModel;
import com.quarerix.mobile.model.TIMUserInfo;
import com.quarerix.mobile.utils.VideoAndVoiceInviteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoAndVoiceInviteUtilTest {

    /** A video invite to me opens the invite dialog with the caller; accepting answers "video_accept". */
    @Test
    public void videoInviteToMeOpensTheDialogAndAcceptAnswers() {
        // A bare activity is enough here, because the helper only needs a window to show its
        // dialog on.
        Activity screen = Robolectric.setupActivity(Activity.class);
        TutuUsers me = new TutuUsers();
        me.setUid("1001");
        TIMUserInfo caller = new TIMUserInfo();
        caller.setUid("1002");
        caller.setNickname("Bob");
        TIMCustomModel invite = new TIMCustomModel();
        invite.setType("video_invite");
        // The target uid equals the local user's uid, which makes this an invite to "me" rather
        // than one sent by me.
        invite.setTarget_uid("1001");
        // A one-element array lets the anonymous listener hand its result back to the test.
        final String[] answer = new String[1];
        // Of the listener's callbacks, only acceptOrRefuseInvite records anything; the others are
        // left empty, so any of them being called has no effect on the result.
        VideoAndVoiceInviteUtil.inviteType(caller, invite, screen, me, new VideoAndVoiceInviteUtil.InviteListener() {
            public void showConnectingStatus(TIMUserInfo userInfo, boolean isVoice) {
            }

            public void closeConnectVideoOrVoice(TIMCustomModel customModel, boolean isVoice) {
            }

            public void closeConnectVideoOrVoiceCallback(TIMCustomModel customModel) {
            }

            public void connect2VideoOrVoice(boolean isAccept, TIMCustomModel customModel, TIMUserInfo userInfo, boolean isVoice) {
            }

            public void acceptOrRefuseInvite(boolean isAccept, TIMCustomModel customModel, boolean isVoice) {
                answer[0] = customModel.getType();
            }
        });
        // The helper shows its dialog synchronously, so the latest dialog Robolectric has seen is
        // the invite dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Bob", ((TextView) dialog.findViewById(R.id.live_dialog_voice_nickname)).getText().toString());

        dialog.findViewById(R.id.dialog_connect_voice_accept_tv).performClick();
        assertEquals("video_accept", answer[0]);
        // Accepting must both report the answer and dismiss the dialog.
        assertFalse(dialog.isShowing());
    }
}
