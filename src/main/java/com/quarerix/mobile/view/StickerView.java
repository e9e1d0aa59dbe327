/*
 * Draws one bitmap through a Matrix that holds its whole placement, and edits that matrix from
 * touch. A drag translates it, the bottom-right handle scales and rotates it about its bounds'
 * centre, and the top-left button hands the view to the delete listener. Drawing, hit tests and
 * getBitmap all read the same mMatrix, so one change there moves them together. setWaterMark
 * resets the matrix and waits for a laid-out size before centring.
 */
package com.quarerix.mobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker laid over the picture being edited. While editable it shows its frame, a delete
 * button (top left) and a handle (bottom right) that turns and sizes it; it is moved by dragging.
 * A tap on a sticker that is not editable makes it editable again.
 */
public class StickerView extends View {

    public interface OnStickerDeleteListener {
        void onDelete(StickerView sticker);
    }

    /**
     * Gesture kind, set on ACTION_DOWN and read by every ACTION_MOVE until the finger lifts.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int HANDLE = 2;

    private Bitmap mWaterMark;
    private final Matrix mMatrix = new Matrix();
    private boolean mEditable = true;
    private OnStickerDeleteListener mDeleteListener;
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Button radius in px: 12dp, e.g. 24 px at density 2; the touch areas use 1.5 times it (36
     * px).
     */
    private final float mButtonRadius;
    private int mMode = NONE;
    /**
     * Last touch point; a move applies only the change since it, so it is renewed after each
     * event.
     */
    private float mLastX, mLastY;

    public StickerView(Context context) {
        super(context);
        mButtonRadius = 12 * getResources().getDisplayMetrics().density;
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2);
        mButtonPaint.setColor(Color.WHITE);
    }

    /** The sticker's picture; it starts in the middle of the view. */
    public void setWaterMark(Bitmap bitmap) {
        mWaterMark = bitmap;
        mMatrix.reset();
        // With no size yet the centre is unknown, so onSizeChanged centres the sticker on first
        // layout instead.
        if (getWidth() > 0) {
            center();
        }
        invalidate();
    }

    public boolean isEditable() {
        return mEditable;
    }

    /** Shows or hides the frame and its buttons. */
    public void switchControlButton() {
        mEditable = !mEditable;
        invalidate();
    }

    public void setOnStickerDeleteListener(OnStickerDeleteListener listener) {
        mDeleteListener = listener;
    }

    /** The view's area with the sticker where it stands (no frame, no buttons), clear elsewhere. */
    public Bitmap getBitmap() {
        // At least 1x1, because Bitmap.createBitmap rejects a zero width or height before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        if (mWaterMark != null) {
            new Canvas(bitmap).drawBitmap(mWaterMark, mMatrix, null);
        }
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only on the first size (old width 0), so later resizes keep where the user put the
        // sticker.
        if (oldw == 0 && mWaterMark != null) {
            center();
        }
    }

    private void center() {
        // Example: a view 1080 wide and a bitmap 200 wide give x = (1080 - 200) / 2 = 440; y works
        // the same way.
        mMatrix.setTranslate((getWidth() - mWaterMark.getWidth()) / 2f, (getHeight() - mWaterMark.getHeight()) / 2f);
    }

    /** The corners of the sticker: top left, then bottom right. */
    private float[] corners() {
        float[] pts = { 0, 0, mWaterMark.getWidth(), mWaterMark.getHeight() };
        mMatrix.mapPoints(pts);
        return pts;
    }

    /**
     * Axis-aligned box around the mapped picture; once rotated it is larger than the picture, and
     * it is what the frame draws and what drag hit-tests.
     */
    private RectF bounds() {
        RectF rect = new RectF(0, 0, mWaterMark.getWidth(), mWaterMark.getHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mWaterMark == null) {
            return;
        }
        canvas.drawBitmap(mWaterMark, mMatrix, null);
        if (mEditable) {
            float[] c = corners();
            canvas.drawRect(bounds(), mFramePaint);
            // The buttons sit on the mapped corners, so they turn with the sticker while the frame
            // stays upright.
            canvas.drawCircle(c[0], c[1], mButtonRadius, mButtonPaint);
            canvas.drawCircle(c[2], c[3], mButtonRadius, mButtonPaint);
        }
    }

    private static boolean near(float x, float y, float px, float py, float radius) {
        return Math.hypot(x - px, y - py) <= radius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false sends touches to the views below while there is no picture.
        if (mWaterMark == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            float[] c = corners();
            // Delete is tested first, so when a small sticker brings both button areas together,
            // delete wins.
            if (mEditable && near(x, y, c[0], c[1], mButtonRadius * 1.5f)) {
                if (mDeleteListener != null) {
                    mDeleteListener.onDelete(this);
                }
                return true;
            }
            if (mEditable && near(x, y, c[2], c[3], mButtonRadius * 1.5f)) {
                mMode = HANDLE;
            } else if (bounds().contains(x, y)) {
                mMode = DRAG;
                if (!mEditable) {
                    switchControlButton();
                }
            } else {
                // a touch beside the sticker goes to the views below
                return false;
            }
            mLastX = x;
            mLastY = y;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (mMode == DRAG) {
                mMatrix.postTranslate(x - mLastX, y - mLastY);
            } else if (mMode == HANDLE) {
                RectF b = bounds();
                float cx = b.centerX();
                float cy = b.centerY();
                float before = (float) Math.hypot(mLastX - cx, mLastY - cy);
                float after = (float) Math.hypot(x - cx, y - cy);
                // Scales by the ratio of finger distances from the centre, e.g. 100 to 150 px
                // gives 1.5. It is skipped when the finger is within one button radius of the
                // centre, so the sticker cannot collapse, and when before is zero.
                if (before > 0 && after > mButtonRadius) {
                    mMatrix.postScale(after / before, after / before, cx, cy);
                }
                // Angle the finger swept around the centre since the last event, in degrees; it is
                // applied even when the scale step is skipped.
                float turn = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(mLastY - cy, mLastX - cx));
                mMatrix.postRotate(turn, cx, cy);
            }
            mLastX = x;
            mLastY = y;
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Clearing the mode means the next gesture starts from its own ACTION_DOWN.
            mMode = NONE;
            return true;
        default:
            return true;
        }
    }
}
