/*
 * Checks that Feedback.sendFeedback goes through the HTTP proxy set in system properties. In one
 * test a local HttpServer acts as the proxy and records what arrives; in the other a port that was
 * just closed makes sending fail. The @After method clears both properties so that other tests
 * connect directly.
 */
package net;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class FeedbackProxyPostTest {

	private static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port));
	}

	@After
	public void restoreProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void feedbackArrivesThroughProxy() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A one-slot array lets the handler lambda pass its result back, because a lambda cannot
		// assign a local variable.
		String[] got = new String[1];
		server.createContext("/", ex -> {
			// A proxied request carries the absolute target URI, which the first assertion checks.
			got[0] = ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		try {
			proxy(server.getAddress().getPort());
			Feedback.sendFeedback(Feedback.Type.exception, "me@mail.example", "it broke & stopped");
		} finally {
			server.stop(0);
		}
		assertTrue(got[0], got[0].startsWith("http://www.feedback-host.example/cgi-bin/cgiemail/autoFeedback.txt "));
		// Form encoding turns '@' into %40, spaces into '+' and '&' into %26.
		assertTrue(got[0], got[0].contains("type=exception") && got[0].contains("email=me%40mail.example")
				&& got[0].contains("feedback=it+broke+%26+stopped") && got[0].contains("cwsVer=1.2"));
	}

	@Test(expected = IOException.class)
	public void feedbackFailsWhenNothingListens() throws Exception {
		// Port 0 picks a free port, and closing the socket leaves nothing listening there.
		ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = free.getLocalPort();
		free.close();
		proxy(port);
		Feedback.sendFeedback(Feedback.Type.nthLaunch, "", "hello");
	}
}
