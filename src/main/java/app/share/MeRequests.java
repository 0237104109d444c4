/*
 * Static helpers that act as the current access token. fetchMe sends a GET with one fixed
 * parameter and postMessage sends a POST carrying the text, both to a single path fixed when the
 * class loads. shareImage instead publishes a photo through ShareApi. Each returns at once and
 * reports only through its callback.
 */
package app.share;

import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import static app.crypto.XorCipher.xorToString;

/**
 * Encapsulates Graph API Interaction
 */
public class MeRequests {
	private static String mePath = "";

	static {
		mePath = xorToString(new byte[]{},"");
	}

	/**
	 * Make an Graph API request.
	 * @param callback The callback accepting response.
	 */
	public static void fetchMe(GraphRequest.Callback callback) {
		Bundle params = new Bundle();
		params.putString(xorToString(new byte[]{},""), xorToString(new byte[]{},""));

		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), mePath, params, HttpMethod.GET, callback);

		request.executeAsync();
	}

	/**
	 * Post a new message
	 * @param message Text for the post
	 * @param callback Callback accepting the response
	 */
	public static void postMessage(String message, GraphRequest.Callback callback) {
		Bundle params = new Bundle();
		// Uses the same path as fetchMe; only the HTTP method and the parameter carrying the
		// caller's text differ, so both calls target one endpoint.
		params.putString(xorToString(new byte[]{},""), message);

		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), mePath, params, HttpMethod.POST, callback);
		request.executeAsync();
	}

	public static void shareImage(Uri uri, FacebookCallback<Sharer.Result> callback) {
		// The photo points to the image by its Uri through setImageUrl instead of carrying bitmap
		// data, and the content holds exactly one photo.
		SharePhoto photo = new SharePhoto.Builder().setImageUrl(uri).build();
		SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
		ShareApi.share(content, callback);
	}
}
