package com.quarerix.mobile.view.anim;

import android.view.animation.Interpolator;

/**
 * Elastic easing: the value overshoots and swings back before it settles, like a spring (the gift
 * count of the live room pops this way).
 */
public class ElasticInterpolator implements Interpolator {

    private final EasingType.Type type;

    public ElasticInterpolator(EasingType.Type type) {
        this.type = type;
    }

    @Override
    public float getInterpolation(float t) {
        switch (type) {
            case IN:
                return in(t);
            case OUT:
                return 1 - in(1 - t);
            default:
                return t < 0.5f ? in(t * 2) / 2 : 1 - in((1 - t) * 2) / 2;
        }
    }

    private static float in(float t) {
        if (t <= 0 || t >= 1) {
            return t <= 0 ? 0 : 1;
        }
        float p = 0.3f;
        return (float) (-Math.pow(2, 10 * (t - 1)) * Math.sin((t - 1 - p / 4) * (2 * Math.PI) / p));
    }
}
