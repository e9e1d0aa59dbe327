package com.quarerix.mobile.view.anim;

/**
 * Which end of an animation an easing curve shapes.
 */
public class EasingType {
    public enum Type {
        IN, OUT, INOUT
    }
}
