// A stand-in for the feedback form-mailing server (the cgiemail script net.Feedback posts to),
// written for this project. The program reaches it as an HTTP proxy:
//   java stubs/FeedbackServer.java PORT
// then start the program with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
// Each form POST is decoded and printed, field by field, to standard output and answered 200;
// anything else gets an error status.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class FeedbackServer {
	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", FeedbackServer::handle);
		server.start();
		System.out.println("Feedback stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
	}

	static void handle(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		StringBuilder out = new StringBuilder("--- " + ex.getRequestMethod() + " " + ex.getRequestURI() + "\n");
		int status = 200;
		try {
			if (!ex.getRequestMethod().equals("POST") || body.isEmpty())
				throw new IllegalArgumentException("not a form POST");
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq < 0)
					throw new IllegalArgumentException("field without '=': " + pair);
				out.append(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8)).append(": ")
					.append(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8)).append('\n');
			}
		} catch (IllegalArgumentException e) {
			status = 400;
			out.append("refused: ").append(e.getMessage()).append('\n');
		}
		System.out.print(out);
		System.out.flush();
		byte[] answer = (status == 200 ? "Sent\n" : "Bad request\n").getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, answer.length);
		ex.getResponseBody().write(answer);
		ex.close();
	}
}
