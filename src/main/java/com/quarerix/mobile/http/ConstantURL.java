/*
 * Holds the client's server addresses as string constants. Nearly all of them are built by
 * appending a path that begins with "/" to one of two API hosts, DOMAIN or DOMAIN_2. A few are
 * absolute addresses or folder prefixes written out on other hosts. Every field is public static
 * final and set from a constant expression, so the compiler copies each value into any class that
 * reads it; after a value is edited, those classes must be recompiled or they keep the old string.
 * Nothing here holds mutable state or runs logic, and callers add their own parameters or file
 * names.
 */
package com.quarerix.mobile.http;

public class ConstantURL {
	
	public static final String DOMAIN = "http://api.appsite.example";
    public static final String SEND_MESSAGE = DOMAIN + "/message/addmessage.php";
	
	/**
	 * Second API host. In this class only GET_LIVE_MEMBER_LIST and LIVE_LIGHT are built on it, so
	 * a change to DOMAIN leaves those two addresses where they are, and a change here moves only
	 * them.
	 */
	public static final String DOMAIN_2 = "http://apil2.appsite.example";

	public static final String SYNC_BAD_WORD = DOMAIN + "/sync/syncbadword.php";

	public static final String URL_VERIFY = DOMAIN + "/userauth/auth.php";
	
	public static final String SET_AVATAR = DOMAIN + "/userinfo/setavatar.php";
	
	public static final String LOGING_PIC_URL = DOMAIN + "/static/gethomepic.php";
	
	/**
	 * Written out in full rather than built from a base, so it does not follow a change to DOMAIN
	 * or DOMAIN_SHARE and has to be edited on its own.
	 */
	public static final String MAIN_URL_APPLE = "http://www.appsite.example/app/down";

	public static final String FUNCTION_URL = DOMAIN + "/static/feature.php";
	public static final String MASTER_URL = DOMAIN + "/static/masterauth.php";
	
	public static final String INIT_SYS_INFO = DOMAIN + "/userinfo/initsysinfo.php";
	
	/**
	 * Unlike the .php addresses around it, this and WALLET_QUESTION_URL point at .html documents
	 * on the DOMAIN host.
	 */
	public static final String AGREEMENT_URL = DOMAIN + "/static/agreement.html";

	public static final String WALLET_QUESTION_URL = DOMAIN + "/static/question.html";
	
	public static final String REGISTER = DOMAIN + "/sso/reg.php";
	
	public static final String LOGIN = DOMAIN + "/sso/phonelogin.php";
	
	public static final String LOGOUT = DOMAIN + "/sso/logout.php";
	
	/**
	 * Each third-party sign-in has one login address and a separate registration address, all
	 * under /sso/ on DOMAIN, so moving that host means editing only DOMAIN.
	 */
	public static final String FACEBOOK_LOGIN = DOMAIN + "/sso/fblogin.php";
	
	public static final String FACEBOOK_LOGIN_REG = DOMAIN + "/sso/fbreg.php";
	
	public static final String TWITTER_LOGIN = DOMAIN + "/sso/ttlogin.php";
	
	public static final String TWITTER_LOGIN_REG = DOMAIN + "/sso/ttreg.php";

	public static final String SINA_LOGIN = DOMAIN + "/sso/wblogin.php";
	
	public static final String SINA_LOGIN_REG = DOMAIN + "/sso/wbreg.php";
	
	public static final String SINA_MESSAGE_LOGIN = DOMAIN + "/sso/wbmessagelogin.php";
	
	public static final String SINA_MESSAGE_REG = DOMAIN + "/sso/wbmessagereg.php";
	
	public static final String QQ_LOGIN = DOMAIN + "/sso/qqlogin.php";
	
	public static final String QQ_LOGIN_REG = DOMAIN + "/sso/qqloginreg.php";
	
