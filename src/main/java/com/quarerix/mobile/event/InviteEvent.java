package com.quarerix.mobile.event;

import com.quarerix.mobile.model.LiveMemberModel;

/**
 * The host invites a viewer of the live room (model) to the game.
 */
public class InviteEvent extends BaseEvent {

    public LiveMemberModel model;
}
