/*
 * Lets a subclass activity slide a header view out of sight and back by dragging anywhere on
 * screen, by moving the header's top margin between 0 (fully shown) and -moveY (fully hidden).
 * During ACTION_MOVE the margin follows the finger directly. On ACTION_UP a background thread
 * posts steps of growing size to scrollHandler, which applies each one on the handler's looper
 * thread and clamps the margin to that range. The subclass must assign rlytPageHeader,
 * rlytPageHeaderParams and moveY, and while rlytPageHeaderParams is null every touch goes straight
 * to the superclass.
 */
package com.lorraria.juju.circles;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorraria.juju.common.BaseAct;

public abstract  class  PushUpAct extends BaseAct {
	/**
	 * Y of the ACTION_DOWN that started the current gesture; every drag offset is measured from
	 * it.
	 */
	public float downY;
	/**
	 * Y of the latest ACTION_MOVE. ACTION_UP compares it with downY to tell an upward release from
	 * a downward one, and each move compares it with the new Y to require more than 10 pixels of
	 * fresh motion.
	 */
	public float currentY;
	public RelativeLayout rlytPageHeader;
	/**
	 * Distance the header can travel; -moveY is the top margin of a fully hidden header.
	 */
	public int moveY;
	public ViewGroup.MarginLayoutParams rlytPageHeaderParams;
	/**
	 * Top margin captured at ACTION_DOWN, so a drag adds its offset to where the header was at the
	 * press, not to where it is now.
	 */
	private int downTopMargin;

