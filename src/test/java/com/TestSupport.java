package com;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Shared helpers for the Robolectric tests. */
public class TestSupport {

	/** Runs the paused main looper until cond holds; fails after about 15 s. */
	public static void waitUntil(BooleanSupplier cond) {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met within 15 s");
	}
}
