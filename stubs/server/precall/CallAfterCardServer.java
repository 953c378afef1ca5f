// Stand-in for the hang-up card service (precall Constant.URL_GET_CARD, NEW_BASE_URL +
// "callAfterCard/getByPhone", which precall.netReq.CallInfoHttp posts after a call): keeps the
// personal cards that numbers have set up (callName, company, department, duty ...), each with its
// card picture, which it serves itself (GET .../callAfterCard/image/<cardId>.png, a one-colour
// PNG). getByPhone answers the card of data.phone as {success, data: {type 0, dataObject}}, and
// {success false} for a number with no card. Started by the launcher (server.StandIns); tests put
// the cards in.
package server.precall;

import org.json.JSONObject;

import server.StandIns;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class CallAfterCardServer implements StandIns.Service {

	private static final String FOLDER = "/precall/sdk/callAfterCard/";

	private final StandIns standIns;
	private final Map<String, JSONObject> cards = new HashMap<String, JSONObject>();
	private int lastCard;

	public CallAfterCardServer(StandIns standIns) {
		this.standIns = standIns;
		standIns.route(FOLDER, this);
	}

	/** The card that phone set up (callName, company, department, duty ...); cardId, phone and cardUrl are set here. */
	public synchronized void putCard(String phone, JSONObject card) throws Exception {
		int id = ++lastCard;
		cards.put(phone, new JSONObject(card.toString()).put("cardId", id).put("phone", phone)
				.put("cardUrl", standIns.baseUrl() + FOLDER + "image/" + id + ".png"));
	}

	public synchronized StandIns.Reply serve(StandIns.Request request) throws Exception {
		String name = request.path.substring(FOLDER.length());
		if (name.equals("getByPhone")) {
			JSONObject data = new JSONObject(new String(request.body, "UTF-8")).optJSONObject("data");
			String phone = data == null ? "" : data.optString("phone");
			JSONObject card = cards.get(phone);
			JSONObject reply = card == null ? new JSONObject().put("success", false).put("message", "该号码没有名片")
					: new JSONObject().put("success", true).put("message", "")
							.put("data", new JSONObject().put("type", 0).put("dataObject", card));
			return StandIns.Reply.json(reply.toString());
		}
		int id = name.matches("image/\\d+\\.png") ? Integer.parseInt(name.substring(6, name.length() - 4)) : 0;
		if (id > 0 && id <= lastCard) {
			BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 40; y++) {
					image.setRGB(x, y, 0x204080 + id * 0x101010);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			return new StandIns.Reply(200, "image/png", png.toByteArray());
		}
		return new StandIns.Reply(404, "text/plain; charset=UTF-8", "no such card service".getBytes("UTF-8"));
	}
}
