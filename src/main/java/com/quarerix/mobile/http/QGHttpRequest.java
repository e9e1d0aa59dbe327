/*
 * Turns each app action into one asynchronous POST through a single shared AsyncHttpClient, so
 * every request carries the same cookies and proxy settings. A caller takes the one object from
 * getInstance and then calls an endpoint method. That method packs its arguments with params, adds
 * any files with putFile, and hands the URL, the form and the handler to post. Nothing here waits
 * for the answer: the library runs the request off the calling thread and reports the outcome to
 * the handler passed last. The client and its settings are built once, on the first successful
 * getInstance call, and reused by every later request.
 */
package com.quarerix.mobile.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.quarerix.mobile.application.MyApplication;

import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.FileNotFoundException;

import shouji.gexing.framework.utils.DebugUtils;

/**
 * The app's requests to its backend: one method for each endpoint of {@link ConstantURL}, the
 * arguments sent as request parameters, the answer handed to the handler that comes last.
 */
public class QGHttpRequest {

    /**
     * Created lazily under the class lock in getInstance; it stays null until a constructor call
     * completes, so a failed first attempt is retried on the next call.
     */
    private static QGHttpRequest instance;
    /**
     * The one client behind every endpoint method. Its cookie store, interceptor removal and proxy
     * are set only in the constructor, so they apply to every request made afterwards and are
     * never changed later.
     */
    private final AsyncHttpClient client;

    /**
     * Private, so getInstance is the only way to obtain the object; the body runs once per process
     * unless it throws.
     */
    private QGHttpRequest() {
        client = new AsyncHttpClient();
        // Cookies the server sets, such as those an answer to loginRequest carries, land in the
        // store MyApplication holds and go back with later requests, so state started by one call
        // is sent with the next ones.
        client.setCookieStore(MyApplication.getInstance().getCookieStore());
        // Concurrent requests share the client's one HttpContext, and httpclient 4.5's proxy-auth step reads the
        // connection from it: that can be another request's, already released, which fails this one. No proxy here asks
        // for auth, so the step goes.
        ((DefaultHttpClient) client.getHttpClient()).removeRequestInterceptorByClass(RequestProxyAuthentication.class);
        // The device's HTTP proxy, as HttpURLConnection honours it for pictures and downloads.
        String host = System.getProperty("http.proxyHost");
        // The proxy is read only here, so a proxy set or changed after the first getInstance call
        // is not picked up: the client is never rebuilt.
        String port = System.getProperty("http.proxyPort");
        // A null or empty host, or a null port, leaves the client direct. Integer.parseInt needs a
        // decimal port such as "8080"; any other text throws NumberFormatException out of the
        // constructor, getInstance then throws with instance still null, and the next call tries
        // again.
        if (host != null && host.length() > 0 && port != null) {
            client.setProxy(host, Integer.parseInt(port));
        }
    }

    /**
     * synchronized keeps two threads from each building a client on the very first call; every
     * later call just returns the stored object under the same lock.
     */
    public static synchronized QGHttpRequest getInstance() {
        if (instance == null) {
            instance = new QGHttpRequest();
        }
        return instance;
    }

    /**
     * The single route to the network: every endpoint method ends here. The call returns at once
     * and the handler hears the result later on. AsyncHttpClient files the request under this
     * context, the key its cancelRequests method takes.
     */
    private void post(Context context, String url, RequestParams params, QGHttpHandler<?> handler) {
        client.post(context, url, params, handler);
    }

