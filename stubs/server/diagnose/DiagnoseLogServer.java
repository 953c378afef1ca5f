// Stand-in for the problem-diagnosis log service at ServerUrls.NOTIFY_URL (/wap/notify.php): the
// feedback screen (SettingProblemDiagnoseActivity, ProblemDiagnoseManager.uploadFile) tells it
// that a report was started by posting the device's log file as multipart form data (file_key,
// device_id, from, version, client_id, id and the file). Keeps each upload's fields and log and
// answers {"result": "1"}; a post without a file is refused. Started by the launcher
// (server.StandIns).
package server.diagnose;

import org.json.JSONObject;

import server.StandIns;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DiagnoseLogServer implements StandIns.Service {

	/** One upload: its form fields and the log file's text. */
	public static final class Upload {
		public final Map<String, String> fields = new LinkedHashMap<String, String>();
		public String log;
	}

	private final List<Upload> uploads = new ArrayList<Upload>();

	public DiagnoseLogServer(StandIns standIns) {
		standIns.route("/wap/notify.php", this);
	}

	public synchronized List<Upload> uploads() {
		return new ArrayList<Upload>(uploads);
	}

	public synchronized StandIns.Reply serve(StandIns.Request request) throws Exception {
		String type = request.headers.get("content-type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		Upload upload = new Upload();
		if (b >= 0) {
			// ISO-8859-1 keeps every byte as one char
			String body = new String(request.body, StandardCharsets.ISO_8859_1);
			for (String part : body.split("--" + java.util.regex.Pattern.quote(type.substring(b + 9).trim()))) {
				int head = part.indexOf("\r\n\r\n");
				int name = part.indexOf("name=\"");
				if (head < 0 || name < 0 || name > head) {
					continue;
				}
				String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				String utf8 = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				if (part.substring(0, head).contains("filename=")) {
					upload.log = utf8;
				} else {
					upload.fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), utf8);
				}
			}
		}
		JSONObject reply = new JSONObject().put("id", upload.fields.get("id"));
		if (upload.log == null) {
			reply.put("error", new JSONObject().put("code", 400).put("message", "no log file"));
		} else {
			uploads.add(upload);
			reply.put("result", "1");
		}
		return StandIns.Reply.json(reply.toString());
	}
}
