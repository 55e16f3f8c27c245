/*
 * Callbacks for a background request: parsed JSON result, or error.
 */
package elrero.app.chat;

import java.util.EventListener;

import org.json.JSONObject;

public interface IAsyncFetchListener extends EventListener
{
	public void onComplete(JSONObject result);
	public void onError(Throwable e);
}
