// Stand-in for the yellow pages' data service (com.zentezo.yellowpage.data.DataModel, at
// Constants.SERVER_URL = ServerUrls.BASE_URL + "/yellowpage-data/api"; the app's preference
// asp_yp_config/serverUrl, which ConfigManager reads first, is written by nothing). Keeps in memory a
// catalogue that a test fills: catalogs, services, the common numbers of the whole
// country and the listings of each city, the provinces with their cities, each number's account,
// and the searches and usage logs the app sends. GET index (catalogs, services, common numbers and
// each catalog's service order), numbers (each catalog's number order), cities; these answer 404
// while nothing is published, so the app keeps its shipped index. ads: an ad service, none to show.
// search?page=&keyword=&city=&sort=: 40 a page (pages 0 and 1 are the first), the common numbers
// and the city's listings whose name or phone holds the keyword, newest first for sort=update.
// hotwords?city=: the keywords searched most in that city. balance?phone= and flow?phone=: the
// number's account (404 for a number it does not know). POST logs: the usage log's lines, kept.
// Started by the launcher (server.StandIns).
package server.yellowpage;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandIns;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YellowPageServer implements StandIns.Service {

	private static final String PATH = "/yellowpage-data/api/";
	private static final int PAGE_SIZE = 40;

	private final JSONArray catalogs = new JSONArray();
	private final JSONArray services = new JSONArray();
	/** every number, oldest first; a listing carries its "city" */
	private final List<JSONObject> numbers = new ArrayList<JSONObject>();
	private final Map<Integer, JSONObject> provinces = new LinkedHashMap<Integer, JSONObject>();
	private final Map<String, String> balances = new HashMap<String, String>();
	private final Map<String, JSONObject> dataPlans = new HashMap<String, JSONObject>();
	/** city -> keyword -> how often searched */
	private final Map<String, Map<String, Integer>> searched = new HashMap<String, Map<String, Integer>>();
	private final List<String> logs = new ArrayList<String>();

	public YellowPageServer(StandIns standIns) {
		standIns.route(PATH, this);
	}

	/** A catalog under parentId ("0": on the home page). */
	public synchronized void catalog(String id, String name, String parentId) throws Exception {
		catalogs.put(new JSONObject().put("id", id).put("name", name).put("parentId", parentId));
	}

	/** A service of the catalog (type e.g. yecx: balance, llcx: data usage); quick ones show on the home page. */
	public synchronized void service(String id, String name, String type, String catalogId, boolean quick) throws Exception {
		services.put(new JSONObject().put("id", id).put("name", name).put("type", type).put("catalogId", catalogId)
				.put("quick", quick ? "1" : "0"));
	}

	/** A number of the catalog: a common number of the whole country (city null) or a listing of the city. */
	public synchronized void number(String pageId, String name, String catalogId, String city, String... phones) throws Exception {
		numbers.add(new JSONObject().put("pageId", pageId).put("name", name).put("catalogId", catalogId)
				.put("phones", new JSONArray(phones)).putOpt("city", city));
	}

	/** A province, or a municipality, which has no cities of its own. */
	public synchronized void province(int id, String name, boolean municipality) throws Exception {
		provinces.put(id, new JSONObject().put("id", id).put("name", name).put("type", municipality ? 1 : 0)
				.put("cities", new JSONArray()));
	}

	public synchronized void city(int provinceId, int id, String name) throws Exception {
		provinces.get(provinceId).getJSONArray("cities").put(new JSONObject().put("id", id).put("name", name));
	}

	/** The number's balance in yuan, e.g. "12.50". */
	public synchronized void balance(String phone, String yuan) {
		balances.put(phone, yuan);
	}

	/** The number's data plan: sum and used in unit (e.g. MB). */
	public synchronized void dataPlan(String phone, String name, String sum, String used, String unit) throws Exception {
		dataPlans.put(phone, new JSONObject().put("name", name).put("sum", sum).put("used", used).put("unit", unit));
	}

	/** The usage-log lines the app uploaded, in order. */
	public synchronized List<String> logs() {
		return new ArrayList<String>(logs);
	}

	public synchronized StandIns.Reply serve(StandIns.Request request) throws Exception {
		String call = request.path.substring(PATH.length());
		Map<String, String> query = query(request.target);
		if (call.equals("index") && catalogs.length() > 0) {
			JSONObject order = new JSONObject();
			for (int i = 0; i < services.length(); i++) {
				JSONObject s = services.getJSONObject(i);
				order.append(s.getString("catalogId"), s.getString("id"));
			}
			JSONArray common = new JSONArray();
			for (JSONObject n : numbers) {
				if (!n.has("city")) {
					common.put(n);
				}
			}
			return json(new JSONObject().put("catalogs", catalogs).put("services", services).put("numbers", common)
					.put("index", order));
		}
		if (call.equals("numbers") && catalogs.length() > 0) {
			JSONObject order = new JSONObject();
			for (JSONObject n : numbers) {
				if (!n.has("city")) {
					order.append(n.getString("catalogId"), n.getString("pageId"));
				}
			}
			return json(new JSONObject().put("index", order));
		}
		if (call.equals("cities") && !provinces.isEmpty()) {
			return json(new JSONObject().put("provinces", new JSONArray(provinces.values())));
		}
		if (call.equals("ads")) {
			return json(new JSONObject().put("ads", new JSONArray()));
		}
		if (call.equals("search")) {
			return search(query);
		}
		if (call.equals("hotwords")) {
			final Map<String, Integer> counts = searched.containsKey(city(query.get("city")))
					? searched.get(city(query.get("city"))) : new HashMap<String, Integer>();
			List<String> words = new ArrayList<String>(counts.keySet());
			Collections.sort(words, (a, b) -> counts.get(b) - counts.get(a));
			return json(new JSONObject().put("words", new JSONArray(words.subList(0, Math.min(10, words.size())))));
		}
		if (call.equals("balance") && balances.containsKey(query.get("phone"))) {
			return json(new JSONObject().put("balance", balances.get(query.get("phone"))));
		}
		if (call.equals("flow") && dataPlans.containsKey(query.get("phone"))) {
			JSONObject plan = dataPlans.get(query.get("phone"));
			BigDecimal sum = new BigDecimal(plan.getString("sum"));
			BigDecimal used = new BigDecimal(plan.getString("used"));
			return json(new JSONObject(plan.toString()).put("residual", plain(sum.subtract(used).max(BigDecimal.ZERO)))
					.put("outOfPackage", plain(used.subtract(sum).max(BigDecimal.ZERO))));
		}
		if (call.equals("logs")) {
			for (String line : new String(request.body, "UTF-8").split("\n")) {
				if (line.trim().length() > 0) {
					logs.add(line.trim());
				}
			}
			return json(new JSONObject().put("lines", logs.size()));
		}
		return new StandIns.Reply(404, "text/plain; charset=UTF-8", "nothing here".getBytes("UTF-8"));
	}

	private StandIns.Reply search(Map<String, String> query) throws Exception {
		String keyword = query.containsKey("keyword") ? query.get("keyword").trim() : "";
		String city = city(query.get("city"));
		int page = query.containsKey("page") ? Math.max(1, Integer.parseInt(query.get("page"))) : 1;
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject n : numbers) {
			boolean here = !n.has("city") || city(n.getString("city")).equals(city);
			boolean holds = n.getString("name").contains(keyword);
			for (int i = 0; i < n.getJSONArray("phones").length(); i++) {
				holds |= n.getJSONArray("phones").getString(i).contains(keyword);
			}
			if (here && holds && keyword.length() > 0) {
				found.add(n);
			}
		}
		if ("update".equals(query.get("sort"))) {
			Collections.reverse(found);
		}
		if (page == 1 && keyword.length() > 0) {
			if (!searched.containsKey(city)) {
				searched.put(city, new HashMap<String, Integer>());
			}
			Map<String, Integer> counts = searched.get(city);
			counts.put(keyword, counts.containsKey(keyword) ? counts.get(keyword) + 1 : 1);
		}
		int from = Math.min((page - 1) * PAGE_SIZE, found.size());
		return json(new JSONObject().put("total", found.size())
				.put("data", new JSONArray(found.subList(from, Math.min(from + PAGE_SIZE, found.size())))));
	}

	/** The city's name without the "市" that the app sometimes leaves off. */
	private static String city(String name) {
		name = name == null ? "" : name.trim();
		return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}

	private static String plain(BigDecimal value) {
		return value.stripTrailingZeros().toPlainString();
	}

	private static Map<String, String> query(String target) throws Exception {
		Map<String, String> values = new HashMap<String, String>();
		int q = target.indexOf('?');
		for (String pair : q < 0 ? new String[0] : target.substring(q + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return values;
	}

	private static StandIns.Reply json(JSONObject body) {
		return StandIns.Reply.json(body.toString());
	}
}
