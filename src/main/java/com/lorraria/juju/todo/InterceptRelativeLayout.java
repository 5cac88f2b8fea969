/*
 * Detects a vertical swipe over the whole layout, including touches that land on child views, and
 * reports its direction to an optional listener. The starting height is taken on ACTION_DOWN and
 * compared on ACTION_UP or ACTION_CANCEL.
 */
package com.lorraria.juju.todo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class InterceptRelativeLayout extends RelativeLayout{

	private float downY;
	private int mSwipeSlop;
	
	
	 public interface SwipeListener{  
		 public void onSwipe(Direct direct);   
	    } 
	 private SwipeListener mSwipeListener;  
	 
	 public enum Direct {
		 UP,DOWN;
	 }
	 
 	public InterceptRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSwipeSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Runs swipe detection on each event passing down to the children, but keeps the default
	 * interception result so the children still receive their touches.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		onTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Only a move beyond the system touch slop counts. For example, down at 100 and up at
			// 140 with a slop of 24 gives 40 > 24 and a positive delta, so the listener gets DOWN.
			if(Math.abs(ev.getRawY()-downY)>mSwipeSlop)
			if(ev.getRawY()-downY>0){
				System.out.println("向下滑动");
				if(mSwipeListener != null){
					mSwipeListener.onSwipe(Direct.DOWN); 
				}
			}else{
				if(mSwipeListener != null){
					mSwipeListener.onSwipe(Direct.UP); 
				}
			}
			break;
		default:
			break;
		}
		
		return super.onTouchEvent(ev);
	}
	
	public void setSwipeListener(SwipeListener swipeListener){
		mSwipeListener = swipeListener;
	}
}
