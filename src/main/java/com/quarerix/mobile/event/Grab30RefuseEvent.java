package com.quarerix.mobile.event;

/**
 * The user refused the invitation to the grab-30 game.
 */
public class Grab30RefuseEvent extends BaseEvent {
}