    /**
     * Builds form fields from alternating key and value arguments. Each key must be a String or
     * the cast throws ClassCastException. A null value drops its pair, so optional arguments can
     * be passed as null; other values go through String.valueOf, so an int 20 becomes "20" and a
     * boolean true becomes "true". Example: params("uid", "7", "len", null) yields only uid=7.
     */
    private static RequestParams params(Object... keyValues) {
        RequestParams params = new RequestParams();
        // The test i + 1 < length stops before a trailing key that has no value: with three
        // arguments the loop runs only for i = 0 and the third is ignored. With no arguments it
        // never runs and the form is empty.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            if (value != null) {
                // An empty string is not null, so it is still sent as an empty field; only null
                // leaves a field out of the form.
                params.put((String) keyValues[i], String.valueOf(value));
            }
        }
        return params;
    }

    /** Sends the file as a multipart part; a missing file is left out. */
    private static void putFile(RequestParams params, String name, File file) {
        // A null file adds nothing, and the fields already in params are kept as they are.
        if (file != null) {
            try {
                // Once a File is put, the library sends the whole request as multipart/form-data
                // instead of a URL-encoded form.
                params.put(name, file);
            } catch (FileNotFoundException e) {
                // The failure is only logged: the caller still posts the request without this part
                // and learns of the loss only from the server's answer.
                DebugUtils.error("upload file not found: " + file);
            }
        }
    }

    /** The picture the splash screen shows; data is its URL. */
    public void getLoadingPicUrl(Context context, QGHttpHandler<String> handler) {
        // params() with no arguments gives an empty form, so this POST carries no fields, only the
        // stored cookies.
        post(context, ConstantURL.LOGING_PIC_URL, params(), handler);
    }

    public void getInitSysInfo(Context context, QGHttpHandler<?> handler) {
        post(context, ConstantURL.INIT_SYS_INFO, params(), handler);
    }

    /**
     * Like getInitSysInfo above it, this sends no fields; what comes back depends only on the URL
     * and the cookies.
     */
    public void getLiveSign(Context context, QGHttpHandler<?> handler) {
        post(context, ConstantURL.GET_LIVE_SIGN, params(), handler);
    }

    public void loginRequest(Context context, String phone, String password,
            QGHttpHandler<?> handler) {
        // phone and password travel as ordinary form fields in the POST body; cookies set by the
        // answer are kept in the shared store for later calls.
        post(context, ConstantURL.LOGIN, params("phone", phone, "password", password), handler);
    }

    public void logoutRequest(Context context, QGHttpHandler<?> handler) {
        // Carries no fields; only the stored cookies go with it.
        post(context, ConstantURL.LOGOUT, params(), handler);
    }

    public void getSelfInfoHttpRequest(Context context, String uid, String gettopiclist,
            String len, QGHttpHandler<?> handler) {
        // The same three fields as getUserInfoHttpRequest, posted to GET_SELF_INFO; a null
        // gettopiclist or len is simply not sent.
        post(context, ConstantURL.GET_SELF_INFO, params("uid", uid, "gettopiclist", gettopiclist,
                "len", len), handler);
    }

    public void getUserInfoHttpRequest(Context context, String uid, String gettopiclist,
            String len, QGHttpHandler<?> handler) {
        post(context, ConstantURL.GET_USER_INFO, params("uid", uid, "gettopiclist", gettopiclist,
                "len", len), handler);
    }

    /**
     * Adds getfavlist to the five-argument overload; with getfavlist null both overloads send
     * identical forms.
     */
    public void getUserInfoHttpRequest(Context context, String uid, String gettopiclist,
            String len, String getfavlist, QGHttpHandler<?> handler) {
        post(context, ConstantURL.GET_USER_INFO, params("uid", uid, "gettopiclist", gettopiclist,
                "len", len, "getfavlist", getfavlist), handler);
    }

    /**
     * Only uid is sent, so gettopiclist and len are absent from the form rather than empty.
     */
    public void getUserInfoRequest(Context context, String uid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.GET_USER_INFO, params("uid", uid), handler);
    }

    /**
     * The avatar is the only field: with a null or missing file the POST still goes out, with an
     * empty form.
     */
    public void setAvatarRequest(Context context, File avatar, QGHttpHandler<?> handler) {
        RequestParams params = params();
        putFile(params, "avatar", avatar);
        post(context, ConstantURL.SET_AVATAR, params, handler);
    }

    public void updateUserHomeCover(Context context, String covertype, File coverfile,
            String syscoverurl, QGHttpHandler<?> handler) {
        // covertype and syscoverurl are added first, then the file; any of the three may be null
        // and is then left out, so a call can carry either, both or neither.
        RequestParams params = params("covertype", covertype, "syscoverurl", syscoverurl);
        putFile(params, "coverfile", coverfile);
        post(context, ConstantURL.UPDATE_USER_HOME_COVER, params, handler);
    }

    public void getUserhomecover(Context context, QGHttpHandler<?> handler) {
        post(context, ConstantURL.GET_USERHOMECOVER_SYSTEM, params(), handler);
    }

    public void getUserMessageNum(Context context, QGHttpHandler<?> handler) {
        post(context, ConstantURL.USER_MESSAGE_NUM_URL, params(), handler);
    }

    public void getLiveLevel(Context context, QGHttpHandler<?> handler) {
        post(context, ConstantURL.GET_LIVE_LEVEL, params(), handler);
    }

    public void reportUser(Context context, String uid, String reasontype, String userinput,
            int isuploadmesage, QGHttpHandler<?> handler) {
        // isuploadmesage is an int, so it is always sent, e.g. 1 as "1"; the three strings drop
        // out when null.
        post(context, ConstantURL.REPORT_USER, params("uid", uid, "reasontype", reasontype,
                "userinput", userinput, "isuploadmesage", isuploadmesage), handler);
    }

    public void blockUserTopic(Context context, String uid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.BLOCK_USER_TOPIC, params("uid", uid), handler);
    }

    /**
     * unblockUserTopic sends the same single uid field as blockUserTopic; only the URL differs.
     */
    public void unblockUserTopic(Context context, String uid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.UNBLOCK_USER_TOPIC, params("uid", uid), handler);
    }

    /**
     * blockMessage and unblockMessage take the same single uid field as the topic pair above, each
     * posted to its own URL.
     */
    public void blockMessage(Context context, String uid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.BLOCK_MESSAGE_LIST, params("uid", uid), handler);
    }

    public void unblockMessage(Context context, String uid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.UNBLOCK_MESSAGE_LIST, params("uid", uid), handler);
    }

    /**
     * remarkname null leaves only uid in the form; an empty remarkname is still sent, as an empty
     * field.
     */
    public void setRemark(Context context, String uid, String remarkname, QGHttpHandler<?> handler) {
        post(context, ConstantURL.SET_REMARK, params("uid", uid, "remarkname", remarkname), handler);
    }

    public void getPushOption(Context context, QGHttpHandler<?> handler) {
        post(context, ConstantURL.GET_PUSH_OPTION, params(), handler);
    }

    public void setPushOption(Context context, String set_type, String value,
            QGHttpHandler<?> handler) {
        // set_type and value are passed through unchanged; a null value removes the field rather
        // than sending an empty one.
        post(context, ConstantURL.SET_PUSH_OPTION, params("set_type", set_type, "value", value),
                handler);
    }

    /**
     * The open and close pair send no fields; which of them is called is the whole message to the
     * server.
     */
    public void openMessageReceive(Context context, QGHttpHandler<?> handler) {
        post(context, ConstantURL.OPEN_RECEIVE_MESSAGE, params(), handler);
    }

    public void closeMessageReceive(Context context, QGHttpHandler<?> handler) {
        post(context, ConstantURL.CLOSE_RECEIVE_MESSAGE, params(), handler);
    }

    /** The users blocked from messaging the session's user (the blacklist of the settings). */
    public void getBlockMessageList(Context context, QGHttpHandler<?> handler) {
        post(context, ConstantURL.BOLCK_USER_MESSAGE_LIST, params(), handler);
    }

    /** Who sees the user's location (the hidden mode): "1" everyone, "2" friends, "0" nobody. */
    public void setLocationStatus(Context context, String locationstatus, QGHttpHandler<?> handler) {
        post(context, ConstantURL.UPLOAD_LOCATION, params("locationstatus", locationstatus), handler);
    }

    public void getHomeListRequest(Context context, String starttopicid, String endtopicid,
            String len, String direction, String listtype, QGHttpHandler<?> handler) {
        // The five paging fields pass straight through as strings; each null one is omitted, so a
        // caller can leave out either end of the range by passing null.
        post(context, ConstantURL.HOME_LIST, params("starttopicid", starttopicid,
                "endtopicid", endtopicid, "len", len, "direction", direction,
                "listtype", listtype), handler);
    }

    public void topicDetailRequest(Context context, String topicid, String commentid,
            QGHttpHandler<?> handler) {
        // commentid may be null, which leaves only topicid in the form.
        post(context, ConstantURL.TOPIC_DETAIL, params("topicid", topicid, "commentid", commentid),
                handler);
    }

    /** views: {"topicid":count,...}, the video views counted offline. */
    public void viewTopicRequest(Context context, String views, QGHttpHandler<?> handler) {
        // views is one pre-built string sent as a single field; nothing here parses or checks it.
        post(context, ConstantURL.VIEW_TOPIC, params("views", views), handler);
    }

    public void delTopicRequest(Context context, String topicid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.DEL_TOPIC, params("topicid", topicid), handler);
    }

    public void addTopicRequestNew(Context context, int type, String osspicuri, String ossvideouri,
            int videotime, String desc, String poiid, String poitext, String isname, String width,
            String height, QGHttpHandler<?> handler) {
        // Sends the picture and the video as the strings osspicuri and ossvideouri instead of
        // files, so the form stays URL-encoded. type and videotime are ints and always present,
        // e.g. videotime 0 is sent as "0".
        post(context, ConstantURL.SEND_TOPIC, params("type", type, "osspicuri", osspicuri,
                "ossvideouri", ossvideouri, "videotime", videotime, "desc", desc, "poiid", poiid,
                "poitext", poitext, "isname", isname, "width", width, "height", height), handler);
    }

    public void addTopicRequest(Context context, int type, File pic, File video, int videotime,
            String commentcontent, String locationx, String locationy, String txtframe,
            QGHttpHandler<?> handler) {
        // The text fields go in first, then pic and video through putFile; with either file
        // present the body becomes multipart. It posts to the same SEND_TOPIC URL as
        // addTopicRequestNew, with a different set of fields.
        RequestParams params = params("type", type, "videotime", videotime, "commentcontent",
                commentcontent, "locationx", locationx, "locationy", locationy, "txtframe",
                txtframe);
        // A pic that is null or missing is skipped, and the post is still sent with the video
        // alone if that one exists.
        putFile(params, "pic", pic);
        putFile(params, "video", video);
        post(context, ConstantURL.SEND_TOPIC, params, handler);
    }

    public void reportTopicRequest(Context context, String topicid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.REPORT_TOPIC, params("topicid", topicid), handler);
    }

    /**
     * repostTopic and delRepostTopic send the same single topicid field, each to its own URL.
     */
    public void repostTopic(Context context, String topicid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.REPOST_TOPIC_URL, params("topicid", topicid), handler);
    }

    public void delRepostTopic(Context context, String topicid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.DEL_REPOST_TOPIC_URL, params("topicid", topicid), handler);
    }

    /** Takes a share of the post's red packet; data is the amount received, in fen. */
    public void reciveRedPacketTopic(Context context, String topicid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.RECIVER_REDPACKET_TOPIC, params("topicid", topicid), handler);
    }

    public void reportHuaTiRequest(Context context, String type, String ids,
            QGHttpHandler<?> handler) {
        // type and ids pass through unchanged; ids is sent as one string field however many ids it
        // names.
        post(context, ConstantURL.REPORT_HUATI_OR_POI, params("type", type, "ids", ids), handler);
    }

    public void getThemeListRequest(Context context, String htname, String starttopicid,
            String len, String direction, boolean ishot, int iscontain, QGHttpHandler<?> handler) {
        // ishot is a boolean, so String.valueOf sends "true" or "false"; iscontain is an int and
        // always sent, e.g. 0 as "0".
        post(context, ConstantURL.THEME_MESSAGE, params("htname", htname,
                "starttopicid", starttopicid, "len", len, "direction", direction, "ishot", ishot,
                "iscontain", iscontain), handler);
    }

    public void getPoiThemeListRequest(Context context, String poiid, String starttopicid,
            String len, String direction, boolean ishot, int iscontain, QGHttpHandler<?> handler) {
        // The same fields as getThemeListRequest with poiid in place of htname, posted to
        // POI_THEME_MESSAGE.
        post(context, ConstantURL.POI_THEME_MESSAGE, params("poiid", poiid,
                "starttopicid", starttopicid, "len", len, "direction", direction, "ishot", ishot,
                "iscontain", iscontain), handler);
    }

    public void addHuatiFollow(Context context, String htid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.ADD_HUATI_FOLLOW, params("htid", htid), handler);
    }

    public void delHuatiFollow(Context context, String htid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.DEL_HUATI_FOLLOW, params("htid", htid), handler);
    }

    /**
     * The place versions send poiid where the tag versions above send htid.
     */
    public void addPoiHuatiFollow(Context context, String poiid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.ADD_POI_FOLLOW, params("poiid", poiid), handler);
    }

    public void delPoiHuatiFollow(Context context, String poiid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.DEL_POI_FOLLOW, params("poiid", poiid), handler);
    }

    /** Followers of a tag, or of a place when type is "poi". */
    public void getTopicFollowUsers(Context context, String htid, String direction,
            String startfid, int len, String type, QGHttpHandler<?> handler) {
        // A null type fails "poi".equals and picks TOPIC_FOLLOW_USERS; the test is case-sensitive,
        // so "POI" picks it as well. Calling equals on the literal keeps a null type from throwing
        // NullPointerException.
        String url = "poi".equals(type) ? ConstantURL.POI_FOLLOW_USERS : ConstantURL.TOPIC_FOLLOW_USERS;
        // The id travels in the htid field for both URLs, and type is sent as well; len is an int
        // and always present, so 20 goes as "20".
        post(context, url, params("htid", htid, "direction", direction, "startfid", startfid,
                "len", len, "type", type), handler);
    }

    public void getFollowTopicAndLocations(Context context, String restype, String direction,
            String startfid, String len, QGHttpHandler<?> handler) {
        // restype, direction, startfid and len pass through unchanged, and any that is null is
        // dropped.
        post(context, ConstantURL.FOLLOW_TOPIC_AND_LOCATION, params("restype", restype,
                "direction", direction, "startfid", startfid, "len", len), handler);
    }

    public void getAtFriendsListRequest(Context context, String searchtxt, String len,
            QGHttpHandler<?> handler) {
        // A null searchtxt leaves only len in the form; an empty searchtxt is still sent, as an
        // empty field.
        post(context, ConstantURL.AT_FRIENDS, params("searchtxt", searchtxt, "len", len), handler);
    }

    /** Users whose uid is searchtxt or whose nickname holds it (SearchActivity). */
    public void searchUserRequest(Context context, String searchtxt, QGHttpHandler<?> handler) {
        post(context, ConstantURL.SERACH_USERS, params("searchtxt", searchtxt), handler);
    }

    public void getAtSubjectsListRequest(Context context, String searchtxt, String len,
            QGHttpHandler<?> handler) {
        // The same two fields as getAtFriendsListRequest, posted to AT_SUBJECTS.
        post(context, ConstantURL.AT_SUBJECTS, params("searchtxt", searchtxt, "len", len), handler);
    }

    public void getPersonalWorksListRequest(Context context, String uid, String startid,
            String len, String direction, QGHttpHandler<?> handler) {
        post(context, ConstantURL.GET_USER_WORKS, params("uid", uid, "startid", startid,
                "len", len, "direction", direction), handler);
    }

    public void getPersonalCollectListRequest(Context context, String uid, String startid,
            String len, String direction, QGHttpHandler<?> handler) {
        // The same four fields as getPersonalWorksListRequest; only the URL differs.
        post(context, ConstantURL.GET_USER_COLLECT, params("uid", uid, "startid", startid,
                "len", len, "direction", direction), handler);
    }

    public void addFavoriteRequest(Context context, String topicid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.ADD_FAVORITE, params("topicid", topicid), handler);
    }

    /**
     * delFavoriteRequest mirrors addFavoriteRequest: one topicid field, another URL.
     */
    public void delFavoriteRequest(Context context, String topicid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.DEL_FAVORITE, params("topicid", topicid), handler);
    }

    public void hotCommentRequest(Context context, String topicid, String startcommentid,
            String direction, QGHttpHandler<?> handler) {
        // type is fixed to "hot" here and no len is sent; newCommentListRequest sends "new"
        // together with a len.
        post(context, ConstantURL.HOT_COMMENT_LIST, params("type", "hot", "topicid", topicid,
                "startcommentid", startcommentid, "direction", direction), handler);
    }

    public void newCommentListRequest(Context context, String topicid, String startcommentid,
            int len, String direction, QGHttpHandler<?> handler) {
        // len is an int, so it is always in the form; topicid, startcommentid and direction drop
        // out when null.
        post(context, ConstantURL.NEW_COMMENT_LIST, params("type", "new", "topicid", topicid,
                "startcommentid", startcommentid, "len", len, "direction", direction), handler);
    }

    public void addComment(Context context, String topicid, String content, String replycommentid,
            String inputname, QGHttpHandler<?> handler) {
        // This overload sends inputname; the other one sends location, txtframe and invideotime
        // instead. Both post to ADD_COMMENT_URL.
        post(context, ConstantURL.ADD_COMMENT_URL, params("topicid", topicid, "content", content,
                "replycommentid", replycommentid, "inputname", inputname), handler);
    }

    public void addComment(Context context, String topicid, String content, String replycommentid,
            String locationx, String locationy, String txtframe, int invideotime,
            QGHttpHandler<?> handler) {
        // invideotime is an int and so always sent, even when 0; a null replycommentid leaves that
        // field out.
        post(context, ConstantURL.ADD_COMMENT_URL, params("topicid", topicid, "content", content,
                "replycommentid", replycommentid, "locationx", locationx, "locationy", locationy,
                "txtframe", txtframe, "invideotime", invideotime), handler);
    }

    public void delCommentRequest(Context context, String topicid, String commentid,
            QGHttpHandler<?> handler) {
        // Both topicid and commentid go with the delete; a null in either removes that field.
        post(context, ConstantURL.DELETE_COMMENT, params("topicid", topicid,
                "commentid", commentid), handler);
    }

    public void reportCommentRequest(Context context, String commentid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.REPORT_COMMENT, params("commentid", commentid), handler);
    }

    public void getLikeTopicRequest(Context context, String topicid, QGHttpHandler<?> handler) {
        // Like and dislike send the same single topicid field to different URLs.
        post(context, ConstantURL.LIKE_TOPIC, params("topicid", topicid), handler);
    }

    public void getDislikeTopicRequest(Context context, String topicid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.DISLIKE_TOPIC, params("topicid", topicid), handler);
    }

    public void likePersonal(Context context, String uid, QGHttpHandler<?> handler) {
        // likePersonal and dislikePersonal are the user-level pair, keyed by uid instead of
        // topicid.
        post(context, ConstantURL.LIKE_PERSONAL, params("uid", uid), handler);
    }

    public void dislikePersonal(Context context, String uid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.UNLIKE_PERSONAL, params("uid", uid), handler);
    }

    public void getTopicLikeList(Context context, String topicid, String startlikeflag,
            String direction, String len, QGHttpHandler<?> handler) {
        // startlikeflag, direction and len are strings here and sent as given, so a null len is
        // dropped rather than sent as zero.
        post(context, ConstantURL.GET_TOPIC_LIKE_LIST, params("topicid", topicid,
                "startlikeflag", startlikeflag, "direction", direction, "len", len), handler);
    }

    public void addFollowRequest(Context context, String uid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.ADD_FOLLOW_URL, params("uid", uid), handler);
    }

    public void delFollowRequest(Context context, String uid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.DEL_FOLLOW_URL, params("uid", uid), handler);
    }

    public void delFansRequest(Context context, String uid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.DEL_FANS_URL, params("uid", uid), handler);
    }

    public void getFansListRequest(Context context, String uid, String direction, int len,
            String startuid, QGHttpHandler<?> handler) {
        // len is an int and always sent; a null startuid is left out.
        post(context, ConstantURL.GET_FANS_LIST, params("uid", uid, "direction", direction,
                "len", len, "startuid", startuid), handler);
    }

    public void getFollowsListRequest(Context context, String uid, String direction, int len,
            String startuid, QGHttpHandler<?> handler) {
        // The same fields as getFansListRequest, posted to GET_FOLLOWS_LIST.
        post(context, ConstantURL.GET_FOLLOWS_LIST, params("uid", uid, "direction", direction,
                "len", len, "startuid", startuid), handler);
    }

    public void getAddFriendsRequest(Context context, String uid, String msg,
            QGHttpHandler<?> handler) {
        post(context, ConstantURL.ADD_FRIENDS, params("uid", uid, "msg", msg), handler);
    }

    /**
     * Equal to the three-argument overload called with msg null: only uid is sent.
     */
    public void getAddFriendsRequest(Context context, String uid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.ADD_FRIENDS, params("uid", uid), handler);
    }

    public void getDelFriendsRequest(Context context, String uid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.DELETE_FRIENDS, params("uid", uid), handler);
    }

    public void getApplyInfo(Context context, String startuid, String len, String direction,
            QGHttpHandler<?> handler) {
        // startuid, len and direction are all strings, so each one drops out when null.
        post(context, ConstantURL.GET_APPLY_INFO, params("startuid", startuid, "len", len,
                "direction", direction), handler);
    }

    public void agreeFriendsApply(Context context, String uid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.AGREE_APPLY, params("uid", uid), handler);
    }

    public void delFriendsApply(Context context, String uids, QGHttpHandler<?> handler) {
        // uids is sent as one field whatever it holds.
        post(context, ConstantURL.DEL_APPLY, params("uids", uids), handler);
    }

    public void addApplyMsg(Context context, String uid, String msg, QGHttpHandler<?> handler) {
        post(context, ConstantURL.ADD_APPLY_MSG, params("uid", uid, "msg", msg), handler);
    }

    public void getNewApplyCount(Context context, QGHttpHandler<?> handler) {
        // Sends no fields; the count is read from whatever session the cookies carry.
        post(context, ConstantURL.GET_NEWAPPLY_COUNT, params(), handler);
    }

    public void readFriendsApply(Context context, QGHttpHandler<?> handler) {
        post(context, ConstantURL.READ_FRIENDS_APPLY, params(), handler);
    }

    /** The sync: what changed on the server since updatetime (none: everything). */
    public void syncFriendsApply(Context context, String updatetime, QGHttpHandler<?> handler) {
        post(context, ConstantURL.SYNC_FRIENDS_APPLY, params("updatetime", updatetime), handler);
    }

    public void syncSelfFriendList(Context context, String updatetime, QGHttpHandler<?> handler) {
        // The same updatetime rule as syncFriendsApply: a null updatetime leaves the field out.
        post(context, ConstantURL.SYNC_SELG_FRIENDLIST, params("updatetime", updatetime), handler);
    }

    public void syncSelfInfo(Context context, String updatetime, QGHttpHandler<?> handler) {
        post(context, ConstantURL.SYNC_SELF_INFO, params("updatetime", updatetime), handler);
    }

    public void syncSelfTopicList(Context context, String updatetime, QGHttpHandler<?> handler) {
        // Like the other sync calls, the only field is updatetime.
        post(context, ConstantURL.SYNC_SELF_TOPICLIST, params("updatetime", updatetime), handler);
    }

    public void getSquareMain(Context context, QGHttpHandler<?> handler) {
        post(context, ConstantURL.SQUARE_MAIN, params(), handler);
    }

    public void getSquareMainNewTopicList(Context context, String starttopicid, String len,
            QGHttpHandler<?> handler) {
        // starttopicid and len are both strings and omitted when null.
        post(context, ConstantURL.SQUARE_NEW_TOPIC_LIST, params("starttopicid", starttopicid,
                "len", len), handler);
    }

    public void getHotTopicList(Context context, String starttopicid, String listkey, String len,
            QGHttpHandler<?> handler) {
        // listkey passes through unchanged between the two paging fields.
        post(context, ConstantURL.GET_HOT_TOPIC_LIST, params("starttopicid", starttopicid,
                "listkey", listkey, "len", len), handler);
    }

    public void getRedPacketTopicList(Context context, String starttopicid, String len,
            QGHttpHandler<?> handler) {
        post(context, ConstantURL.GET_REDPACKET_TOPIC_LIST, params("starttopicid", starttopicid,
                "len", len), handler);
    }

    public void getSquareStarMasterList(Context context, QGHttpHandler<?> handler) {
        post(context, ConstantURL.SQUARE_STAR_MASTER_LIST, params(), handler);
    }

    public void getSquarehotUserList(Context context, String startuid, String len,
            QGHttpHandler<?> handler) {
        // startuid and len pass as strings; either may be null and is then omitted.
        post(context, ConstantURL.SQUARE_HOT_USER_LIST, params("startuid", startuid, "len", len),
                handler);
    }

    public void userSign(Context context, QGHttpHandler<?> handler) {
        // userSign and getSignDays send no fields; only the URL tells them apart.
        post(context, ConstantURL.USER_SIGN_URL, params(), handler);
    }

    /** The days (yyyy-MM-dd) the current user signed in. */
    public void getSignDays(Context context, QGHttpHandler<?> handler) {
        post(context, ConstantURL.SIGN_DAY_URL, params(), handler);
    }

    public void getSignWall(Context context, String direction, String startuid, String len,
            QGHttpHandler<?> handler) {
        post(context, ConstantURL.SIGN_WALL_URL, params("direction", direction,
                "startuid", startuid, "len", len), handler);
    }

    public void getNewWall(Context context, String direction, String startuid, String len,
            QGHttpHandler<?> handler) {
        // The same three fields as getSignWall, posted to NEW_WALL_URL.
        post(context, ConstantURL.NEW_WALL_URL, params("direction", direction,
                "startuid", startuid, "len", len), handler);
    }

    public void getNearby(Context context, String latitude, String longitude, String starttopicid,
            String len, String direction, QGHttpHandler<?> handler) {
        // latitude and longitude are strings and sent as given; no range or format check happens
        // here.
        post(context, ConstantURL.SQUARE_NEARBY, params("latitude", latitude,
                "longitude", longitude, "starttopicid", starttopicid, "len", len,
                "direction", direction), handler);
    }

    /** Users near the position (gender "" all, "1" men, "2" women), nearest first, after startuid. */
    public void getSameCityUsers(Context context, String latitude, String longitude, String gender,
            String startuid, String len, QGHttpHandler<?> handler) {
        // A gender of "" is still sent, as an empty field, because only null values are dropped.
        post(context, ConstantURL.SERACH_SAME_CITY_USERS, params("latitude", latitude,
                "longitude", longitude, "gender", gender, "startuid", startuid, "len", len), handler);
    }

    public void getSquareFans(Context context, String direction, String starthtid, String len,
            QGHttpHandler<?> handler) {
        // starthtid is the paging start here in place of a user or topic id.
        post(context, ConstantURL.SQUARE_FANS, params("direction", direction,
                "starthtid", starthtid, "len", len), handler);
    }

    public void getSquarePlute(Context context, String startuid, String direction, String len,
            QGHttpHandler<?> handler) {
        post(context, ConstantURL.SQUARE_PLUTE, params("startuid", startuid,
                "direction", direction, "len", len), handler);
    }

    public void getSquareSendCoinUsers(Context context, String ranktype, QGHttpHandler<?> handler) {
        // ranktype is the only field; getSquareTakeBeanUsers below sends it the same way to
        // another URL.
        post(context, ConstantURL.GET_SQUARE_SEND_COIN_USERS, params("ranktype", ranktype),
                handler);
    }

    public void getSquareTakeBeanUsers(Context context, String ranktype, QGHttpHandler<?> handler) {
        post(context, ConstantURL.GET_SQUARE_TAKE_BEAN_USERS, params("ranktype", ranktype),
                handler);
    }

    public void getSquareYoungStarUsers(Context context, QGHttpHandler<?> handler) {
        post(context, ConstantURL.GET_SQUARE_YOUNG_STAR_USERS, params(), handler);
    }

    public void getAllLiveList(Context context, String type, QGHttpHandler<?> handler) {
        // type is the only field; a null type sends an empty form.
        post(context, ConstantURL.GET_All_LIVE_LIST, params("type", type), handler);
    }

    public void getUserLiveList(Context context, String starttopicid, String direction, String len,
            QGHttpHandler<?> handler) {
        post(context, ConstantURL.GET_USER_LIVE_LIST, params("starttopicid", starttopicid,
                "direction", direction, "len", len), handler);
    }

    public void deleteLiveHistory(Context context, String topicid, QGHttpHandler<?> handler) {
        // The one topicid field names the entry to remove.
        post(context, ConstantURL.DEL_LIVE_HISTORY, params("topicid", topicid), handler);
    }

    public void checkCanLive(Context context, QGHttpHandler<?> handler) {
        post(context, ConstantURL.CHECK_CAN_LIVE, params(), handler);
    }

    public void publishLiveRoom(Context context, String title, String groupid,
            String show_location, QGHttpHandler<?> handler) {
        // title, groupid and show_location pass through as the caller gives them; a null one is
        // omitted.
        post(context, ConstantURL.PUBLISH_LIVE_ROOM, params("title", title, "groupid", groupid,
                "show_location", show_location), handler);
    }

    public void joinLiveRoom(Context context, String topicid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.JOIN_LIVE_ROOM, params("topicid", topicid), handler);
    }

    public void exitLiveRoom(Context context, String topicid, QGHttpHandler<?> handler) {
        // exitLiveRoom sends the same single topicid field as joinLiveRoom.
        post(context, ConstantURL.EXIT_LIVE_ROOM, params("topicid", topicid), handler);
    }

    public void getLiveRoomTopicInfo(Context context, String topicid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.GET_LIVE_ROOM_TOPICINFO, params("topicid", topicid), handler);
    }

    public void getTopicLiveInfo(Context context, String topicid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.GET_TOPIC_LIVE_INFO, params("topicid", topicid), handler);
    }

    public void getLiveMemberList(Context context, String topicid, String startflag, String len,
            int isfacetime, QGHttpHandler<?> handler) {
        // isfacetime is an int and always present, e.g. 0 as "0"; the three strings drop out when
        // null.
        post(context, ConstantURL.GET_LIVE_MEMBER_LIST, params("topicid", topicid,
                "startflag", startflag, "len", len, "isfacetime", isfacetime), handler);
    }

    public void setLiveChatStatue(Context context, String topicid, String touid, String action,
            QGHttpHandler<?> handler) {
        // topicid, touid and action all pass through unchanged.
        post(context, ConstantURL.SET_LIVE_CHAT_STATUE, params("topicid", topicid, "touid", touid,
                "action", action), handler);
    }

    public void reportLiveRoom(Context context, String topicid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.REPORT_LIVE_ROOM, params("topicid", topicid), handler);
    }

    public void allSendCoinUsers(Context context, String liveuid, String direction,
            String startuid, String len, QGHttpHandler<?> handler) {
        // This list is keyed by liveuid; singleSendCoinUsers below keys by topicid and shares the
        // paging fields.
        post(context, ConstantURL.ALL_SEND_COIN_USER_LIST, params("liveuid", liveuid,
                "direction", direction, "startuid", startuid, "len", len), handler);
    }

    public void singleSendCoinUsers(Context context, String topicid, String direction,
            String startuid, String len, QGHttpHandler<?> handler) {
        post(context, ConstantURL.SINGLE_SEND_COIN_USER_LIST, params("topicid", topicid,
                "direction", direction, "startuid", startuid, "len", len), handler);
    }

    public void playingGame(Context context, String topicid, String gameroomid, String gamename,
            String number, QGHttpHandler<?> handler) {
        // gameroomid, gamename and number are strings sent as given; number is not parsed here.
        post(context, ConstantURL.PLAYING_GAME, params("topicid", topicid,
                "gameroomid", gameroomid, "gamename", gamename, "number", number), handler);
    }

    public void finishGame(Context context, String topicid, String gameroomid,
            QGHttpHandler<?> handler) {
        // finishGame sends the topicid and gameroomid pair from playingGame, without the name or
        // number.
        post(context, ConstantURL.FINISH_GAME, params("topicid", topicid,
                "gameroomid", gameroomid), handler);
    }

    public void getGameRoomMembers(Context context, String topicid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.GET_GAME_ROOM_MEMBERS, params("topicid", topicid), handler);
    }

    public void acceptGameGrab30(Context context, String liveuid, String topicid, String accept,
            QGHttpHandler<?> handler) {
        // accept passes through as a string; a null accept is omitted rather than sent as a
        // refusal.
        post(context, ConstantURL.ACCEPT_GAME_GRAB30, params("liveuid", liveuid,
                "topicid", topicid, "accept", accept), handler);
    }

    public void inviteGameGrab30(Context context, String uid, String topicid,
            QGHttpHandler<?> handler) {
        // uid and topicid are the only fields of the invitation.
        post(context, ConstantURL.INVITE_GAME_GRAB30, params("uid", uid, "topicid", topicid),
                handler);
    }

    public void sendGiftPresent(Context context, String topicid, String giftpicname, String num,
            QGHttpHandler<?> handler) {
        // num is a string and sent as given; no count check happens here.
        post(context, ConstantURL.SEND_GIFT_PRESENT, params("topicid", topicid,
                "giftpicname", giftpicname, "num", num), handler);
    }

    public void getMyWallet(Context context, QGHttpHandler<?> handler) {
        post(context, ConstantURL.GET_MY_WALLET, params(), handler);
    }

    public void getCoinBuyList(Context context, QGHttpHandler<?> handler) {
        post(context, ConstantURL.GET_COIN_BUG_LIST, params(), handler);
    }

    public void livePayCharge(Context context, String channel, String amount, String coin,
            QGHttpHandler<?> handler) {
        // channel, amount and coin pass as strings; nothing here checks or converts the amounts.
        post(context, ConstantURL.LIVE_PAY_CHARGE, params("channel", channel, "amount", amount,
                "coin", coin), handler);
    }

    public void getPayCharge(Context context, String channel, String amount, String topicid,
            String totalnum, QGHttpHandler<?> handler) {
        // Adds topicid and totalnum to channel and amount, posted to TUTU_PAY_CHARGE.
        post(context, ConstantURL.TUTU_PAY_CHARGE, params("channel", channel, "amount", amount,
                "topicid", topicid, "totalnum", totalnum), handler);
    }

    public void getVipCharge(Context context, int month, String channel, QGHttpHandler<?> handler) {
        // month is an int and always sent, e.g. 3 as "3"; a null channel is omitted.
        post(context, ConstantURL.MEMBER_VIP_CHARGE, params("month", month, "channel", channel),
                handler);
    }

    public void getOpenVipInfo(Context context, QGHttpHandler<?> handler) {
        post(context, ConstantURL.GET_OPEN_VIP_INFO, params(), handler);
    }

    public void getTopicReciveList(Context context, String topicid, String startflag,
            String direction, String len, QGHttpHandler<?> handler) {
        // startflag, direction and len are paging strings, each omitted when null.
        post(context, ConstantURL.GET_TOPIC_RECIVE_LIST, params("topicid", topicid,
                "startflag", startflag, "direction", direction, "len", len), handler);
    }

    public void getUserWalletDetail(Context context, String startid, String len, String direction,
            String isgetmoney, QGHttpHandler<?> handler) {
        // isgetmoney passes through as a string beside the paging fields.
        post(context, ConstantURL.GET_USER_WALLET_DETAIL, params("startid", startid, "len", len,
                "direction", direction, "isgetmoney", isgetmoney), handler);
    }

    public void getUserWalletItemDetail(Context context, String id, QGHttpHandler<?> handler) {
        // id is the only field of the request.
        post(context, ConstantURL.GET_WALLET_ITEM_DETAIL, params("id", id), handler);
    }

    public void getExtraInfo(Context context, QGHttpHandler<?> handler) {
        post(context, ConstantURL.GET_EXTR_INFO, params(), handler);
    }

    public void getExtractList(Context context, String starteid, String direction, String len,
            QGHttpHandler<?> handler) {
        // starteid is the paging start for this list.
        post(context, ConstantURL.GET_EXTRACT_LIST, params("starteid", starteid,
                "direction", direction, "len", len), handler);
    }

    public void getPhoneCode(Context context, String phone, QGHttpHandler<?> handler) {
        // phone is the only field; sendUserExtraction and sendRedExtraction below take a phonecode
        // beside it.
        post(context, ConstantURL.GET_PHONE_CODE, params("phone", phone), handler);
    }

    public void sendUserExtraction(Context context, String extrnum, String alipayuser,
            String phone, String username, String phonecode, QGHttpHandler<?> handler) {
        // All five fields are strings sent as given, so a null phonecode simply leaves that field
        // out.
        post(context, ConstantURL.SEND_USER_EXTRACTION, params("extrnum", extrnum,
                "alipayuser", alipayuser, "phone", phone, "username", username,
                "phonecode", phonecode), handler);
    }

    public void sendRedExtraction(Context context, String extrnum, String alipayuser, String phone,
            String username, String phonecode, QGHttpHandler<?> handler) {
        // The same five fields as sendUserExtraction, posted to SEND_REDPACKET_EXTRACTION.
        post(context, ConstantURL.SEND_REDPACKET_EXTRACTION, params("extrnum", extrnum,
                "alipayuser", alipayuser, "phone", phone, "username", username,
                "phonecode", phonecode), handler);
    }

    public void getTipsListRequest(Context context, String tipid, int len, String direction,
            QGHttpHandler<?> handler) {
        // len is an int and always present; tipid and direction drop out when null.
        post(context, ConstantURL.GET_TIPS_LIST, params("tipid", tipid, "len", len,
                "direction", direction), handler);
    }

    public void readTipRequest(Context context, String tipid, QGHttpHandler<?> handler) {
        post(context, ConstantURL.READ_TIP, params("tipid", tipid), handler);
    }

    public void deleteTipRequest(Context context, String tipid, QGHttpHandler<?> handler) {
        // deleteTipRequest sends the same single tipid field as readTipRequest.
        post(context, ConstantURL.DELETE_TIP, params("tipid", tipid), handler);
    }

    public void getMessageRelation(Context context, String uidlist, QGHttpHandler<?> handler) {
        // uidlist is sent as one string field.
        post(context, ConstantURL.MESSAGE_RELATION, params("uidlist", uidlist), handler);
    }

    public void getSystemImUid(Context context, QGHttpHandler<?> handler) {
        post(context, ConstantURL.GET_SYSTEM_IM_UID, params(), handler);
    }

    public void hasMsgDate(Context context, String senduid, String otheruid, String time,
            QGHttpHandler<?> handler) {
        // senduid, otheruid and time pass through unchanged as strings.
        post(context, ConstantURL.HAS_MSG_DATA, params("senduid", senduid, "otheruid", otheruid,
                "time", time), handler);
    }

    public void getNeedHistory(Context context, QGHttpHandler<?> handler) {
        post(context, ConstantURL.CHECK_NEED_IMPORT, params(), handler);
    }

    /** The phone's contacts (JSON [{local_id, phonenumber}]) of this device; data lists those who use the app. */
    public void uploadContacts(Context context, String devicesid, String contacts, QGHttpHandler<?> handler) {
        post(context, ConstantURL.SERACH_CONTACTS_USERS, params("devicesid", devicesid, "contacts", contacts), handler);
    }

    /** The user's earlier private messages the server keeps for import. */
    public void getExportMsgData(Context context, QGHttpHandler<?> handler) {
        post(context, ConstantURL.GET_EXPORTMSG_MESSAGE, params(), handler);
    }

    public void endExportMessage(Context context, QGHttpHandler<?> handler) {
        // Sends no fields; getNeedHistory, getExportMsgData and endExportMessage each post an
        // empty form to their own URL.
        post(context, ConstantURL.END_EXPORT_MESSAGE, params(), handler);
    }

    public void shareTopicToMessage(Context context, String to_uid, String topicid, String title,
            String content, String text, QGHttpHandler<?> handler) {
        // to_uid, topicid, title, content and text all pass through as strings; any null one is
        // omitted.
        post(context, ConstantURL.SHARE_TOPIC_TO_MESSAGE, params("to_uid", to_uid,
                "topicid", topicid, "title", title, "content", content, "text", text), handler);
    }

    public void getTopicEmotion(Context context, QGHttpHandler<?> handler) {
        // Sends no fields, like the other lookups above that need only the URL and the cookies.
        post(context, ConstantURL.TOPIC_EMOTION_URL, params(), handler);
    }
}
