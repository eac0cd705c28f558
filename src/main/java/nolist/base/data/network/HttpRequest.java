/*
 * Sends one HTTP or HTTPS request per call and returns the response body as one string, keeping
 * state across calls on the same instance: user agent, referer, extra headers, the last URL and
 * the response headers of the latest request, which getCookies reads. request opens a connection
 * of the type that matches the URL scheme, applies extra headers, then the standard headers,
 * writes a body when one is given, reads the body when the status is below 400, and in its finally
 * block saves the response headers and disconnects. Extra headers are one comma-separated string
 * of alternating names and values.
 */
package nolist.base.data.network;

import android.app.Activity;
import android.webkit.URLUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequest {

	private String userAgent;
	private String referer;
	private String lastUrl;
	/**
	 * Timeouts are in milliseconds (15 s to connect, 30 s to read) and are applied to each new
	 * connection.
	 */
	private int connectTimeout = 15000;
	private int readTimeout = 30000;
	
	private Activity activity;
	
	/**
	 * Alternating names and values separated by commas, for example "X-A,1,X-B,2", so a name or
	 * value cannot itself contain a comma.
	 */
	private String extraHeaders = null;

	/**
	 * Only one of these two fields is live, chosen by the scheme of the URL; opening one clears the
	 * other, so a later call never uses the connection an earlier call left.
	 */
	private HttpsURLConnection httpsConnection;
	private HttpURLConnection httpConnection;
	/**
	 * Stays null until a request reaches its finally block, so getCookies needs at least one
	 * earlier request.
	 */
	private Map<String, List<String>> responseHeaders;

	/**
	 * A null user agent leaves the field unset, and then no User-Agent header is sent.
	 */
	public HttpRequest(Activity activity, String userAgent) {
		this.activity = activity;
		if (userAgent != null)
			this.userAgent = userAgent;
	}

	/**
	 * After a request only one of the two fields is non-null, so at most one disconnect happens
	 * here.
	 */
	public void disconnect() {
		if (httpsConnection != null)
			httpsConnection.disconnect();
		else
			if (httpConnection != null)
				httpConnection.disconnect();
	}
	
	/**
	 * Returns the body, an empty string when the status is 400 or higher (the body is not read),
	 * or null on any exception; cookies shorter than 3 characters are not sent.
	 */
	public String request(String url, String method, String post, String cookies) {
		// Set before connecting, so even a failed request records its target; a 3xx Location
		// header replaces it below.
		lastUrl = url;

		StringBuilder sb = new StringBuilder();
		try {

			URL requestUrl = new URL(url);
			// Clearing the other field matters because applyExtraHeaders, disconnect and the
			// finally block each pick whichever field is non-null.
			if (URLUtil.isHttpsUrl(url)) {
				httpConnection = null;
				httpsConnection = (HttpsURLConnection) requestUrl.openConnection();
				httpsConnection.setConnectTimeout(connectTimeout);
				httpsConnection.setReadTimeout(readTimeout);
			} else {
				httpsConnection = null;
				httpConnection = (HttpURLConnection) requestUrl.openConnection();
				httpConnection.setConnectTimeout(connectTimeout);
				httpConnection.setReadTimeout(readTimeout);
			}

			// Must run after the connection opens; the later setRequestProperty calls overwrite
			// any extra header with the same name, such as Accept or User-Agent.
			applyExtraHeaders();
			
			if (httpsConnection != null) {

				// Send request headers, with user agent, referer and cookies when set
				httpsConnection.setInstanceFollowRedirects(true);
				httpsConnection.setRequestProperty("Accept", "*/*");
				if (userAgent != null) {
					httpsConnection.setRequestProperty("User-Agent", userAgent);
				}
				if (referer != null) {
					httpsConnection.setRequestProperty("Referer", referer);
				}
				// The 3-character minimum means "a=b" is sent but "a=" is not.
				if (cookies != null && cookies.length() >= 3) {
					httpsConnection.setRequestProperty("Cookie", cookies);
				}
				httpsConnection.setRequestMethod(method);
				
				// A body of 3 or more characters forces POST whatever method was passed in; a
				// shorter body is not sent, and the given method stands.
				if (post != null && post.length() >= 3) {
					httpsConnection.setRequestMethod("POST");
					httpsConnection.setDoOutput(true);
					httpsConnection.setUseCaches(false);
					OutputStreamWriter wr = new OutputStreamWriter(httpsConnection.getOutputStream());
					wr.write(post);
					wr.flush();
				}

				// This call sends the request and blocks, bounded by the timeouts, until the
				// status line arrives.
				int responseCode = httpsConnection.getResponseCode();

				// Redirects are followed automatically only within one protocol, so a 3xx that
				// still shows up here (for example https to http) has its Location kept in lastUrl
				// for the caller.
				if (responseCode >= 300 && responseCode < 400) {
					String potentialNewUrl = httpsConnection.getHeaderField("Location");
					if (potentialNewUrl != null) {
						lastUrl = potentialNewUrl;
						System.out.println("Last SSL URL: " + lastUrl);
					}
				}
				// Codes 100 to 399 have their body read; at 400 and above sb stays empty, so the
				// method returns "" rather than null.
				if (responseCode < 400) {
					BufferedInputStream bis = new BufferedInputStream(httpsConnection.getInputStream());
					BufferedReader br = new BufferedReader(new InputStreamReader(bis));
					String line = null;
					// readLine drops line terminators, so a body of "a\nb" comes back as "ab".
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
				}
			} else {

				// Send request headers, with user agent, referer and cookies when set
				httpConnection.setInstanceFollowRedirects(true);
				httpConnection.setRequestProperty("Accept", "*/*");
				if (userAgent != null) {
					httpConnection.setRequestProperty("User-Agent", userAgent);
				}
				if (referer != null) {
					httpConnection.setRequestProperty("Referer", referer);
				}
				if (cookies != null && cookies.length() >= 3) {
					httpConnection.setRequestProperty("Cookie", cookies);
				}
				httpConnection.setRequestMethod(method);
				
				if (post != null && post.length() >= 3) {
					httpConnection.setRequestMethod("POST");
					httpConnection.setDoOutput(true);
					httpConnection.setUseCaches(false);
					OutputStreamWriter wr = new OutputStreamWriter(httpConnection.getOutputStream());
					wr.write(post);
					wr.flush();
				}

				int responseCode = httpConnection.getResponseCode();

				if (responseCode >= 300 && responseCode < 400) {
					String potentialNewUrl = httpConnection.getHeaderField("Location");
					if (potentialNewUrl != null) {
						lastUrl = potentialNewUrl;
						System.out.println("Last HTTP URL: " + lastUrl);
					}
				}
				if (responseCode < 400) {
					BufferedInputStream bis = new BufferedInputStream(httpConnection.getInputStream());
					BufferedReader br = new BufferedReader(new InputStreamReader(bis));
					String line = null;
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// A return inside this block's catch replaces any pending result, so a failure while
			// reading headers or disconnecting makes the whole call return null.
			try {
				Map<String, List<String>> headerList = null;
				if (httpsConnection != null) {
					headerList = httpsConnection.getHeaderFields();
				} else {
					headerList = httpConnection.getHeaderFields();
				}
				// A null map keeps the headers of the previous request.
				if (headerList != null) {
					responseHeaders = headerList;
				}
				if (httpsConnection != null) {
					httpsConnection.disconnect();
				} else {
					httpConnection.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		return sb.toString();
	}
	
	/**
	 * Keeps only the name=value part of each Set-Cookie header, for example "id=7; Path=/" becomes
	 * "id=7; "; the result ends in "; " or is empty, and it fits the cookies parameter of request.
	 */
	public String getCookies() {
		StringBuilder sb = new StringBuilder();
		for (String key : responseHeaders.keySet()) {
			if ("Set-Cookie".equalsIgnoreCase(key)) {
				List<String> values = responseHeaders.get(key);
				for (String string : values) {
					sb.append((string.split(";\\s*"))[0] + "; ");
				}
			}
		}
		return sb.toString();
	}
	
	public String get(String url, String cookies) {
		return request(url, "GET", null, cookies);
	}
	
	public String post(String url, String post, String cookies) {
		return request(url, "POST", post, cookies);
	}

	/**
	 * Null is ignored, so once set the referer cannot be cleared through this setter.
	 */
	public void setReferer(String referer) {
		if (referer != null)
			this.referer = referer;
	}

	public String getLastUrl() {
		return lastUrl;
	}
	
	public void setUserAgent(String userAgent) {
		if (userAgent != null)
			this.userAgent = userAgent;
	}
	
	/**
	 * Null turns extra headers off for later requests.
	 */
	public void setExtraHeaders(String headers) {
		extraHeaders = headers;
	}
	
	/**
	 * index flips between 0 and 1 to pair tokens, and a property is set after every token, so a
	 * name is first set with the previous value and then overwritten; "A,1,B,2" ends as A: 1 and
	 * B: 2.
	 */
	public void applyExtraHeaders() {
		if (extraHeaders == null) {
			return;
		}
		
		String[] array = extraHeaders.split(",");
		String key = null;
		String value = null;
		int index = 0;
		
		for (String string : array) {
			
			if (index == 0) {
				key = string;
			} else {
				value = string;
			}
			
			index ^= 1;
			
			// Send extra headers
			if (httpsConnection != null) {
				httpsConnection.setRequestProperty(key, value);
			}
			if (httpConnection != null) {
				httpConnection.setRequestProperty(key, value);
			}
		}
	}
	
	/**
	 * Renders the same list as header lines: "A,1,B,2" gives "A: 1\r\nB: 2\r\n", and null gives
	 * "".
	 */
	public static String formatHeaders(String extraHeaders) {
		if (extraHeaders == null) {
			return "";
		}
		
		StringBuilder result = new StringBuilder();
		
		String[] array = extraHeaders.split(",");
		int index = 0;
		
		for (String string : array) {
			if (index == 0) {
				result.append(string);
				result.append(": ");
				index = 1;
			} else {
				result.append(string);
				result.append("\r\n");
				index = 0;
			}
		}
		
		return result.toString();
	}
}
