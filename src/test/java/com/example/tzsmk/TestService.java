package com.example.tzsmk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import smkpack.SmkPort;

// Starts the web service replacement on a loopback port and points the app at it.
final class TestService {
	static SmkPort start() throws IOException {
		SmkPort port = SmkPort.start(0);
		MainActivity.WS_URL = port.baseUrl() + "/Smkjax/SmkPort?wsdl";
		ActivityQueryBusiness.imageUrl = port.baseUrl() + "/";
		return port;
	}

	// Runs the main looper until the app's worker threads have brought the condition about.
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the screen did not get there in 15 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
