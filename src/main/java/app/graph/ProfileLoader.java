/*
 * Builds a Graph request callback that turns a response's JSON payload into one UserProfile and
 * hands it to the ProfileListener. A JSONException is swallowed, so the listener then receives
 * null, the same as for a missing payload. Each response produces exactly one listener call.
 */
package app.graph;

import android.net.Uri;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model2.UserProfile;
import static app.crypto.XorCipher.xorToString;

public class ProfileLoader {
	private ProfileListener listener;
	private GraphRequest.Callback requestCallback;

	public ProfileLoader(ProfileListener listener) {
		this.listener = listener;
		this.requestCallback = new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				// Starts as null so that a parse failure in the try block falls through to
				// onProfileLoaded(null).
				UserProfile profile = null;
				try {
					JSONObject payload = response.getJSONObject();
					if (payload == null) {
						listener.onProfileLoaded(null);
						return;
					}
					profile = parseProfile(payload);
				} catch (JSONException e) { }

				listener.onProfileLoaded(profile);
			}
		};
	}

	private UserProfile parseProfile(JSONObject data) throws JSONException {
		// The picture URL sits two objects deep; if either level or the final key is missing,
		// getJSONObject or getString throws and the profile is lost.
		String pictureUrl = data.getJSONObject(xorToString(new byte[]{},"")).getJSONObject(xorToString(new byte[]{},"")).getString(xorToString(new byte[]{},""));
		Uri pictureUri = Uri.parse(pictureUrl);
		String name = data.getString(xorToString(new byte[]{},""));

		String id = data.getString(xorToString(new byte[]{},""));
		// Email is the only optional field here; absent means null, while every other key must be
		// present.
		String email = data.has(xorToString(new byte[]{},"")) ? data.getString(xorToString(new byte[]{},"")) : null;
		StringBuilder aboutBuilder = new StringBuilder();

		// The about text is a prefix followed by one line per favorite, each line being two values
		// joined by a separator and ending in a newline. For example, two favorites give the
		// prefix plus two newline-terminated lines. get returns an Object, which append converts
		// with toString.
		JSONArray favorites = data.getJSONObject(xorToString(new byte[]{},"")).getJSONArray(xorToString(new byte[]{},""));
		aboutBuilder.append(xorToString(new byte[]{},""));
		for(int i = 0; i < favorites.length(); ++i) {
			aboutBuilder.append(favorites.getJSONObject(i).get(xorToString(new byte[]{},"")));
			aboutBuilder.append(xorToString(new byte[]{},""));
			aboutBuilder.append(favorites.getJSONObject(i).get(xorToString(new byte[]{},"")));
			aboutBuilder.append("\n");
		}
		String about = aboutBuilder.toString();

		return new UserProfile(pictureUri, pictureUrl, name, id, email, about);
	}

	public GraphRequest.Callback getRequestCallback() {
		return requestCallback;
	}

	public interface ProfileListener {
		public void onProfileLoaded(UserProfile user);
	}
}
