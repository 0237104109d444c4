/*
 * Builds a Graph request callback that reads an array from the response's JSON payload, turns each
 * element into a Post through parsePost, and gives the collected list to the PostListCallback. A
 * null payload or any JSONException is reported to the listener as null instead of a list, so the
 * listener hears back once per response either way.
 */
package app.graph;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model2.Post;
import static app.crypto.XorCipher.xorToString;

/**
 * Turns a Graph API response into a list of posts.
 */
public class PostListLoader {
	/**
	 * The list lives as long as the loader: a second response handled by the same instance appends
	 * to the posts of earlier ones, and the same list object is passed again.
	 */
	private ArrayList<Post> posts;
	private PostListCallback listener;
	private GraphRequest.Callback requestCallback;

	public PostListLoader(PostListCallback listener) {
		this.posts = new ArrayList<>();
		this.listener = listener;
		this.requestCallback = new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				try {
					JSONObject payload = response.getJSONObject();
					// Without a JSON body there is nothing to parse, so the listener is told null
					// and the method stops before reading the array.
					if(payload == null) {
						listener.onPostsLoaded(null);
						return;
					}
					JSONArray data = payload.getJSONArray(xorToString(new byte[]{84,7,22,85},""));
					for(int i = 0; i < data.length(); ++i) {
						JSONObject post = data.getJSONObject(i);
						Post p = parsePost(post);
						if(p != null) {
							posts.add(p);
						}
					}
				} catch (JSONException e) {
					listener.onPostsLoaded(null);
					return;
				}
				listener.onPostsLoaded(posts);
			}
		};
	}

	/**
	 * The first two fields are optional and become null when their key is absent; every other key
	 * is required, and a missing one throws JSONException, which fails the whole response. The
	 * last two values come from a nested object rather than the post itself.
	 */
	private Post parsePost(JSONObject jsonObject) throws JSONException {
		String message = jsonObject.has(xorToString(new byte[]{},"")) ?
				jsonObject.getString(xorToString(new byte[]{}, "")) : null;
		String link = jsonObject.has(xorToString(new byte[]{},"")) ?
				jsonObject.getString(xorToString(new byte[]{}, "")) : null;
		String author = jsonObject.getString(xorToString(new byte[]{}, ""));
		String id = jsonObject.getString(xorToString(new byte[]{}, ""));
		JSONObject fromObject = jsonObject.getJSONObject(xorToString(new byte[]{}, ""));
		String updatedTime = fromObject.getString(xorToString(new byte[]{}, ""));
		String type = fromObject.getString(xorToString(new byte[]{}, ""));
		return new Post(message, author, id, link, updatedTime, type);
	}

	public GraphRequest.Callback getRequestCallback() {
		return requestCallback;
	}

	public interface PostListCallback {
		public void onPostsLoaded(List<Post> posts);
	}
}