	/**
	 * Registration and password reset each have one address for requesting a code and another for
	 * checking it. The constants only name these addresses and impose no order between the calls;
	 * callers decide the sequence.
	 */
	public static final String GET_REGISTER_VERFITY_CODE = DOMAIN + "/sso/getregverifycode.php";
	
	public static final String CHECK_VERFITY_CODE = DOMAIN + "/sso/checkregverifycode.php";
	
	public static final String GET_FORGET_VERFITY_CODE = DOMAIN + "/sso/getresetpasswordverifycode.php";

	public static final String CHECK_FORGET_VERFITY_CODE = DOMAIN + "/sso/checkresetpasswordverifycode.php";

	/**
	 * Go by the path rather than the name: RESET_PASSWORD maps to resetpasswordverifycode.php, and
	 * UPDATE_PASSWORD below maps to resetpassword.php.
	 */
	public static final String RESET_PASSWORD = DOMAIN + "/sso/resetpasswordverifycode.php";

	public static final String UPDATE_PASSWORD = DOMAIN + "/sso/resetpassword.php";

	public static final String INVITE_URL = "http://www.appsite.example/invite/";

	/**
	 * Folder prefix on its own host, a.appsite.example, which no other constant here uses. It
	 * follows the same trailing-slash rule as INVITE_URL.
	 */
	public static final String AVATAR_DOMAIN = "http://a.appsite.example/avatar/";

	public static final String LEVEL_DOMAIN = "http://www.appsite.example/download/usericonv/";

	/**
	 * LEVEL_DOMAIN and this prefix are literals on the www host, so DOMAIN_SHARE does not control
	 * them even though its host is the same.
	 */
	public static final String PRESENT_PIC_DOMAIN = "http://www.appsite.example/autopic/giftpic/";

	public static final String STICKER_LIST_URL = DOMAIN + "/userinfo/getpasterlist.php";

	/**
	 * Download folder prefix on the www host, declared next to STICKER_LIST_URL, which is on
	 * DOMAIN. The two hosts differ, so a change to one leaves the other as it was;
	 * COMMENT_INPUT_EMOTION and TOPIC_DOWNLOAD_EMOTION below have the same split.
	 */
	public static final String DOWNLOAD_STICKER_URL = "http://www.appsite.example/download/paster/";

	public static final String COMMENT_INPUT_EMOTION = "http://www.appsite.example/download/commentbox/";

	public static final String COMMENT_BOX_URL = DOMAIN + "/userinfo/loadcommentinputbox.php";

	public static final String TOPIC_DOWNLOAD_EMOTION = "http://www.appsite.example/download/newemotion/";

	public static final String TOPIC_EMOTION_URL = DOMAIN + "/userinfo/getemotionlist.php";

	public static final String SEND_TOPIC = DOMAIN + "/topic/addtopicv2.php";
	
	public static final String BLOCK_USER_TOPIC = DOMAIN + "/userinfo/blockusertopic.php";

	public static final String UNBLOCK_USER_TOPIC = DOMAIN + "/userinfo/unblockusertopic.php";
    
	public static final String UNBLOCK_MESSAGE_LIST = DOMAIN + "/message/unblock.php";
    
	public static final String BLOCK_MESSAGE_LIST = DOMAIN + "/message/block.php";
	
	public static final String BOLCK_USER_MESSAGE_LIST = DOMAIN + "/message/blockusermessagelist.php";
    
	public static final String BOLCK_USER_TOPIC_LIST = DOMAIN + "/userinfo/blockusertopiclist.php";
	
	public static final String TOPIC_DETAIL = DOMAIN + "/topic/topic.php";

	public static final String VIEW_TOPIC = DOMAIN + "/topic/viewtopic.php";
	
	/**
	 * HOT_COMMENT_LIST and NEW_COMMENT_LIST hold the identical string DOMAIN +
	 * "/comment/getcommentlist.php". The address alone cannot tell them apart, and a map keyed by
	 * URL would treat them as one entry.
	 */
	public static final String HOT_COMMENT_LIST = DOMAIN + "/comment/getcommentlist.php";
	
