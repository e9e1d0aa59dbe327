package com.quarerix.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * The square finder over the camera preview: the square at the top (as wide as the view) is the
 * part of the picture that is kept; the rest is shaded.
 */
public class CameraCropBorderView extends View {

    private final Paint mShadePaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CameraCropBorderView(Context context) {
        super(context);
        mShadePaint.setColor(Color.argb(160, 0, 0, 0));
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** The kept square, in the view's pixels. */
    public Rect getCropRect() {
        int side = Math.min(getWidth(), getHeight());
        return new Rect(0, 0, side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect crop = getCropRect();
        canvas.drawRect(0, crop.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(crop, mBorderPaint);
    }
}