	/**
	 * Message what 2 moves the margin up by obj and what 1 moves it down by obj; obj must be an
	 * Integer step, and any other what is ignored.
	 */
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg){
			try {
				//判断是否有权限修改上边距
				if (rlytPageHeaderParams == null) return;
				int action = msg.what;
				int toTopMargin = (Integer)msg.obj;
				switch (action)
				{
					case 2:
						// Stops exactly at -moveY instead of overshooting: with moveY 200, margin
						// -195 and step 9, the margin becomes -200.
						if (rlytPageHeaderParams.topMargin - toTopMargin > -moveY)
						{
							rlytPageHeaderParams.topMargin = rlytPageHeaderParams.topMargin - toTopMargin;
							rlytPageHeader.setLayoutParams(rlytPageHeaderParams);
						}
						else
						{
							rlytPageHeaderParams.topMargin = -moveY;
							rlytPageHeader.setLayoutParams(rlytPageHeaderParams);
						}
						break;
					case 1:
						// Clamps the same way at 0: margin -4 with step 7 becomes 0 rather than 3.
						if (rlytPageHeaderParams.topMargin + toTopMargin >= 0)
						{
							rlytPageHeaderParams.topMargin = 0;
							rlytPageHeader.setLayoutParams(rlytPageHeaderParams);
						}
						else
						{
							rlytPageHeaderParams.topMargin = rlytPageHeaderParams.topMargin + toTopMargin;
							rlytPageHeader.setLayoutParams(rlytPageHeaderParams);
						}
						break;
					default:
						break;
				}
			} catch (Exception e ) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (rlytPageHeaderParams == null)
		{
			return super.onTouchEvent(event);
		}
		else
		{
			switch (event.getAction())
			{
				//获得最开始的点的Y坐标
				case MotionEvent.ACTION_DOWN:
					this.downY = event.getY();
					this.downTopMargin = rlytPageHeaderParams.topMargin;
					break;
				//滑动过程中，手指放开，此时做必要的收尾工作
				case MotionEvent.ACTION_UP:
					// Upward release keeps the header if less than one eighth of it is hidden, and
					// otherwise finishes hiding it. With moveY 200 the cut is -25, so margin -10
					// slides back to 0 and margin -50 slides to -200.
					if (currentY - downY < 0)
					{

						final int moveUpY = moveY;
						if (rlytPageHeaderParams.topMargin > -moveUpY / 8)
						{
							// The slide runs on its own thread so the 5 ms sleeps don't block the
							// UI, and every margin write goes through scrollHandler.
							new Thread() {
								@Override
								public void run() {
									// step grows by 2 each round until the header is fully shown
									for (int i = 1; ; i++)
									{

										scrollHandler.obtainMessage(1, i).sendToTarget();
										if (rlytPageHeaderParams != null && rlytPageHeaderParams.topMargin + i >= 0)
										{
											break;
										}
										try
										{
											Thread.sleep(5);
										}
										catch (InterruptedException e)
										{
											e.printStackTrace();
										}
										i++;
									}
								}
							}.start();
						}
						else
						{
							new Thread() {
								@Override
								public void run() {
									// step grows by 2 each round until the header is fully hidden
									for (int i = 1; ; i++)
									{

										scrollHandler.obtainMessage(2, i).sendToTarget();
										if (rlytPageHeaderParams != null && rlytPageHeaderParams.topMargin - i <= -moveY)
										{
											break;
										}

										try
										{
											Thread.sleep(5);
										}
										catch (InterruptedException e)
										{
											e.printStackTrace();
										}
										i++;
									}
								}
							}.start();
						}
					}

					// On a downward release both branches post what 1, so the header always
					// finishes sliding fully into view. If currentY equals downY, no animation
					// starts at all.
					if (currentY - downY > 0)
					{
						if (rlytPageHeaderParams.topMargin < -moveY * 7 / 8.0 && rlytPageHeaderParams.topMargin > -moveY)
						{
							new Thread() {
								@Override
								public void run() {
									for (int i = 1; ; i++)
									{
										scrollHandler.obtainMessage(1, i).sendToTarget();
										if (rlytPageHeaderParams != null && rlytPageHeaderParams.topMargin + i >= 0)
										{
											break;
										}
										try
										{
											Thread.sleep(5);
										}
										catch (InterruptedException e)
										{
											e.printStackTrace();
										}
										i++;
									}
								}
							}.start();
						}
						else
						{
							new Thread() {
								@Override
								public void run() {
									for (int i = 1; ; i++)
									{
										scrollHandler.obtainMessage(1, i).sendToTarget();
										if (rlytPageHeaderParams != null && rlytPageHeaderParams.topMargin + i >= 0)
										{
											break;
										}
										try
										{
											Thread.sleep(5);
										}
										catch (InterruptedException e)
										{
											e.printStackTrace();
										}
										i++;
									}
								}
							}.start();
						}
					}
					break;
				//滑动过程当中
				case MotionEvent.ACTION_MOVE:
					// The finger is followed only while the margin is strictly above -moveY. The
					// downward case also accepts a margin of 0, while the upward case excludes it.
					if (event.getY() - downY > 0)
					{
						if (rlytPageHeaderParams.topMargin <= 0 && rlytPageHeaderParams.topMargin > -moveY)
						{
							// The offset is taken from downTopMargin and clamped at 0: a margin of
							// -120 at the press plus 50 px down gives -70.
							if (downTopMargin + event.getY() - downY > 0)
							{
								rlytPageHeaderParams.topMargin = 0;
							}
							else
							{
								rlytPageHeaderParams.topMargin = (int) (downTopMargin + event.getY() - downY);
							}

							rlytPageHeader.setLayoutParams(rlytPageHeaderParams);
						}
					}
					else
					{
						if (rlytPageHeaderParams.topMargin < 0 && rlytPageHeaderParams.topMargin > -moveY)
						{
							if (downTopMargin + event.getY() - downY < -moveY)
							{
								rlytPageHeaderParams.topMargin = -moveY;
							}
							else
							{
								rlytPageHeaderParams.topMargin = (int) (downTopMargin + event.getY() - downY);
							}
							rlytPageHeader.setLayoutParams(rlytPageHeaderParams);
						}
					}

					// The range checks above skip a fully hidden header, so this block reopens it
					// once the finger is more than 30 px below the press point and has moved over
					// 10 px since the last event. For example, with moveY 200 a 50 px drag gives
					// -150.
					if (rlytPageHeaderParams.topMargin == -moveY && event.getY() - downY > 30 && Math.abs(currentY - event.getY()) > 10)
					{
						if (rlytPageHeaderParams.topMargin + event.getY() - downY > 0)
						{
							rlytPageHeaderParams.topMargin = 0;
						}
						else
						{
							rlytPageHeaderParams.topMargin = (int) (rlytPageHeaderParams.topMargin + event.getY() - downY);
						}
						rlytPageHeader.setLayoutParams(rlytPageHeaderParams);
					}

					// Mirror case for a fully shown header dragged more than 30 px upward, clamped
					// at -moveY.
					if (rlytPageHeaderParams.topMargin == 0 && event.getY() - downY < -30 && Math.abs(currentY - event.getY()) > 10)
					{
						if (rlytPageHeaderParams.topMargin + event.getY() - downY < -moveY)
						{
							rlytPageHeaderParams.topMargin = -moveY;
						}
						else
						{
							rlytPageHeaderParams.topMargin = (int) (rlytPageHeaderParams.topMargin + event.getY() - downY);
						}
						rlytPageHeader.setLayoutParams(rlytPageHeaderParams);
					}
					//记录当前的位置，用于上面的if当中
					this.currentY = event.getY();

					break;
			}
		}

		// Both paths return the superclass result, so this method never claims the event itself.
		return super.onTouchEvent(event);
	}
}
