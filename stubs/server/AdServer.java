// Stand-in for the ad SDK's ad server (an ad service: plain stand-in), run on loopback by the tests. From the
// data file ad-server.json it serves the creatives (/creative/<name>, with "{base}" in them made its own
// address), a creative's media (/media), its resource archive (/resources.zip, zipped on each request), and
// answers the tracking pings (/track/...). It keeps every request it was sent.
package server;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AdServer extends LoopbackServer {

	private final JSONObject data;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public AdServer() throws Exception {
		data = new JSONObject(new String(readData("ad-server.json"), "UTF-8"));
	}

	// the paths of the requests received so far
	public List<String> requests() {
		return requests;
	}

	@Override
	Response answer(String path, Map<String, String> query) throws Exception {
		requests.add(path);
		if (path.startsWith("/creative/") && data.getJSONObject("creatives").has(path.substring("/creative/".length()))) {
			String creative = data.getJSONObject("creatives").getJSONObject(path.substring("/creative/".length())).toString();
			return json(creative.replace("{base}", baseUrl()));
		} else if (path.equals("/media")) {
			return new Response(200, "video/mp4", data.getString("media").getBytes("UTF-8"));
		} else if (path.equals("/resources.zip")) {
			return new Response(200, "application/zip", zip(data.getJSONObject("resources")));
		} else if (path.startsWith("/track/")) {
			return new Response(200, "text/plain", new byte[0]);
		}
		return new Response(404, "text/plain", ("no " + path).getBytes("UTF-8"));
	}

	private static byte[] zip(JSONObject files) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (Iterator<String> names = files.keys(); names.hasNext(); ) {
			String name = names.next();
			zip.putNextEntry(new ZipEntry(name));
			zip.write(files.getString(name).getBytes("UTF-8"));
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}
}
