package com.quarerix.mobile.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A cover flow of comment avatars: a Gallery whose items shrink and fade the further they are
 * from its centre.
 */
@SuppressWarnings("deprecation")
public class AutoCoverFlow extends Gallery {

	/** Scale and alpha of an item one gallery width away from the centre. */
	private static final float MIN_SCALE = 0.6f;
	private static final float MIN_ALPHA = 0.5f;

	public AutoCoverFlow(Context context) {
		this(context, null);
	}

	public AutoCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		if (getWidth() == 0) {
			return false;
		}
		float centre = getWidth() / 2f;
		float childCentre = child.getLeft() + child.getWidth() / 2f;
		float distance = Math.min(1f, Math.abs(centre - childCentre) / getWidth());
		float scale = 1f - (1f - MIN_SCALE) * distance;
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		t.setAlpha(1f - (1f - MIN_ALPHA) * distance);
		Matrix matrix = t.getMatrix();
		matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
		matrix.postScale(scale, scale);
		matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
		return true;
	}
}
