/*
 * Draws a coaching overlay on the live screen that walks the user through hint images one tap at a
 * time. setShareView must be called first: it places the share hint above the share control and
 * sets the first step, while setBeautyView and setCountView supply the anchors later steps read.
 * Each touch release removes the current hint and adds the next one (share, then beauty, then
 * hide-comment, then start). The release on the start step removes the overlay from its parent and
 * stores first_start_guide as false through SpUtils. Every touch is consumed, so the screen
 * beneath gets no input while the overlay is up.
 */
package com.quarerix.mobile.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarerix.mobile.R;

import shouji.gexing.framework.utils.SpUtils;

public class LiveGuideView extends RelativeLayout {
    private View mShareView = null;
    private View mBeautyView = null;
    private View mCountView = null;
    /**
     * Current step; null until setShareView runs, and onTouchEvent switches on it.
     */
    private GuideType guideType = null;
    private Context mContext;
    private ISlidingListener mSlidingListener = null;

    public interface ISlidingListener {
        void sliding(int state);
    }

    public LiveGuideView(Context context) {
        this(context, null);
    }

    public LiveGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflates the guide layout as children of this view; the removeAllViews on the first
        // release clears these children too.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_live_user_guide,
                this, true);

        setBackgroundColor(getResources().getColor(R.color.recoder_top_bg));
    }

    /**
     * Call once the share view is laid out, since its window location is read at once and never
     * re-read.
     */
    public void setShareView(View view) {
        mShareView = view;
        setShareViewGuide();
    }

    public void setBeautyView(View view) {
        mBeautyView = view;
    }

    /**
     * Must be set before the release that leaves the beauty step, because the hide-comment and
     * start steps call getLocationInWindow on this view.
     */
    public void setCountView(View view) {
        mCountView = view;
    }

    public void setSlidingListener(ISlidingListener listener) {
        mSlidingListener = listener;
    }

    private void setShareViewGuide() {
        guideType = GuideType.SHARE;
        final int[] position = new int[2];
        // Window coordinates captured now; if the share control moves later, the hint stays where
        // it was placed.
        mShareView.getLocationInWindow(position);

        final ImageView imageView = new ImageView(mContext);
        // Kept invisible until its margins are final so it never shows at the layout's top-left
        // corner first.
        imageView.setVisibility(View.INVISIBLE);
        imageView.setImageResource(R.drawable.img_live_user_guide_share);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(lp);
        ViewTreeObserver observer = imageView.getViewTreeObserver();
        // Position the hint once its own size is known, then reveal it
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removed first so the positioning runs once; otherwise every redraw would
                // recompute and reset the margins.
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                // Puts the hint's right edge 40 dp right of the control's left edge and its bottom
                // 10 dp above the control, subtracting the status bar as if this view starts just
                // below it; e.g. control at (600, 1800), hint 300x200, density 2, status bar 50:
                // left 600-300+80=380, top 1800-200-50-20=1530.
                layoutParams.leftMargin = position[0] - imageView.getMeasuredWidth() + dp2px(40);
                layoutParams.topMargin = position[1] - imageView.getMeasuredHeight() - getStatusBarHeight() - dp2px(10);
                imageView.setLayoutParams(layoutParams);
                invalidate();
                // The 10 ms delay lets a layout pass apply the new margins before the hint becomes
                // visible.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setVisibility(View.VISIBLE);
                    }
                }, 10);

                // Returning true lets the current frame go ahead and draw.
                return true;
            }
        });
        addView(imageView);
    }

    private void setBeautyViewGuide() {
        guideType = GuideType.BEAUTY;
        final int[] position = new int[2];
        mBeautyView.getLocationInWindow(position);

        final ImageView imageView = new ImageView(mContext);
        imageView.setVisibility(View.INVISIBLE);
        imageView.setImageResource(R.drawable.img_live_user_guide_beauty);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(lp);
        ViewTreeObserver observer = imageView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                // The doubled plus adds half the beauty control's width, so the hint's right edge
                // sits 8 dp past the control's centre.
                layoutParams.leftMargin = position[0] - imageView.getMeasuredWidth() + +mBeautyView.getWidth() / 2 + dp2px(8);
                layoutParams.topMargin = position[1] - imageView.getMeasuredHeight() - getStatusBarHeight() - dp2px(10);
                imageView.setLayoutParams(layoutParams);
                invalidate();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setVisibility(View.VISIBLE);
                    }
                }, 10);

                return true;
            }
        });
        addView(imageView);
    }

    private void setLianMaiGuide() {
        guideType = GuideType.LIANMAI;
        final int[] position = new int[2];
        mCountView.getLocationInWindow(position);

        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.img_live_user_guide_lianmai);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Placed below and to the right of the count view, offset by half the live avatar item
        // height, with the same status-bar correction as the other steps.
        lp.leftMargin = position[0] + mCountView.getWidth() + (int) getResources().getDimension(R.dimen.live_avatar_item_height) / 2;
        lp.topMargin = position[1] + mCountView.getHeight() - getStatusBarHeight() + dp2px(10);
        imageView.setLayoutParams(lp);
        addView(imageView);
    }

    private void setHideCommentGuide() {
        guideType = GuideType.HIDE_COMMENT;
        final int[] position = new int[2];
        mCountView.getLocationInWindow(position);

        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.img_live_user_guide_hide_comment);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Placement does not depend on the anchor's location: the hint is centred horizontally at
        // 269 dp from the top.
        lp.addRule(CENTER_HORIZONTAL);
        lp.topMargin = dp2px(269);
        imageView.setLayoutParams(lp);
        addView(imageView);
    }

    private void setStartGuide() {
        // The step itself is switched to START by the touch handler after this returns.
        shouldStart = true;
        final int[] position = new int[2];
        mCountView.getLocationInWindow(position);

        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.img_live_user_guide_start);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        lp.topMargin = dp2px(269);
        imageView.setLayoutParams(lp);
        addView(imageView);
    }

    private enum GuideType {
        SHARE, BEAUTY, LIANMAI, HIDE_COMMENT, START
    }

    /**
     * Reads the platform's status_bar_height dimension; returns 0 when the resource is missing,
     * which leaves every hint that much lower than it would be otherwise.
     */
    public int getStatusBarHeight() {
        int result = 0;
        try {
            int resourceId = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Resources.NotFoundException e) {
        }
        return result;
    }

    /**
     * The result truncates toward zero: 10 dp at density 2.75 gives 27.5, returned as 27.
     */
    public int dp2px(float dipValue) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, metrics);
    }

    private float mInitialMotionY = 0;
    private float mInitialMotionX = 0;
    private float mLastMotionY = 0;
    private float mLastMotionX = 0;
    private boolean shouldStart = false;
    private final float SLIDING_DISTANCE = 200;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Records the touch-down point and clears shouldStart; steps change only on
                // release, so a drag that ends anywhere also advances.
                mLastMotionX = mInitialMotionX = ev.getX();
                mLastMotionY = mInitialMotionY = ev.getY();
                shouldStart = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Each tap advances to the next guide step
                switch (guideType) {
                    case SHARE:
                        // removeAllViews drops the previous hint (on the first step also the
                        // inflated layout) before the next one is added.
                        removeAllViews();
                        setBeautyViewGuide();
                        break;
                    case BEAUTY:
                        removeAllViews();
                        setHideCommentGuide();
                        break;
                    // LIANMAI continues to the hide-comment step as well.
                    case LIANMAI:
                        removeAllViews();
                        setHideCommentGuide();
                        break;
                    case HIDE_COMMENT:
                        removeAllViews();
                        setStartGuide();
                        // Moving to START makes the next release dismiss the overlay.
                        shouldStart = true;
                        if (shouldStart) {
                            guideType = GuideType.START;
                        }
                        break;

                    case START:
                        // The overlay hides and detaches itself; its parent must be a ViewGroup
                        // for the cast to hold.
                        this.setVisibility(View.GONE);
                        ViewParent p = this.getParent();
                        ((ViewGroup)p).removeView(LiveGuideView.this);
                        // Records false under first_start_guide through SpUtils once the last step
                        // is dismissed.
                        SpUtils.saveToLocal(getContext(),"first_start_guide",Boolean.valueOf(false));
                        break;

                }

                break;
            }

        }

        // Consuming every event keeps touches from reaching the views under the overlay and makes
        // sure the matching ACTION_UP is delivered here.
        return true;
    }
}
