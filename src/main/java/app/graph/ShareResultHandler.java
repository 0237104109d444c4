/*
 * Wraps one ShareCompleteListener in two callbacks: one for Graph requests and one for ShareApi
 * results. Any completed Graph request, whatever its outcome, and any successful share both call
 * onShareComplete.
 */
package app.graph;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.share.Sharer;

public class ShareResultHandler {
	private GraphRequest.Callback requestCallback;
	private FacebookCallback<Sharer.Result> shareCallback;

	public ShareResultHandler(ShareCompleteListener listener) {
		requestCallback = new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				listener.onShareComplete();
			}
		};

		shareCallback = new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				listener.onShareComplete();
			}

			// A cancelled or failed share reaches neither branch of the listener, so the caller
			// gets no call at all in those cases.
			@Override
			public void onCancel() {

			}

			@Override
			public void onError(FacebookException error) {

			}
		};
	}

	public GraphRequest.Callback getRequestCallback() {
		return requestCallback;
	}

	public FacebookCallback<Sharer.Result> getShareCallback() {
		return shareCallback;
	}

	public interface ShareCompleteListener {
		public void onShareComplete();
	}
}
