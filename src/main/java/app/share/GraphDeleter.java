/*
 * Sends asynchronous DELETE Graph requests using the current access token. The static block
 * replaces both field initializers when the class loads, so delete always sees those computed
 * values.
 */
package app.share;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

import static app.crypto.XorCipher.xorToString;

public class GraphDeleter {
	private static String appPath = "";
	private static String appAlias = "app";

	static {
		appPath = xorToString(new byte[]{},"");
		appAlias = xorToString(new byte[]{},"");
	}

	public static void delete(String obj, GraphRequest.Callback callback) {
		// An obj equal to appAlias is sent to appPath; any other obj is appended to a fixed
		// prefix. A null obj throws NullPointerException here.
		String path = obj.equals(appAlias) ? appPath : xorToString(new byte[]{},"") + obj;
		GraphRequest deleteRequest = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), path, callback);
		deleteRequest.setHttpMethod(HttpMethod.DELETE);
		deleteRequest.executeAsync();
	}
}
