/*
 * Sends a map of fields to a URL as one form-encoded POST and turns any answer outside 200 to 299
 * into an IOException. The body is fully built and encoded to bytes before the connection opens,
 * so its exact length is known in advance.
 */
package util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class WebUtil
{
	/**
	 * Posts fields as an application/x-www-form-urlencoded form. The JVM's proxy settings apply.
	 *
	 * @throws IOException on any failure, including an answer other than 2xx
	 */
	public static void post(String url, Map<String, String> fields) throws IOException
	{
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			// An ampersand goes only between pairs, so {a=1, b=x y} gives a=1&b=x+y.
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8)).append('=');
			// String.valueOf turns a null value into the text null instead of throwing.
			body.append(URLEncoder.encode(String.valueOf(field.getValue()), StandardCharsets.UTF_8));
		}
		byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// This must come before getOutputStream. It sends the byte count up front rather than
			// buffering the body first.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Reading the status waits for the server's answer.
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300)
				throw new IOException("Server answered " + status + " " + conn.getResponseMessage());
		} finally {
			// This runs after success and after every exception thrown above.
			conn.disconnect();
		}
	}
}
