package net;

import java.io.IOException;
import java.util.HashMap;

import util.WebUtil;

public class Feedback {

	public enum Type {
		nthLaunch,
		exception
	}

	private static String FEEDBACK_URL = "http://www.feedback-host.example/cgi-bin/cgiemail/autoFeedback.txt"; 

	/**
	 * @param feedbackType what triggered the auto-feedback message
	 * @param contactEmail email of sender
	 * @param feedback comments
	 * @throws IOException any failure in attempting to send feedback
	 */
	public static void sendFeedback(Type feedbackType, String contactEmail, String feedback) throws IOException {
		// Every field is sent as form data to FEEDBACK_URL; "cgiemail-mailopt" set to "sync" is
		// one more field, not a header.
		HashMap<String, String> data = new HashMap<String,String>();
		data.put("cgiemail-mailopt", "sync");
		data.put("cwsVer", "1.2");
		data.put("osName", System.getProperty("os.name"));
		data.put("type", feedbackType.toString());
		data.put("email", contactEmail);
		data.put("feedback", feedback);

		// Any network failure surfaces as the declared IOException; nothing here retries or
		// swallows it.
		WebUtil.post(FEEDBACK_URL, data);
	}
}
