package com.example.tzsmk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import smkpack.SmkPort;

// Starts the web service replacement on a loopback port and points the app at it.
final class TestService {
	static SmkPort start() throws IOException {
		// Port 0 lets the system pick a free port, so tests running at once do not clash.
		SmkPort port = SmkPort.start(0);
		MainActivity.WS_URL = port.baseUrl() + "/Smkjax/SmkPort?wsdl";
		// Image paths are appended to this URL, so it must end with "/".
		ActivityQueryBusiness.imageUrl = port.baseUrl() + "/";
		return port;
	}

	// A service that answers every call with this text, for replies that SmkPort does not give.
	static HttpServer replying(String text) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The text goes inside <return>. Its '<' is escaped, so a reply holding XML reads back
			// as text.
			byte[] reply = ("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
					+ "<ns2:reply xmlns:ns2=\"http://smkpack/\"><return>" + text.replace("<", "&lt;") + "</return>"
					+ "</ns2:reply></S:Body></S:Envelope>").getBytes(StandardCharsets.UTF_8);
			// The exact body length is sent, so the client reads no further than the envelope.
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		// Only WS_URL is redirected. ActivityQueryBusiness.imageUrl keeps its value.
		MainActivity.WS_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/Smkjax/SmkPort?wsdl";
		return server;
	}

	// The views under root whose text is exactly this one, in layout order.
	static List<View> withText(View root, String text) {
		List<View> found = new ArrayList<View>();
		// The whole text must match. A control whose text only contains it is not found.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			found.add(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found.addAll(withText(((ViewGroup) root).getChildAt(i), text));
		}
		return found;
	}

	// Clicks the nth of them, as a user taps it.
	static void click(View root, String text, int nth) {
		List<View> found = withText(root, text);
		// nth counts from 0, so 0 is the first match.
		if (found.size() <= nth) {
			throw new AssertionError("no control reads " + text);
		}
		found.get(nth).performClick();
	}

	// Runs the main looper until the app's worker threads have brought the condition about.
	static void waitFor(BooleanSupplier condition) {
		// The deadline runs on wall-clock time because the app's worker threads run in real time.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// The condition is checked right after idle(), so a screen that is already done
			// returns without sleeping.
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the screen did not get there in 15 s");
			}
			try {
				// The pause gives the worker threads time to post their results.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
