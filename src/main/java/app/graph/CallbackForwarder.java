/*
 * Adapts a GraphRequest.Callback to a ResponseListener: the callback built in the constructor
 * hands every completed response, success or error, straight to the listener unchanged.
 */
package app.graph;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

/**
 * Helper class to simplify forwarding of callbacks.
 */
public class CallbackForwarder {
	private GraphRequest.Callback requestCallback;

	public CallbackForwarder(ResponseListener listener) {
		// Created once per instance, so getRequestCallback returns this same callback object on
		// every call.
		this.requestCallback = new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				listener.onResponse(response);

			}
		};
	}

	public GraphRequest.Callback getRequestCallback() {
		return requestCallback;
	}

	public interface ResponseListener {
		public void onResponse(GraphResponse response);
	}
}
