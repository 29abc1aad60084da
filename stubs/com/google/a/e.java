// Stand-in for Gson under the short name com.google.a.e of the app's build: hands on to the real Gson.
package com.google.a;

import com.google.gson.Gson;

public class e {

	private final Gson gson = new Gson();

	public <T> T a(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

	public String a(Object value) {
		return gson.toJson(value);
	}
}
