// Stand-in for the cloud card avatar store: avatar/upload.json at ServerUrls.avatarBaseUrl (the
// card editor, EditCloudContactActivity.uploadAvatar: JSON with the session and the picture as
// Base64 file_content) keeps the picture of the signed-in user under a new avatar id and answers
// {"result": {"avatar_id"}}; avatar/download at ServerUrls.storeUrl (the cloud-card sync,
// ICloudContactManager.downloadAvatars: JSON with avatar_ids) answers a zip that holds each known
// avatar as <avatar_id>.jpg (an empty body where none is known). Started by the launcher (server.StandIns).
package server.avatar;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandIns;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AvatarServer implements StandIns.Service {

	private final StandIns standIns;
	/** avatar id -> the picture */
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	/** avatar id -> the user who uploaded it */
	private final Map<String, String> owners = new HashMap<String, String>();
	private int lastId;

	public AvatarServer(StandIns standIns) {
		this.standIns = standIns;
		standIns.route("/avatar/avatar/upload.json", this);
		standIns.route("/store/avatar/download", this);
	}

	/** Keeps picture as an avatar of the session's user; returns its id, null for a session no one opened. */
	public synchronized String upload(String session, byte[] picture) {
		String user = standIns.accounts.userId(session);
		if (user == null) {
			return null;
		}
		String id = "a" + ++lastId;
		pictures.put(id, picture);
		owners.put(id, user);
		return id;
	}

	/** The picture of an avatar id, or null. */
	public synchronized byte[] picture(String avatarId) {
		return pictures.get(avatarId);
	}

	/** The user who uploaded the avatar, or null. */
	public synchronized String owner(String avatarId) {
		return owners.get(avatarId);
	}

	public synchronized StandIns.Reply serve(StandIns.Request request) throws Exception {
		JSONObject p = new JSONObject(new String(StandIns.gunzipIfNeeded(request.body), "UTF-8"));
		if (request.path.endsWith("/upload.json")) {
			String id = upload(p.optString("session"), Base64.getDecoder().decode(p.optString("file_content")));
			JSONObject reply = new JSONObject().put("id", p.opt("id"));
			if (id == null) {
				reply.put("error", new JSONObject().put("code", 401).put("message", "请先登录"));
			} else {
				reply.put("result", new JSONObject().put("avatar_id", id));
			}
			return StandIns.Reply.json(reply.toString());
		}
		JSONArray ids = p.optJSONArray("avatar_ids");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		int found = 0;
		for (int i = 0; ids != null && i < ids.length(); i++) {
			byte[] picture = pictures.get(ids.optString(i));
			if (picture != null) {
				zip.putNextEntry(new ZipEntry(ids.optString(i) + ".jpg"));
				zip.write(picture);
				zip.closeEntry();
				found++;
			}
		}
		if (found > 0) {
			// a zip needs an entry; none known: an empty answer
			zip.close();
		}
		return new StandIns.Reply(200, "application/zip", out.toByteArray());
	}
}
