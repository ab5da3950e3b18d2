/*
 * Rewrites request URLs toward a configured server, fetches a URL's body as text, and formats
 * amounts with thousands separators. HttpGetData passes every URL through serverUrl first, so
 * setting the system property redirects every request without changing the URLs callers build.
 */
package onse.OnseCQ;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

// 서버 통신 및 공통 기능
public class Common {
	/** Java system property with the server's address (scheme://host:port); when set it replaces each URL's own. */
	public static final String SERVER_PROPERTY = "onsecq.server";

	/**
	 * The scheme and authority up to the first slash after them are swapped for the property's
	 * value, and path and query are kept; with the property unset or empty the URL comes back
	 * unchanged.
	 */
	public static String serverUrl(String sUrl) {
		String sServer = System.getProperty(SERVER_PROPERTY, "");
		if (sServer.equals("")) {
			return sUrl;
		}
		return sUrl.replaceFirst("^[A-Za-z]+://[^/]+", sServer);
	}

	// GET 요청 후 응답 본문을 응답이 지정한 문자셋으로 돌려준다. 실패하면 ""
	public String HttpGetData(String sUrl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(sUrl)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reading stops when read returns -1 at end of stream.
			for (int n = in.read(buf); n > 0; n = in.read(buf)) {
				out.write(buf, 0, n);
			}
			in.close();
			String sCharset = "UTF-8";
			String sType = conn.getContentType();
			// Lowercasing only locates the parameter, and the charset name is cut from the
			// original header text; with no charset, UTF-8 is used.
			if (sType != null && sType.toLowerCase().contains("charset=")) {
				sCharset = sType.substring(sType.toLowerCase().indexOf("charset=") + 8).trim();
			}
			return out.toString(sCharset);
		} catch (Exception e) {
			Log.e("Common", "HttpGetData : " + e.getClass().getSimpleName());
			return "";
		}
	}

	// 금액 천단위 콤마 ("1234567" -> "1,234,567")
	public static String formatAmt(String sAmt) {
		// Only whole numbers that fit a long are grouped, e.g. -5000 becomes -5,000; text such as
		// 12.5 or null fails to parse and is returned as given.
		try {
			return new DecimalFormat("#,##0").format(Long.parseLong(sAmt.trim()));
		} catch (NumberFormatException e) {
			return sAmt;
		}
	}
}
