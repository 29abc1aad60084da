// Stand-in for the HTTP client's request parameters (short name com.d.a.a.p of the app's build).
package com.d.a.a;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class p {

	// a parameter set again under the same name replaces the earlier value
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void a(String name, String value) {
		params.put(name, value);
	}

	public void a(String name, int value) {
		params.put(name, String.valueOf(value));
	}

	boolean isEmpty() {
		return params.isEmpty();
	}

	// the parameters as a URL query
	@Override
	public String toString() {
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				String value = param.getValue() == null ? "" : param.getValue();
				query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return query.toString();
	}
}
