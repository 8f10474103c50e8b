// Stand-in for the MaterialShowcaseView library (not served here): a coach mark over the activity.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.co.deanwild.materialshowcaseview.shape.RectangleShape;
import uk.co.deanwild.materialshowcaseview.target.ViewTarget;

/**
 * Covers the window with the mask colour, leaves the target's rectangle clear and outlines it, and
 * puts the layout given to the builder below the target (or above it when the target is low). The
 * layout's TextViews tagged "title", "content" and "dismiss" take those texts; a missing one is
 * added. A tap anywhere dismisses it.
 */
public class MaterialShowcaseView extends FrameLayout {
    private static final String PREFS = "material_showcaseview_prefs";

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LinearLayout mContent;
    private ViewTarget mTarget;
    private RectangleShape mShape = new RectangleShape(0, 0);
    private int mShapePadding;
    private int mMaskColour = 0xdd000000;
    private int mOutlineColour = Color.WHITE;
    private String mId;
    private IShowcaseListener mListener;
    private MaterialShowcaseSequence mSequence;

    private MaterialShowcaseView(Activity activity, int layoutResId) {
        super(activity);
        setWillNotDraw(false);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mContent = new LinearLayout(activity);
        mContent.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(activity).inflate(layoutResId, mContent, true);
        addView(mContent);
        // A tap anywhere on the overlay dismisses it in this stub, whereas the library by default
        // dismisses only through the dismiss text unless dismiss-on-touch is turned on.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTarget(ViewTarget target) {
        mTarget = target;
    }

    public boolean hasFired() {
        return hasFired(getContext(), mId);
    }

    public void show(Activity activity) {
        show(activity, 0, null);
    }

    void show(final Activity activity, long delay, MaterialShowcaseSequence sequence) {
        if (hasFired()) {
            return;
        }
        setFired(activity, mId);
        mSequence = sequence;
        // The view is added at once with no fade-in, unlike the library, which fades a coach mark
        // in by default.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                    placeContent(decor.getHeight());
                    decor.addView(MaterialShowcaseView.this,
                            new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    if (mListener != null) {
                        mListener.onShowcaseDisplayed(MaterialShowcaseView.this);
                    }
                }
            }
        }, delay);
    }

    private void placeContent(int height) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        Point point = mTarget != null ? mTarget.getPoint() : null;
        if (point != null) {
            Rect bounds = mTarget.getBounds();
            if (point.y < height / 2) {
                params.gravity = Gravity.TOP;
                params.topMargin = bounds.bottom + mShapePadding;
            } else {
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = height - bounds.top + mShapePadding;
            }
        }
        mContent.setLayoutParams(params);
    }

    /**
     * Removal is immediate here, with no fade-out animation as the library does by default.
     */
    private void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mListener != null) {
            mListener.onShowcaseDismissed(this);
        }
        if (mSequence != null) {
            mSequence.next();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect bounds = mShape != null && mTarget != null ? mTarget.getBounds() : null;
        if (bounds == null) {
            canvas.drawColor(mMaskColour);
            return;
        }
        Rect hole = mShape.around(bounds, mShapePadding);
        canvas.save();
        canvas.clipRect(hole, Region.Op.DIFFERENCE);
        canvas.drawColor(mMaskColour);
        canvas.restore();
        mPaint.setColor(mOutlineColour);
        canvas.drawRect(hole, mPaint);
    }

    private void setText(String tag, CharSequence text) {
        TextView view = mContent.findViewWithTag(tag);
        if (view == null) {
            view = new TextView(getContext());
            view.setTag(tag);
            view.setTextColor(Color.WHITE);
            mContent.addView(view);
        }
        view.setText(text);
    }

    static boolean hasFired(Context context, String id) {
        return id != null && prefs(context).getBoolean("status_" + id, false);
    }

    static void setFired(Context context, String id) {
        if (id != null) {
            prefs(context).edit().putBoolean("status_" + id, true).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static class Builder {
        private final MaterialShowcaseView mView;

        public Builder(Activity activity, int layoutResId) {
            mView = new MaterialShowcaseView(activity, layoutResId);
        }

        public Builder setTarget(View target) {
            mView.mTarget = new ViewTarget(target);
            return this;
        }

        public Builder setTitleText(int resId) {
            mView.setText("title", mView.getContext().getText(resId));
            return this;
        }

        public Builder setContentText(int resId) {
            mView.setText("content", mView.getContext().getText(resId));
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            mView.setText("dismiss", text);
            return this;
        }

        public Builder setMaskColourResId(int resId) {
            mView.mMaskColour = mView.getContext().getColor(resId);
            return this;
        }

        public Builder setShape(RectangleShape shape) {
            mView.mShape = shape;
            return this;
        }

        public Builder withoutShape() {
            mView.mShape = null;
            return this;
        }

        public Builder setShapePadding(int padding) {
            mView.mShapePadding = padding;
            return this;
        }

        public Builder setOutlineColor(int colour) {
            mView.mOutlineColour = colour;
            return this;
        }

        public Builder singleUse(String id) {
            mView.mId = id;
            return this;
        }

        public Builder setListener(IShowcaseListener listener) {
            mView.mListener = listener;
            return this;
        }

        public MaterialShowcaseView build() {
            return mView;
        }
    }
}
