// Stand-in for the HTTP client (short name com.d.a.a.a of the app's build): a real HTTP GET with the
// parameters as the query; the handler hears start, success or failure, then finish, on the caller's thread.
package com.d.a.a;

import a.a.a.a.e_2;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class a_2 {

	public void a(Context context, String url, p params, h handler) {
		String address = url;
		if (!params.isEmpty()) {
			address += (url.contains("?") ? "&" : "?") + params;
		}
		handler.d();
		int status = 0;
		String body = null;
		e_2[] headers = new e_2[0];
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			try {
				status = connection.getResponseCode();
				InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
				body = in == null ? "" : read(in);
			} finally {
				connection.disconnect();
			}
			if (status >= 300) {
				throw new IOException("HTTP " + status + " from " + address);
			}
			handler.a(status, headers, new JSONObject(body));
		} catch (Exception e) {
			handler.a(status, headers, body, e);
		}
		handler.e();
	}

	private static String read(InputStream in) throws IOException {
		try {
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
