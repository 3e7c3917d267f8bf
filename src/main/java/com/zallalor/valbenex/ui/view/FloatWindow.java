/*
 * Hosts a content view in its own overlay window added through WindowManager, which the user can
 * drag and pinch to resize, and which snaps to a screen edge and fades to a set opacity after
 * touches. A non-null tag marks the window as attached: show sets it and adds or refreshes the
 * window, while removeWindow and destroy clear it and remove the window. setContent and setSize
 * must come before show, which adds contentView at baseWidth by baseHeight. Touch handling changes
 * layoutParams in place and pushes each change with updateViewLayout.
 */
package com.zallalor.valbenex.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zallalor.valbenex.R;

public class FloatWindow extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {

    public Context context;
	public int statusBarHeight;

    public float alpha;
    public int baseHeight;
    public int baseWidth;
    public float snapRatio;

    public View contentView;
    public WindowManager.LayoutParams layoutParams;
	public boolean scalable;
	public boolean released;
    public WindowManager windowManager;

	public ValueAnimator snapAnimator;
	public ValueAnimator fadeAnimator;

	/**
	 * Where show places the window. It starts at 1, the left snap target, and only the snap
	 * animation updates it, not dragging.
	 */
	public int savedX = 1;
	public int savedY = 1;

	public int downX, downY;
	public long downTime;
	public float lastPinchDistance;
	public boolean longPressed;

	public long lastClickTime = 0L;
	public OnWindowClickListener windowClickListener = null;

	public FloatWindow(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Unlike removeWindow, this marks the window released, after which show and fadeOut do
	 * nothing. Dropping layoutParams and windowManager means it cannot be shown again.
	 */
	public void destroy() {
		if (!released) {
			if (getTag() != null) {
				setTag(null);
				
				if (snapAnimator != null) {
					snapAnimator.cancel();
					snapAnimator = null;
				}
				
				if (fadeAnimator != null) {
					fadeAnimator.cancel();
					fadeAnimator = null;
				}
				
				removeAllViews();
				windowManager.removeView(this);								
			}
			
			released = true;
			layoutParams = null;
			windowManager = null;
		}		
	}

	/**
	 * Keeps layoutParams, windowManager and the saved position, so a later show adds the window
	 * again at savedX and savedY.
	 */
	public void removeWindow() {
		if (!released && getTag() != null) {
			setTag(null);
			
			if (snapAnimator != null) {
				snapAnimator.cancel();
				snapAnimator = null;
			}
			
			if (fadeAnimator != null) {
				fadeAnimator.cancel();
				fadeAnimator = null;
			}
			
			removeAllViews();
			windowManager.removeView(this);
		}
	}

    @SuppressWarnings("deprecation")
    public void show() {
		if (!released) {
			if (getTag() == null) {
				setTag(true);
				setOnClickListener(this);
				setOnTouchListener(this);

				if (windowManager == null) {
					windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				}
				
				if (layoutParams == null) {
	                layoutParams = new WindowManager.LayoutParams();
	                layoutParams.format = PixelFormat.RGBA_8888;
	                // FLAG_NOT_FOCUSABLE leaves key input with the window behind it, and TOP |
	                // START gravity makes x and y offsets from the top-left corner.
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
	                } else {
	                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
	                }
	                
	                layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	                layoutParams.gravity = Gravity.TOP | Gravity.START;
	            }
				
	            addView(contentView, new RelativeLayout.LayoutParams(
	                    ViewGroup.LayoutParams.MATCH_PARENT,
	                    ViewGroup.LayoutParams.MATCH_PARENT));
	            
	            layoutParams.x = savedX;
	            layoutParams.y = savedY;
	            layoutParams.width = baseWidth;
	            layoutParams.height = baseHeight;
	            
	            windowManager.addView(this, layoutParams);
			} else {			
				removeAllViews();
				addView(contentView, new RelativeLayout.LayoutParams(
	                    ViewGroup.LayoutParams.MATCH_PARENT,
	                    ViewGroup.LayoutParams.MATCH_PARENT));
                
				layoutParams.x = savedX;
				layoutParams.y = savedY;
				layoutParams.width = baseWidth;
				layoutParams.height = baseHeight;
                
				windowManager.updateViewLayout(this, layoutParams);
				
				contentView.removeCallbacks(snapRunnable);
				contentView.postDelayed(snapRunnable, 200);
			}
		}
    }
    
