/*
 * Frame layout whose first child slides horizontally from the right edge, dragged by a handle
 * strip drawn along the child's left side. The handle's left x is held in a Dynamics spring;
 * dragging on the handle sets it directly, while releasing or calling setOpen gives the spring a
 * target and posts a runnable that steps it every 16 ms and requests layout until it rests. Closed
 * leaves only the handle showing at the screen's right edge; open puts the child flush against
 * that edge.
 */
package com.galvimex.utils.anims;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.galvimex.utils.R;

public class ExpanderViewRight extends FrameLayout
{

	/**
	 * Holds the handle's left x in pixels; onLayout places the child handleSize to the right of
	 * it.
	 */
	protected Dynamics childTop = new Dynamics(200, 0.7f);
	protected float handleSize;
	protected boolean touched;
	protected View child;
	protected Paint paint;
	protected boolean open;

	/**
	 * Screen width from the default display, used for both rest positions rather than the view's
	 * own width.
	 */
	private int mScreenWidth;
	private int touchStartX;
	private int childTopStart;

	private VelocityTracker velocityTracker;

	/**
	 * Each run steps the spring to the current animation time, reposts itself until at rest, and
	 * requests layout so onLayout moves the child.
	 */
	private Runnable expandAnimator = new Runnable()
	{
		public void run()
		{
			long currentTime = AnimationUtils.currentAnimationTimeMillis();
			childTop.update(currentTime);
			if (!childTop.isAtRest())
			{
				postDelayed(this, 16);
			}
			requestLayout();
		}
	};

	public ExpanderViewRight(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mScreenWidth = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		handleSize = getResources().getDimension(R.dimen.expander_handle_size);
		paint = new Paint();
		setWillNotDraw(false);
		paint.setAntiAlias(true);
	}

