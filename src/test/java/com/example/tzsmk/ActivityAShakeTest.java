/*
 * Robolectric tests for the shake screen ActivityAShake, feeding made-up accelerometer readings
 * through the shadow SensorManager. They check that a change above 15 animates the hand image,
 * vibrates and pauses listening. Two seconds later a toast must appear and listening must resume.
 * Leaving the screen, even during a shake, must leave no listener registered.
 */
package com.example.tzsmk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class ActivityAShakeTest {
	private ShadowSensorManager sensors;
	private Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private ActivityController<ActivityAShake> controller;
	private ActivityAShake shake;

	@Before
	public void setUp() {
		// Cleared so that a name left by another test does not change the screen.
		User.name = "";
		sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		// The sensor is added before the activity is set up, so the activity finds an
		// accelerometer to register with.
		sensors.addSensor(accelerometer);
		controller = Robolectric.buildActivity(ActivityAShake.class).setup();
		shake = controller.get();
	}

	private void feed(float x, float y, float z) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { x, y, z }).build());
	}

	@Test
	public void aShakeSwingsTheHandVibratesAndToastsTwoSecondsLater() {
		ShadowVibrator vibrator = shadowOf((Vibrator) shake.getSystemService(Context.VIBRATOR_SERVICE));
		feed(0, 0, 9.8f);
		// Only x changes, by 16, which is above the threshold of 15.
		feed(16, 0, 9.8f);
		assertNotNull(shake.findViewById(R.id.imageView2).getAnimation());
		assertArrayEquals(new long[] { 500, 200, 500, 200 }, vibrator.getPattern());
		// While the shake runs, the activity is no longer registered for readings.
		assertFalse(sensors.hasListener(shake.mShakeListener));
		// At 1999 ms the toast is not yet shown; one more millisecond reaches the two-second mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
		String sorry = "抱歉，暂时不能支持摇一摇获取商户优惠信息！";
		assertNotEquals(sorry, ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(sorry, ShadowToast.getTextOfLatestToast());
		assertTrue(vibrator.isCancelled());
		assertTrue(sensors.hasListener(shake.mShakeListener, accelerometer));
	}

	@Test
	public void onlyAChangePastFifteenIsAShake() {
		View hand = shake.findViewById(R.id.imageView2);
		feed(30, 0, 0); // the first reading has nothing to compare with
		// The changes are 14, then 14, then 16, and only the last is above 15.
		feed(30, 0, 14);
		feed(30, 0, 0);
		assertNull(hand.getAnimation());
		assertTrue(sensors.hasListener(shake.mShakeListener));
		feed(30, 0, 16);
		assertNotNull(hand.getAnimation());
	}

	@Test
	public void leavingByTheNavBarStopsListeningAlsoDuringAShake() {
		TestService.click(shake.getWindow().getDecorView(), "账户", 0);
		controller.pause().stop().destroy();
		assertFalse(sensors.hasListener(shake.mShakeListener));

		controller = Robolectric.buildActivity(ActivityAShake.class).setup();
		shake = controller.get();
		feed(0, 0, 9.8f);
		feed(16, 0, 9.8f);
		// This time the screen is left during a shake, and the two-second delay is then let pass
		// to check that listening does not come back after destruction.
		TestService.click(shake.getWindow().getDecorView(), "公交", 0);
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(sensors.hasListener(shake.mShakeListener));
	}
}