    public Runnable snapRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (!released && getTag() != null) {
				snapToEdge();
				startFade(5);
			}
		}
	};

    // Animates the window to the nearest screen edge when it lies within the snap zone
    public final void snapToEdge() {
    	// x stays -1 when no move is needed. With a 1080 px display, snapRatio 0.25 and a 300 px
    	// window: x 200 is below 270 and snaps to 1; x 600 ends at 900, past 810, and snaps to
    	// 779; x 400 ends at 700 and stays.
    	int x = -1;
    	if (layoutParams.x < (int) (windowManager.getDefaultDisplay().getWidth() * snapRatio)) {
    		if (layoutParams.x != 1) {
    			x = 1;
    		}
    	} else {
			int right = layoutParams.x + getMeasuredWidth();
    		if (right > (int) (windowManager.getDefaultDisplay().getWidth() * (1 - snapRatio))) {
    			if (layoutParams.x != windowManager.getDefaultDisplay().getWidth() - getMeasuredWidth() - 1) {
    				x = windowManager.getDefaultDisplay().getWidth() - getMeasuredWidth() - 1;
    			}
    		}  
    	}
    	
    	if (x != -1) {
    		if (snapAnimator != null) {
				snapAnimator.cancel();
				snapAnimator = null;
			}

    		// The duration equals the distance in ms, e.g. 199 ms from 200 to 1. Any earlier snap
    		// is cancelled so two animators never write layoutParams.x.
    		snapAnimator = ValueAnimator.ofInt(layoutParams.x, x).setDuration(Math.abs(layoutParams.x - x));
    		snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						layoutParams.x = (Integer) animation.getAnimatedValue();
						savedX = layoutParams.x;
						savedY = layoutParams.y;
						
						if (!released) {
							windowManager.updateViewLayout(FloatWindow.this, layoutParams);
						}
					}
				});
    		
    		snapAnimator.start();
    	}
	}

	public FloatWindow setAlphaValue(float alpha) {
        if (alpha < 0) {
            this.alpha = 0;
        } else if (alpha > 1) {
            this.alpha = 1;
        } else {
            this.alpha = alpha;
        }
        return this;
    }

	public FloatWindow setContent(View contentView) {
        this.contentView = contentView;
        return this;
    }

	public FloatWindow setSize(int width, int height) {
        this.baseWidth = width;
        this.baseHeight = height;
        return this;
    }

	public FloatWindow setSnapRatio(float ratio) {
        if (ratio < 0) {
            this.snapRatio = 0;
        } else if (ratio > 0.5f) {
            this.snapRatio = 0.5f;
        } else {
            this.snapRatio = ratio;
        }
        return this;
    }

	public FloatWindow setScalable(boolean scalable) {
        this.scalable = scalable;
        return this;
    }

	/**
	 * The content view's id decides the action: window_preview needs a second click within 250 ms,
	 * window_status fires on every click. Resetting lastClickTime after a double click makes a
	 * third quick click start a new pair.
	 */
	@Override
	public void onClick(View v) {
		if(contentView != null){
			switch (contentView.getId()) {
			case R.id.window_preview:
				long currentTime = System.currentTimeMillis();
				if(currentTime-lastClickTime < 250){
					lastClickTime = 0;
					if(windowClickListener != null){
						windowClickListener.onWindowClick(contentView);
					}
				} else {
					lastClickTime = currentTime;
				}
				break;
			case R.id.window_status:
				if(windowClickListener != null){
					windowClickListener.onWindowClick(contentView);
				}
				break;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Re-read on each touch down; if the platform resource is not found, the last value,
			// initially 0, is kept.
			int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
			}

			lastPinchDistance = 0f;

			downX = (int) event.getX();
			downY = (int) event.getY();

			downTime = System.currentTimeMillis();

			longPressed = false;
			
			if (snapAnimator != null) {
				snapAnimator.cancel();
				snapAnimator = null;
			}

			if (fadeAnimator != null) {
				fadeAnimator.cancel();
				fadeAnimator = null;
			}

			contentView.setAlpha(1.0f);

			// Returning false lets the view's own touch handling see the down, which the click
			// path needs.
			return false;

		case MotionEvent.ACTION_MOVE:
			if (scalable && event.getPointerCount() > 1) {
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				float currentDistance = (float) Math.sqrt(x * x + y * y); 
				// The first two-finger move only records the spread. Changes under 2 px leave it
				// unchanged, so small movements add up.
				if (lastPinchDistance == 0f) {
					lastPinchDistance = currentDistance;
				} else if (lastPinchDistance != currentDistance) {
					// A 400 x 300 base at 400 wide, spread by 40 px, becomes 440 x 330; past 600
					// wide it is held at 600 x 450, and below 200 at 200 x 150.
					int offset = (int) (currentDistance - lastPinchDistance);
					if(Math.abs(offset) > 1.0f){
						int currentWidth = layoutParams.width + offset;
						int currentHeight;
						if (currentWidth < (int) (baseWidth * 0.5f)) {
							currentWidth = (int) (baseWidth * 0.5f);
						} else if (currentWidth > (int) (baseWidth * 1.5f)) {
							currentWidth = (int) (baseWidth * 1.5f);
							if (currentWidth > windowManager.getDefaultDisplay().getWidth()) {
								currentWidth = windowManager.getDefaultDisplay().getWidth();
							}
						}

						//w1 : h1= w0 : h0  ==>  h1 = w1 * h0 / w0
						currentHeight = currentWidth * baseHeight / baseWidth;
						// A height above the display is capped and the width recomputed from it,
						// keeping the ratio.
						if (currentHeight > windowManager.getDefaultDisplay().getHeight()) {
							currentHeight = windowManager.getDefaultDisplay().getHeight();
							currentWidth = currentHeight * baseWidth / baseHeight;
						}

						lastPinchDistance = currentDistance;

						layoutParams.width = currentWidth;
						layoutParams.height = currentHeight;
						if (!released) {
							windowManager.updateViewLayout(FloatWindow.this, layoutParams);
						}

						snapToEdge();
					}
				}
			} else {
				// The window's top-left follows the raw touch point minus the down offset, so the
				// finger keeps its spot inside the window.
				layoutParams.x = (int) (event.getRawX() - downX);
				layoutParams.y = (int) (event.getRawY() - downY - statusBarHeight);
				if (!released) {				
					windowManager.updateViewLayout(FloatWindow.this, layoutParams);
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (!longPressed) {
				// A press over 200 ms returns true, consuming the up so no click fires; shorter
				// presses return false and reach onClick.
				longPressed = System.currentTimeMillis() - downTime > 200;
			}

			snapToEdge();
			startFade(5);

			return longPressed;

		default:
			break;
		}

		return true;
	}

	public void setOnWindowClickListener(OnWindowClickListener listener) {
		windowClickListener = listener;
	}

	/**
	 * The argument scales the fade's length rather than delaying it. With 5 and alpha 0.4 the
	 * animator runs 5000 to 2000 over 3000 ms, taking the content from opacity 1 to 0.4. At alpha
	 * 1 any fade is only cancelled.
	 */
	public final void startFade(int delay) {
		if (fadeAnimator != null) {
			fadeAnimator.cancel();
			fadeAnimator = null;
		}

		if (this.alpha != 1) {
			float value = delay * 1000f;
			fadeAnimator = ValueAnimator.ofFloat(value, value * this.alpha).setDuration((long) (value - value * this.alpha));
			fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (contentView != null) {
						float animated = (Float) animation.getAnimatedValue();
						contentView.setAlpha(animated / value);
					}
				}
			});
			fadeAnimator.start();
		}
	}

	public void fadeOut(int after) {
		if (!released && getTag() != null) {
			startFade(after);
		}
	}

	public interface OnWindowClickListener {
		void onWindowClick(View view);
	}
	
}
