package app.share;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

import strings.StringDecoder;

public class MeFetcher {
	private static String mePath = "";

	static {
		mePath = StringDecoder.decode(new byte[]{},"");
	}

	public static void fetchMe(GraphRequest.Callback callback) {
		Bundle params = new Bundle();
		params.putString(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""));

		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), mePath, params, HttpMethod.GET, callback);

		request.ro();
	}
}
