/*
 * Posts a URL-encoded UTF-8 form through HttpURLConnection and returns the response body as UTF-8
 * text, with 15-second connect and read timeouts.
 */
package weldefen.android.sdk.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class HHttpConnection {

	/** Posts the parameters as a form and returns the answer's body as text. */
	public static String syncConnect(String url, List<NameValuePair> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (NameValuePair p : params) {
			if (form.length() > 0) form.append('&');
			// Names and values are encoded separately, and a null value becomes an empty one, so
			// the pair ("a", null) is sent as a=.
			form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		// getInputStream throws an IOException when the status is 400 or above, so the body of
		// such an answer is never returned.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
		in.close();
		return body.toString("UTF-8");
	}
}
