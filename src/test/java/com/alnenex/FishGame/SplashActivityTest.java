/*
 * Checks that SplashActivity first shows imageLayout with loginLayout gone, and that after five
 * seconds of main-looper time the two layouts swap.
 */
package com.alnenex.FishGame;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void showsSplashThenLoginPanel() {
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imageLayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.loginLayout).getVisibility());

		// Advances the paused main looper's clock by five seconds, running the delayed work that
		// swaps the layouts.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

		assertEquals(View.VISIBLE, activity.findViewById(R.id.loginLayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.imageLayout).getVisibility());
	}
}
