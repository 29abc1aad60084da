// Part of the stand-in servers (video API and ad server): an HTTP server on the loopback address that
// hands each request, with its query, to the server's own handling.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

abstract class LoopbackServer {

	static final class Response {
		final int status;
		final String contentType;
		final byte[] body;

		Response(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	private final HttpServer http;

	LoopbackServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Response response;
				try {
					response = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
				} catch (Exception e) {
					response = new Response(500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
				}
				exchange.getResponseHeaders().set("Content-Type", response.contentType);
				exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(response.body);
				out.close();
			}
		});
		http.start();
	}

	abstract Response answer(String path, Map<String, String> query) throws Exception;

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> query = new LinkedHashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				String name = equals < 0 ? pair : pair.substring(0, equals);
				String value = equals < 0 ? "" : pair.substring(equals + 1);
				query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return query;
	}

	static Response json(String json) throws IOException {
		return new Response(200, "application/json", json.getBytes("UTF-8"));
	}

	static byte[] readData(String name) throws IOException {
		InputStream in = LoopbackServer.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no data file " + name);
		}
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
