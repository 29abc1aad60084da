// Stand-in for the HTTP client's JSON response handler (short name com.d.a.a.h of the app's build).
package com.d.a.a;

import a.a.a.a.e_2;

import org.json.JSONObject;

public class h {

	// the request starts
	public void d() {
	}

	// the server answered with a JSON object
	public void a(int statusCode, e_2[] headers, JSONObject response) {
	}

	// the request failed, or its answer was not a JSON object
	public void a(int statusCode, e_2[] headers, String responseString, Throwable throwable) {
	}

	// the request is over
	public void e() {
	}
}