	public static final String NEW_COMMENT_LIST = DOMAIN + "/comment/getcommentlist.php";

	public static final String COMMENT_LIST = DOMAIN + "/comment/commonlist.php";
	
	public static final String COMMENT_LAST_PAGE = DOMAIN + "/comment/lastpage.php";

	public static final String ADD_COMMENT_URL = DOMAIN + "/comment/addcomment.php";
	
	public static final String RECIVER_REDPACKET_TOPIC = DOMAIN +"/topic/reciveredpackettopic.php";
	
	public static final String LIKE_COMMENT = DOMAIN + "/digg/likecomment.php";

	public static final String DISLIKE_COMMENT = DOMAIN + "/digg/dislikecomment.php";

	public static final String LIKE_TOPIC = DOMAIN + "/digg/liketopic.php";

	public static final String DISLIKE_TOPIC = DOMAIN + "/digg/disliketopic.php";

	public static final String DEL_TOPIC = DOMAIN + "/topic/deltopic.php";

	public static final String DOMAIN_SHARE = "http://www.appsite.example";

	public static final String PHONE_DEVICE_URL = DOMAIN + "/userinfo/listphonename.php";

	public static final String SET_PHONE_DEVICE_URL = DOMAIN + "/userinfo/setphonename.php";

	public static final String AT_FRIENDS = DOMAIN + "/topic/searchuserforpublish.php";

	public static final String AT_SUBJECTS = DOMAIN + "/topic/searchhuatiforpublish.php";

	public static final String HOT_LIST = DOMAIN + "/topic/indexhotlist.php";

	public static final String FOLLOW_LIST = DOMAIN + "/topic/indexfollowlist.php";

	public static final String THEME_MESSAGE = DOMAIN + "/topic/huatitopiclist.php";

	public static final String POI_THEME_MESSAGE = DOMAIN + "/topic/poitopiclist.php";

	public static final String ADD_HUATI_FOLLOW = DOMAIN + "/topic/addhuatifollow.php";

	public static final String DEL_HUATI_FOLLOW = DOMAIN + "/topic/delhuatifollow.php";

	public static final String ADD_POI_FOLLOW = DOMAIN + "/topic/addpoifollow.php";

	public static final String DEL_POI_FOLLOW = DOMAIN + "/topic/delpoifollow.php";

	public static final String REPORT_TOPIC = DOMAIN + "/topic/reporttopic.php";

	public static final String REPORT_HUATI_OR_POI = DOMAIN + "/topic/reporthtpoi.php";

	public static final String HOME_LIST = DOMAIN + "/topic/defaultlist.php";

	public static final String TOPIC_FOLLOW_USERS = DOMAIN + "/topic/huatiuserlist.php";

	public static final String POI_FOLLOW_USERS = DOMAIN + "/topic/poiuserlist.php";

	public static final String RONGYUN_GET_TOKEN = DOMAIN + "/message/gettoken.php";

	public static final String ALL_SEND_COIN_USER_LIST = DOMAIN + "/live/getallsendcoinuserlist.php";

	public static final String SINGLE_SEND_COIN_USER_LIST = DOMAIN + "/live/getsignlesendcoinuserlist.php";

	public static final String SET_LIVE_CHAT_STATUE = DOMAIN + "/live/setlivechatstatus.php";

	public static final String SEND_GIFT_PRESENT = DOMAIN + "/live/giftpresent.php";

	public static final String GET_SYSTEM_IM_UID = DOMAIN + "/sso/getsystemimuid.php";

	public static final String SHARE_TOPIC_TO_MESSAGE = DOMAIN + "/share/topictomessage.php";

	public static final String SQUARE_PLUTE = DOMAIN + "/square/getregallist.php";
	
	public static final String GET_LIVE_SIGN = DOMAIN + "/sso/getlivesign.php";

