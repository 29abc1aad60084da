// Stand-in for the app's video API server, run on loopback by the tests and the start command. It answers
// from the data file videos.json: pages of videos for the page index sent under the blank name "", the
// related videos (tag=related), the apps list (tag=demoapps), and device registration (tag=add), which it
// keeps while it runs. It serves its own placeholder thumbnail, thumb.png. The related videos are the data's
// "related" list: the app sends the video's id under the blank name, and the fetch id sent next under the
// same name replaces it, so no id reaches the server.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class VideoApiServer extends LoopbackServer {

	private final JSONObject data;
	private final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public VideoApiServer() throws Exception {
		data = new JSONObject(new String(readData("videos.json"), "UTF-8"));
	}

	// the registrations received so far, each with the parameters it was sent
	public List<Map<String, String>> registrations() {
		return registrations;
	}

	@Override
	Response answer(String path, Map<String, String> query) throws Exception {
		if (path.endsWith("/thumb.png")) {
			return new Response(200, "image/png", readData("thumb.png"));
		}
		String tag = query.containsKey("tag") ? query.get("tag") : "";
		if (tag.equals("related")) {
			return json(related().toString());
		} else if (tag.equals("demoapps")) {
			return json(apps().toString());
		} else if (tag.equals("add")) {
			registrations.add(query);
			return json(new JSONObject().put("status", "200").toString());
		}
		return json(page(Integer.parseInt(query.get(""))).toString());
	}

	private JSONObject page(int index) throws Exception {
		JSONArray videos = data.getJSONArray("videos");
		int size = data.getInt("pageSize");
		JSONArray items = new JSONArray();
		for (int i = index * size; i < Math.min(videos.length(), (index + 1) * size); i++) {
			items.put(video(videos.getJSONObject(i)));
		}
		Object next = index * size < videos.length() ? (Object) (index + 1) : "";
		return new JSONObject().put("status", "200").put("next", next).put("data", items);
	}

	private JSONObject related() throws Exception {
		JSONArray ids = data.getJSONArray("related");
		JSONArray videos = data.getJSONArray("videos");
		JSONArray items = new JSONArray();
		for (int i = 0; i < videos.length(); i++) {
			JSONObject video = videos.getJSONObject(i);
			for (int j = 0; j < ids.length(); j++) {
				if (ids.getString(j).equals(video.getString("id"))) {
					items.put(video(video));
				}
			}
		}
		return new JSONObject().put("status", "200").put("data", items);
	}

	// only the keys the app reads; the blank key "" carries the video's id
	private JSONObject video(JSONObject video) throws Exception {
		return new JSONObject()
				.put("", video.getString("id"))
				.put("title", video.getString("title"))
				.put("description", video.getString("description"))
				.put("thumbnil", baseUrl() + "/thumb.png");
	}

	private JSONObject apps() throws Exception {
		JSONArray apps = data.getJSONArray("apps");
		JSONArray items = new JSONArray();
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			items.put(new JSONObject()
					.put("", app.getString("id"))
					.put("name", app.getString("name"))
					.put("package_name", app.getString("package_name"))
					.put("link", app.getString("link"))
					.put("image", baseUrl() + "/thumb.png")
					.put("live", app.getString("live")));
		}
		return new JSONObject().put("status", "200").put("data", items);
	}
}
