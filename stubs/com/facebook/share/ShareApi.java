// Stand-in for the Facebook SDK's ShareApi (com.facebook.share). With no account signed in a share fails with an
// error; with one signed in (AccessToken.setCurrentAccessToken) the content is kept in sharedContents and the share
// succeeds with a new post id. Answers come on the main looper.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class ShareApi {
    public static final List<SharePhotoContent> sharedContents = Collections.synchronizedList(new ArrayList<SharePhotoContent>());

    private ShareApi() {
    }

    public static void share(final SharePhotoContent content, final FacebookCallback<Sharer.Result> callback) {
        final AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            sharedContents.add(content);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (token == null) {
                    callback.onError(new FacebookException("No account is signed in"));
                } else {
                    callback.onSuccess(new Sharer.Result(token.getUserId() + "_" + UUID.randomUUID()));
                }
            }
        });
    }
}