	/**
	 * The /virtualcur/ group is not kept together; GET_COIN_BUG_LIST and GET_MY_WALLET further
	 * down use the same path. The /live/ and /friend/ groups are scattered in the same way, so
	 * search by path before changing or removing one.
	 */
	public static final String GET_PHONE_CODE = DOMAIN + "/virtualcur/getphonecode.php";
	
	public static final String GET_EXTRACT_LIST = DOMAIN + "/virtualcur/getmyextrlist.php";
	
	public static final String GET_EXTR_INFO = DOMAIN + "/virtualcur/getextrinfo.php";
	
	public static final String SEND_USER_EXTRACTION = DOMAIN + "/virtualcur/userextraction.php";
	
	public static final String SEND_REDPACKET_EXTRACTION = DOMAIN + "/virtualcur/redpacketextraction.php";
	
	public static final String SQUARE_HOT_HT = DOMAIN + "/square/gethothtlist.php";
	
	public static final String SQUARE_HOT_USER = DOMAIN + "/square/gethotuserlist.php";

	public static final String SQUARE_NEARBY = DOMAIN + "/square/getlocaltopic.php";

	public static final String SQUARE_FANS = DOMAIN + "/square/gettopfansuserlist.php";

	public static final String SQUARE_LUCK = DOMAIN + "/square/getluckylist.php";

	/**
	 * From here the square addresses use /squarev2/, while the ones above and several below
	 * (SIGN_WALL_URL, SQUARE_SEARCH_USERS, SQUARE_AD_URL) stay on /square/. Both sets exist side
	 * by side as separate constants.
	 */
	public static final String SQUARE_MAIN = DOMAIN + "/squarev2/getindex.php";

	public static final String SQUARE_HOT_USER_LIST = DOMAIN + "/squarev2/gethotuserlist.php";

	public static final String SQUARE_NEW_TOPIC_LIST = DOMAIN + "/squarev2/getnewtopiclist.php";

	public static final String SQUARE_STAR_MASTER_LIST = DOMAIN + "/squarev2/getstarmasterlist.php";

	public static final String GET_REDPACKET_TOPIC_LIST = DOMAIN + "/squarev2/getredpackettopiclist.php";

	public static final String USER_SIGN_URL = DOMAIN + "/squarev2/usersign.php";

	public static final String CLEAR_SESSION_NEWS = DOMAIN + "/message/clearsessionnews.php";

	public static final String GET_USER_WORKS = DOMAIN + "/topic/usertopiclist.php";
	
	/**
	 * A literal on the same host as DOMAIN but with no .php suffix, so it does not follow DOMAIN
	 * if that base changes.
	 */
	public static final String PREVIEW_WORK = "http://api.appsite.example/mobileStudent/getuserinfo";

	public static final String SIGN_WALL_URL = DOMAIN + "/square/getsignwall.php";

	public static final String NEW_WALL_URL = DOMAIN + "/square/getnewpwall.php";
	
	public static final String UPDATE_USER_HOME_COVER = DOMAIN +"/userhomecover/updateuserhomecover.php";
	
	public static final String GET_USERHOMECOVER_SYSTEM = DOMAIN + "/userhomecover/getsyscoverlist.php";

	public static final String SIGN_DAY_URL = DOMAIN + "/square/getsignday.php";

	public static final String USER_MESSAGE_NUM_URL = DOMAIN + "/userinfo/getusernewinfo.php";

	public static final String GET_USER_COLLECT = DOMAIN + "/favorite/getfavoritelist.php";

	public static final String SERACH_USERS = DOMAIN + "/userinfo/searchuser.php";

	public static final String SERACH_SAME_CITY_USERS = DOMAIN + "/userinfo/getlocaluser.php";

	/**
	 * The path is contacts/uploadcontacts.php, unlike the userinfo search addresses just above, so
	 * the name alone does not tell which server script is called.
	 */
	public static final String SERACH_CONTACTS_USERS = DOMAIN + "/contacts/uploadcontacts.php";

