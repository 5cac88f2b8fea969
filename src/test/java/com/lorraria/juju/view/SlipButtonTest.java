package com.lorraria.juju.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlipButtonTest {

	@Test
	public void userTapReachesListenerButSetCheckedDoesNot() {
		SlipButton button = new SlipButton(RuntimeEnvironment.getApplication());
		button.layout(0, 0, 100, 60);
		final List<Boolean> states = new ArrayList<Boolean>();
		button.setOnChangedListener(new SlipButton.SlipButtonChangeListener() {
			@Override
			public void onChanged(boolean checkState) {
				states.add(checkState);
			}
		});

		// the screen shows the saved state: not a change of the user's
		button.setChecked(true);
		assertEquals(0, states.size());

		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 80, 30, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 80, 30, 0));

		assertEquals(1, states.size());
		assertEquals(Boolean.FALSE, states.get(0));
		assertEquals(false, button.isChecked());

		// a slide released on the right half switches it on
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 10, 30, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_MOVE, 60, 30, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, 90, 30, 0));
		assertEquals(2, states.size());
		assertTrue(states.get(1));
		assertTrue(button.isChecked());
	}
}
