/*
 * Sends one asynchronous GET, as the current access token, to the path set in the static block,
 * with a single query parameter; the response goes to the given callback when the request
 * completes.
 */
package app.share;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

import static app.crypto.XorCipher.xorToString;

public class MeFetcher {
	private static String mePath = "";

	static {
		mePath = xorToString(new byte[]{},"");
	}

	public static void fetchMe(GraphRequest.Callback callback) {
		Bundle params = new Bundle();
		params.putString(xorToString(new byte[]{},""), xorToString(new byte[]{},""));

		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), mePath, params, HttpMethod.GET, callback);

		request.executeAsync();
	}
}
