// The JSON side of the server stand-ins at the one address (server.StandIns): a subclass turns a
// request's target (path and query, after its folder) and body (unpacked when it is gzip data)
// into the JSON answer; its constructor routes its paths or methods to itself.
package server.sync;

import server.StandIns;

public abstract class LocalHttpServer implements StandIns.Service {

	protected final StandIns standIns;
	private final String folder;

	/** A stand-in whose own paths follow folder (e.g. "/iclear"; "" for none). */
	protected LocalHttpServer(StandIns standIns, String folder) {
		this.standIns = standIns;
		this.folder = folder;
	}

	/** The stand-ins' address, the folder and path. */
	protected String address(String path) {
		return standIns.baseUrl() + folder + path;
	}

	/** The JSON answer to a POST of body to target (path and query). */
	protected abstract String answer(String target, byte[] body) throws Exception;

	public StandIns.Reply serve(StandIns.Request request) throws Exception {
		return StandIns.Reply.json(answer(request.target.substring(folder.length()), StandIns.gunzipIfNeeded(request.body)));
	}
}
