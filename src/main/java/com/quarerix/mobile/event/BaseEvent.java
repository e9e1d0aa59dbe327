package com.quarerix.mobile.event;

/**
 * What the live screens receive on the EventBus; each kind is a subclass.
 */
public class BaseEvent {
}