	/**
	 * A literal equal to MASTER_URL's current value. Only MASTER_URL would follow a change to
	 * DOMAIN.
	 */
	public static final String UPLOADE_AUTH_FILE = "http://api.appsite.example/static/masterauth.php";

	public static final String SQUARE_SEARCH_USERS = DOMAIN + "/square/searchuserforsquare.php";

	public static final String SQUARE_SEARCH_HUATI = DOMAIN + "/square/searchhuatiforsquare.php";

	public static final String SQUARE_AD_URL = DOMAIN + "/square/getsquarelist.php";
	
	public static final String LIKE_PERSONAL = DOMAIN + "/digg/likeuser.php";
	
	public static final String UNLIKE_PERSONAL = DOMAIN + "/digg/dislikeuser.php";
	
	public static final String DEL_FANS_URL = DOMAIN + "/friend/delfans.php";
	
	public static final String REPORT_COMMENT = DOMAIN + "/comment/reportcomment.php";

	public static final String DELETE_COMMENT = DOMAIN + "/comment/delcomment.php";

	public static final String GET_MESSAGE_LIST = DOMAIN + "/message/messagelist.php";

	public static final String GET_SESSION_LIST = DOMAIN + "/message/sessionlist.php";

	public static final String DELETE_SESSION = DOMAIN + "/message/delsession.php";

	public static final String MESSAGE_RELATION = DOMAIN + "/message/messagerelation.php";

	public static final String GET_HISTORY_MESSAGE = DOMAIN + "/message/exportusermessage.php";

	public static final String GET_USER_INFO = DOMAIN + "/userinfo/getuserinfo.php";


	public static final String GET_SELF_INFO = DOMAIN + "/userinfo/getselfinfo.php";

	public static final String SET_USER_INFO = DOMAIN + "/userinfo/setuserinfo.php";

	public static final String GET_RECOMMEND_LIST_URL = DOMAIN + "/friend/getrecommendlist.php";

	public static final String GET_FOLLOWS_LIST = DOMAIN + "/friend/getfollowlist.php";

	public static final String GET_FANS_LIST = DOMAIN + "/friend/getfanslist.php";

	public static final String ADD_FOLLOW_URL = DOMAIN + "/friend/addfollow.php";

	public static final String DEL_FOLLOW_URL = DOMAIN + "/friend/delfollow.php";

    /**
     * Everything from here on keeps the DOMAIN + path form, so the only host changes below are the
     * two DOMAIN_2 entries and the literal LIVE_SHARE_URL.
     */
    public static final String GET_OPEN_VIP_INFO = DOMAIN + "/vip/readyopenvip.php";
    
    public static final String MEMBER_VIP_CHARGE = DOMAIN + "/vip/vipcharge.php";
    
    public static final String GET_COIN_BUG_LIST = DOMAIN + "/virtualcur/getcoinbuylist.php";
    
    public static final String ADD_FAVORITE = DOMAIN +"/favorite/addfavorite.php";
    
    public static final String DEL_FAVORITE = DOMAIN + "/favorite/delfavorite.php";

    /**
     * Already carries a query string, so further parameters must be joined with "&". Adding "?x=1"
     * would give withtopic=withtopic?x=1, which a standard query parser reads as the single value
     * "withtopic?x=1" for withtopic.
     */
    public static final String GET_MBIP_LIST_URL = DOMAIN + "/friend/getrecommendmore.php?datatype=user&withtopic=withtopic";
    
    public static final String SYNC_SELF_TOPICLIST = DOMAIN + "/userinfo/syncusertopiclist.php";
    
    public static final String SYNC_SELF_INFO = DOMAIN + "/userinfo/syncselfinfo.php";

	public static final String SYNC_SELG_FRIENDLIST = DOMAIN + "/userinfo/syncfriendlist.php";

    public static final String SYNC_FRIENDS_APPLY = DOMAIN + "/friend/syncfriendapplylist.php";