	public void setOpen(boolean open)
	{
		this.open = open;
		long now = AnimationUtils.currentAnimationTimeMillis();
		// Closed target is screen width minus handle, leaving just the handle visible.
		childTop.setTargetPosition(open ? getTargetPositionOpen() : mScreenWidth - handleSize, now);
		// Removing first keeps a single animator chain running.
		removeCallbacks(expandAnimator);
		postDelayed(expandAnimator, 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
			// Only a down inside the handle band starts a drag; returning false lets the touch
			// fall through to other views.
			case MotionEvent.ACTION_DOWN:
				if (isOnHandle(event))
				{
					startTouch(event);
					return true;
				}
				else
				{
					return false;
				}
			case MotionEvent.ACTION_MOVE:
				// A non-null tracker marks a drag in progress.
				if (velocityTracker != null)
					handleMove(event);
				return true;
			// Up, cancel and any other action end the drag in progress.
			default:
				if (velocityTracker != null)
					endTouch(event);
				return true;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// corrige la position apres un changement de taille
		childTop.setPosition(open ? getTargetPositionOpen() : mScreenWidth - handleSize, AnimationUtils.currentAnimationTimeMillis());
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		child = getChildAt(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The child gets at most the width left beside the handle and exactly the full height.
		int spec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - (int)handleSize, MeasureSpec.AT_MOST);
		int specHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		getChildAt(0).measure(spec, specHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Child's left edge sits just right of the handle, whose position the spring tracks.
		int childleft = ((int)childTop.getPosition()) + (int)(handleSize);
		child.layout(childleft, 0, childleft + child.getWidth(), child.getHeight());
		// Invalidate so onDraw repaints the background and handle at the new position.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int childTop = (int)this.childTop.getPosition();
		drawBackground(canvas, childTop);
		drawHandle(canvas, childTop);
	}

	private boolean isOnHandle(MotionEvent event)
	{
		int childTop = (int)this.childTop.getPosition();
		// Strict bounds: with the handle at 1000 and handleSize 40, only x strictly between 1000
		// and 1040 hits.
		return event.getX() > childTop && event.getX() < childTop + handleSize;
	}

	private void startTouch(MotionEvent event)
	{
		velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		removeCallbacks(expandAnimator);
		touchStartX = (int)event.getX();
		// Dragging is relative: the new position is childTopStart plus finger travel, so the
		// grabbed point stays under the finger.
		childTopStart = (int)childTop.getPosition();
		touched = true;
		invalidate();
	}

	private void handleMove(MotionEvent event)
	{
		velocityTracker.addMovement(event);
		int relOffset = (int)(event.getX() - touchStartX);
		long now = AnimationUtils.currentAnimationTimeMillis();
		this.childTop.setPosition(childTopStart + relOffset, now);
		requestLayout();
	}

	private void endTouch(MotionEvent event)
	{
		touched = false;
		velocityTracker.addMovement(event);
		// Units of 1000 give pixels per second; negative means moving left, toward open.
		velocityTracker.computeCurrentVelocity(1000);
		float xVelocity = velocityTracker.getXVelocity();
		long now = AnimationUtils.currentAnimationTimeMillis();
		childTop.setTargetPosition(getTargetPos(xVelocity), now);
		// Carrying the finger's velocity into the spring continues the motion.
		childTop.setVelocity(xVelocity, now);
		removeCallbacks(expandAnimator);
		postDelayed(expandAnimator, 1);
		// Recycled and nulled so later moves or ups without a new handle down are ignored.
		velocityTracker.recycle();
		velocityTracker = null;
	}

	private int getTargetPositionOpen()
	{
		// Open position leaves the child's measured width plus the handle between it and the
		// screen's right edge.
		return (int)(mScreenWidth - child.getMeasuredWidth() - handleSize);
	}

	/**
	 * Chooses open or closed on release and stores it in open. Flings beyond 100 px/s decide by
	 * direction; a slow release within 10 px of either rest position toggles it; otherwise the
	 * distance from the right edge counted in child widths decides, e.g. screen 1080, child 500:
	 * position 700 rounds 0.76 to 1 and opens, 900 rounds 0.36 to 0 and closes.
	 */
	private int getTargetPos(float vel)
	{
		boolean opened = false;

		if (vel < -100)
		{
			opened = true;
		}
		else if (vel > 100)
		{
			opened = false;
		}
		// a release close to either resting position toggles the state
		else if ((childTop.getPosition() - (mScreenWidth - handleSize) < 10 && childTop.getPosition() - (mScreenWidth - handleSize) > -10))
		{
			opened = true;
		}
		else if (childTop.getPosition() - getTargetPositionOpen() < 10 && childTop.getPosition() - getTargetPositionOpen() > -10)
		{
			opened = false;
		}
		else
		{
			int offsetCount = Math.round((mScreenWidth - childTop.getPosition()) / (float)child.getWidth());
			if (offsetCount > 0)
			{
				opened = true;
			}

		}

		int target = opened ? getTargetPositionOpen() : mScreenWidth - (int)handleSize;
		open = opened;
		return target;
	}

	protected void drawBackground(Canvas canvas, int childTop)
	{
		// Light gray fill from the handle to the right edge, behind the child.
		paint.setColor(0xFFDDDDDD);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(childTop, 0, getWidth(), getHeight(), paint);
	}

	protected void drawHandle(Canvas canvas, int childTop)
	{
		// Handle is tinted while touched.
		paint.setColor(touched ? 0xFFA0A0B0 : 0xFF808080);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(childTop, 0, childTop + handleSize, getHeight(), paint);
		paint.setColor(0xFF444444);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		// Three grip lines at the handle's quarter marks, a sixth of the height tall and centred;
		// height 600 gives lines from 250 to 350.
		float gripHeight = getHeight() / 6.0f;
		float gripTop = (getHeight() - gripHeight) / 2.0f;
		for (int i = 1; i < 4; i++)
		{
			float x = childTop + i * handleSize / 4.0f;
			canvas.drawLine(x, gripTop, x, gripTop + gripHeight, paint);
		}
	}

}
