// Stand-in for the number-mark (HMT) service that the number-mark SDK reaches (HmtServer.serverUrl,
// HmtLocalStore.updateUrl: ServerUrls.BASE_URL + "/hmt"): keeps the marks users gave numbers
// (number -> mark -> how many users). POST /hmt/number/query {"number"} answers the number's most
// given mark {"number","type":1,"mark","count"} ({} when it has none); GET /hmt/library offers the
// library of marked numbers ("version\naddress", the version counting the changes of the marks) and
// GET /hmt/library/<version> is that library, a line "number\ttype\tmark\tcount" a number. Started by
// the launcher (server.StandIns); tests put marks through it.
package server.hmt;

import org.json.JSONObject;

import server.StandIns;

import java.util.LinkedHashMap;
import java.util.Map;

public class HmtNumberServer implements StandIns.Service {

	private final StandIns standIns;
	/** number -> mark -> how many users gave it */
	private final Map<String, Map<String, Integer>> marks = new LinkedHashMap<String, Map<String, Integer>>();
	private int version;

	public HmtNumberServer(StandIns standIns) {
		this.standIns = standIns;
		standIns.route("/hmt/", this);
	}

	/** count more users marked the number (digits, no country prefix) with mark. */
	public synchronized void addMark(String number, String mark, int count) {
		Map<String, Integer> given = marks.get(number);
		if (given == null) {
			given = new LinkedHashMap<String, Integer>();
			marks.put(number, given);
		}
		given.put(mark, (given.containsKey(mark) ? given.get(mark) : 0) + count);
		version++;
	}

	public synchronized StandIns.Reply serve(StandIns.Request request) throws Exception {
		String path = request.path.substring("/hmt".length());
		if (path.equals("/number/query")) {
			String number = new JSONObject(new String(StandIns.gunzipIfNeeded(request.body), "UTF-8")).optString("number");
			Map.Entry<String, Integer> top = top(number);
			JSONObject answer = new JSONObject();
			if (top != null) {
				answer.put("number", number).put("type", 1).put("mark", top.getKey()).put("count", top.getValue());
			}
			return StandIns.Reply.json(answer.toString());
		}
		if (path.equals("/library")) {
			String v = String.format("%08d", version);
			return text(v + "\n" + standIns.baseUrl() + "/hmt/library/" + v);
		}
		if (path.startsWith("/library/")) {
			StringBuilder lines = new StringBuilder();
			for (String number : marks.keySet()) {
				Map.Entry<String, Integer> top = top(number);
				lines.append(number).append('\t').append(1).append('\t').append(top.getKey()).append('\t')
						.append(top.getValue()).append('\n');
			}
			return text(lines.toString());
		}
		return new StandIns.Reply(404, "text/plain; charset=UTF-8", "no such path".getBytes("UTF-8"));
	}

	private Map.Entry<String, Integer> top(String number) {
		Map.Entry<String, Integer> top = null;
		Map<String, Integer> given = marks.get(number);
		for (Map.Entry<String, Integer> e : given == null ? new LinkedHashMap<String, Integer>().entrySet() : given.entrySet()) {
			if (top == null || e.getValue() > top.getValue()) {
				top = e;
			}
		}
		return top;
	}

	private static StandIns.Reply text(String body) throws Exception {
		return new StandIns.Reply(200, "text/plain; charset=UTF-8", body.getBytes("UTF-8"));
	}
}