	public static final String GET_FRIENDS = DOMAIN + "/friend/getfriendlist.php";

	public static final String READ_TIP = DOMAIN + "/tip/readtip.php";

	public static final String read_all_tip =DOMAIN + "/tip/readalltip.php";
	
	public static final String GET_TIPS_LIST = DOMAIN + "/tip/tiplist.php";

	public static final String DELETE_TIP = DOMAIN + "/tip/deltip.php";
	
	public static final String GET_USER_WALLET_DETAIL = DOMAIN + "/userinfo/usermoney.php";

	public static final String GET_WALLET_ITEM_DETAIL = DOMAIN + "/userinfo/usermoneydetail.php";

    public static final String GET_USER_LIVE_LIST = DOMAIN + "/live/getuserliveroomlist.php";
    
    public static final String GET_SQUARE_SEND_COIN_USERS = DOMAIN + "/square/getsendcoinuserlist.php";
    
    public static final String GET_SQUARE_TAKE_BEAN_USERS = DOMAIN + "/square/gettakebeanuserlist.php";
    
    public static final String GET_SQUARE_YOUNG_STAR_USERS = DOMAIN + "/square/getrookiesuserlist.php";
    
    public static final String FOLLOW_TOPIC_AND_LOCATION = DOMAIN + "/topic/userfollowlist.php";

    public static final String GET_NEWAPPLY_COUNT = DOMAIN + "/friend/getnewapplycount.php";

    public static final String GET_APPLY_INFO = DOMAIN + "/friend/getfriendapplylist.php";

    public static final String DEL_APPLY = DOMAIN + "/friend/delfriendapply.php";

    public static final String READ_FRIENDS_APPLY = DOMAIN + "/friend/setapplyread.php";

    public static final String ADD_APPLY_MSG = DOMAIN + "/friend/addapplymsg.php";

    public static final String ADD_FRIENDS = DOMAIN + "/friend/addfriend.php";

    public static final String SET_REMARK = DOMAIN + "/friend/setremark.php";
    
    public static final String DELETE_FRIENDS = DOMAIN + "/friend/delfriend.php";

    public static final String AGREE_APPLY = DOMAIN + "/friend/agreeapply.php";

    public static final String UPLOAD_LOCATION = DOMAIN + "/userinfo/location.php";

    public static final String REPORT_USER = DOMAIN + "/report/user.php";

    public static final String REPORT_LIVE_ROOM = DOMAIN + "/live/reportliveroom.php";

	public static final String PUBLISH_LIVE_ROOM =DOMAIN + "/live/publishliveroom.php";

	public static final String EXIT_LIVE_ROOM =DOMAIN +"/live/exitliveroom.php";
	
	public static final String GET_LIVE_ROOM_TOPICINFO= DOMAIN + "/live/getliveroomlatestinfo.php";

	public static final String JOIN_LIVE_ROOM =DOMAIN +"/live/joinliveroom.php";

	public static final String CHECK_CAN_LIVE = DOMAIN + "/live/checkcanlive.php";
   
	public static final String GET_MY_WALLET =DOMAIN + "/virtualcur/getmywallet.php";
    
    public static final String CHECKCANFACETIME= DOMAIN +"/live/checkcanfacetime.php";
    
    public static final String START_FACE_TIME =DOMAIN +"/live/startfacetime.php";

	public static final String PLAYING_GAME =DOMAIN + "/game/playinggame.php";

	public static final String GET_HOT_LIVE_LIST = DOMAIN +"/live/gethotliveroomlist.php";
	
	public static final String GET_HOT_TOPIC_LIST = DOMAIN + "/squarev2/gethottopiclist.php";
    
    public static final String GET_All_LIVE_LIST = DOMAIN +"/live/getalllivelist.php";
    
    public static final String GET_LIVE_MEMBER_LIST =DOMAIN_2 +"/live/getliveroommembers.php";

