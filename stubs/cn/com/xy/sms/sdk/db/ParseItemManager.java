/*
 * Stand-in for the SMS-parse host SDK's pattern store (not in this tree). It serves the patterns
 * of the rule plug-ins' templates from the data file parse_pattern.txt beside this class on the
 * class path (src/main/resources): one template a line, "sceneId<TAB>matchId<TAB>type<TAB>regex";
 * blank lines and lines starting with "#" are skipped.
 */
package cn.com.xy.sms.sdk.db;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class ParseItemManager {
	private static Map<String, String> patterns;

	/** The pattern of one template, or null when the store has none. */
	public static synchronized String getParsePatternString(String sceneId, String matchId, int type) {
		if (patterns == null) {
			patterns = load();
		}
		return patterns.get(sceneId + "\t" + matchId + "\t" + type);
	}

	private static Map<String, String> load() {
		Map<String, String> map = new HashMap<String, String>();
		InputStream in = ParseItemManager.class.getResourceAsStream("parse_pattern.txt");
		if (in == null) {
			return map;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] f = line.split("\t", 4);
				if (f.length == 4 && !line.startsWith("#")) {
					map.put(f[0] + "\t" + f[1] + "\t" + f[2].trim(), f[3]);
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
