// Stand-in for the voicemail account service (JSON-RPC 2.0 vmessage/status/get at
// ServerUrls.pimRpcUrlLegacy, call.tips.VmessageStatusHelper; vmessage/give/experience at
// ServerUrls.VOICE_MAIL_URL, voicemail.VoiceMailActivity.GiveExperienceTask): the voicemail is a
// paid operator service and its free trial a month of it that billing grants, which is not rebuilt:
// both methods answer the signed-in user's trial state as one with no trial and none on offer
// (usertype "0", no servicetrialend, type "1"; type "2" would offer one), so the app offers no
// trial and its voicemail screens go on to the order state (stubs/server/vvm). Unknown sessions
// (StandIns.accounts) get error 106. Started by the launcher (server.StandIns).
package server.vmessage;

import org.json.JSONObject;

import server.StandIns;
import server.sync.LocalHttpServer;

public class VmessageServer extends LocalHttpServer {

	public VmessageServer(StandIns standIns) {
		super(standIns, "");
		standIns.route("/pim/jsonrpc.php", this, "vmessage/status/get");
		standIns.route("/voicemail/jsonrpc_api.php", this, "vmessage/give/experience");
	}

	@Override
	protected String answer(String target, byte[] body) throws Exception {
		JSONObject request = new JSONObject(new String(body, "UTF-8"));
		JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
		JSONObject params = request.optJSONObject("params");
		if (params == null || standIns.accounts.userId(params.optString("session")) == null) {
			return reply.put("error", new JSONObject().put("code", 106).put("message", "session invalid")).toString();
		}
		return reply.put("result", new JSONObject().put("usertype", "0").put("servicetrialend", "").put("type", "1"))
				.toString();
	}
}