	public static final String GET_TOPIC_RECIVE_LIST =DOMAIN +"/topic/gettopicrecivelist.php";
    
    public static final String DEL_LIVE_HISTORY = DOMAIN + "/live/dellivehistory.php";
    
    public static final String HAS_MSG_DATA = DOMAIN + "/userinfo/havemsgdata.php";
    
    public static final String CLOSE_RECEIVE_MESSAGE = DOMAIN +"/message/closestrange.php";
    
    public static final String GET_EXPORTMSG_MESSAGE = DOMAIN + "/userinfo/exportmsgdata.php";
    
    public static final String END_EXPORT_MESSAGE = DOMAIN + "/userinfo/endexportmsgstatus.php";

    public static final String OPEN_RECEIVE_MESSAGE = DOMAIN + "/message/openstrange.php";
    
    public static final String CHECK_NEED_IMPORT = DOMAIN + "/message/checkisexportmessage.php";
   
    public static final String GET_LIVE_LEVEL = DOMAIN + "/userinfo/getlivelevel.php";
    
    /**
     * SET_PUSH_OPTION and GET_PUSH_OPTION use different script names (setpush.php and
     * getpushoption.php), so they cannot be derived from each other by swapping a prefix.
     */
    public static final String SET_PUSH_OPTION = DOMAIN +"/userinfo/setpush.php";
    
    public static final String GET_PUSH_OPTION = DOMAIN + "/userinfo/getpushoption.php";
    
    
    public static final String DEL_REPOST_TOPIC_URL =DOMAIN +"/topic/delreposttopic.php";
    
    public static final String GET_PHONE_BIND_VERIFY_CODE = DOMAIN +"/userinfo/getphonebindverifycode.php";
    
    public static final String CHECK_PHONE_BIND_VERIFY_CODE = DOMAIN +"/userinfo/checkphonebindverifycode.php";
    
    public static final String CHECK_PHONE_CAN_BIND = DOMAIN +"/userinfo/checkphonecanbind.php";
    
    public static final String CONFIRM_BIND_PHONE = DOMAIN +"/userinfo/confirmbindphone.php";
    
    public static final String FINISH_GAME = DOMAIN +"/game/finishgame.php";
    
    public static final String REPOST_TOPIC_URL = DOMAIN + "/topic/reposttopic.php";
    
    /**
     * A literal on the www host rather than an API path, so neither DOMAIN nor DOMAIN_SHARE
     * changes it.
     */
    public static final String LIVE_SHARE_URL = "http://www.appsite.example/share/live.php";
    
    /**
     * LIVE_PAY_CHARGE and TUTU_PAY_CHARGE are the only addresses under /apppay/; MEMBER_VIP_CHARGE
     * sits under /vip/ instead.
     */
    public static final String LIVE_PAY_CHARGE = DOMAIN +"/apppay/livepaycharge.php";
    
    public static final String LIVE_LIGHT = DOMAIN_2 + "/live/livelight.php";
    
    public static final String GET_GAME_ROOM_MEMBERS = DOMAIN +"/game/getgameroommembers.php";
    
    public static final String ACCEPT_GAME_GRAB30 = DOMAIN + "/game/acceptgamegrab30.php";
    
    public static final String INVITE_GAME_GRAB30 = DOMAIN + "/game/invitegamegrab30.php";
    
    public static final String GET_TOPIC_LIKE_LIST = DOMAIN +"/digg/gettopiclikelist.php";
    
    public static final String TUTU_PAY_CHARGE = DOMAIN + "/apppay/redpacketpaycharge.php";
    
    public static final String GET_TOPIC_LIVE_INFO =DOMAIN +"/live/getlivetopicsummaryinfo.php";
    
    /**
     * A new address can be added anywhere after the base it uses, DOMAIN or DOMAIN_2, since only
     * those two fields limit the declaration order.
     */
    public static final String CENTER_INVITE = DOMAIN +"/hd/usercenterinvite.php";

}
