package com.quarerix.mobile.view.anim;

import android.view.animation.Interpolator;

/**
 * Elastic easing: the value overshoots and swings back like a spring, at the end (OUT), at the
 * start (IN) or at both (INOUT).
 */
public class ElasticInterpolator implements Interpolator {

	/** The swing's period, as a part of the animation. */
	private static final float PERIOD = 0.3f;

	private final EasingType.Type mType;

	public ElasticInterpolator(EasingType.Type type) {
		mType = type;
	}

	@Override
	public float getInterpolation(float t) {
		switch (mType) {
		case IN:
			return 1 - out(1 - t);
		case OUT:
			return out(t);
		default:
			return t < 0.5f ? (1 - out(1 - 2 * t)) / 2 : (1 + out(2 * t - 1)) / 2;
		}
	}

	/** Starts at 0 and settles on 1 with shrinking swings around it. */
	private static float out(float t) {
		if (t <= 0) {
			return 0;
		}
		if (t >= 1) {
			return 1;
		}
		return (float) (Math.pow(2, -10 * t) * Math.sin((t - PERIOD / 4) * 2 * Math.PI / PERIOD) + 1);
	}
}
