// Stand-in for the Webtrends data collector (com.d.a.storage.ConfigKey.DC_URL, ServerUrls.BASE_URL +
// "/webtrends/v1"; the SDK posts to <wt_dc_url>/<wt_dc_dcsid>/events): accepts each POST with 200
// and keeps its path (after /webtrends) and body (the API 2 JSON batch of events) in memory.
// Started by the launcher (server.StandIns).
package server.webtrends;

import server.StandIns;

import java.util.ArrayList;
import java.util.List;

public class CollectorServer implements StandIns.Service {
	/** "path body" of each post received, in order */
	private final List<String> posts = new ArrayList<String>();

	public CollectorServer(StandIns standIns) {
		standIns.route("/webtrends/", this);
	}

	public synchronized List<String> posts() {
		return new ArrayList<String>(posts);
	}

	public synchronized StandIns.Reply serve(StandIns.Request request) throws Exception {
		posts.add(request.target.substring("/webtrends".length()) + " " + new String(request.body, "UTF-8"));
		return StandIns.Reply.json("{}");
	}
}
