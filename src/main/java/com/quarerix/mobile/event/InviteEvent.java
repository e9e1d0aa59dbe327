package com.quarerix.mobile.event;

import com.quarerix.mobile.model.LiveMemberModel;

/**
 * The host picked a viewer to invite to the grab-30 game.
 */
public class InviteEvent extends BaseEvent {
    public LiveMemberModel model;
}
