package com.quarerix.mobile.event;

/**
 * The user accepted the invitation to the grab-30 game.
 */
public class Grab30AcceptEvent extends BaseEvent {
}
