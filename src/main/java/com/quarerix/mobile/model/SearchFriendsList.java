package com.quarerix.mobile.model;

/**
 * @好友搜索的结果
 */
public class SearchFriendsList extends MesageConversationModel {

}
