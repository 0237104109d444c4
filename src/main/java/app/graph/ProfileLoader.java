package app.graph;

import android.net.Uri;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model2.UserProfile;
import strings.StringDecoder;

public class ProfileLoader {
	private ProfileListener listener;
	private GraphRequest.Callback requestCallback;

	public ProfileLoader(ProfileListener listener) {
		this.listener = listener;
		this.requestCallback = new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				UserProfile profile = null;
				try {
					JSONObject payload = response.getJSONObject();
					if (payload == null) {
						return;
					}
					profile = parseProfile(payload);
				} catch (JSONException e) { }

				listener.onProfileLoaded(profile);
			}
		};
	}

	private UserProfile parseProfile(JSONObject data) throws JSONException {
		String pictureUrl = data.getJSONObject(StringDecoder.decode(new byte[]{},"")).getJSONObject(StringDecoder.decode(new byte[]{},"")).getString(StringDecoder.decode(new byte[]{},""));
		Uri pictureUri = Uri.parse(pictureUrl);
		String name = data.getString(StringDecoder.decode(new byte[]{},""));

		String id = data.getString(StringDecoder.decode(new byte[]{},""));
		String email = data.has(StringDecoder.decode(new byte[]{},"")) ? data.getString(StringDecoder.decode(new byte[]{},"")) : null;
		StringBuilder aboutBuilder = new StringBuilder();

		JSONArray favorites = data.getJSONObject(StringDecoder.decode(new byte[]{},"")).getJSONArray(StringDecoder.decode(new byte[]{},""));
		aboutBuilder.append(StringDecoder.decode(new byte[]{},""));
		for(int i = 0; i < favorites.length(); ++i) {
			aboutBuilder.append(favorites.getJSONObject(i).get(StringDecoder.decode(new byte[]{},"")));
			aboutBuilder.append(StringDecoder.decode(new byte[]{},""));
			aboutBuilder.append(favorites.getJSONObject(i).get(StringDecoder.decode(new byte[]{},"")));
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
