// Stand-in for the Facebook SDK's direct share (no Facebook service here): the result names the
// story that was built.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareOpenGraphContent;

public class ShareApi {
    public static void share(ShareOpenGraphContent content, FacebookCallback<Sharer.Result> callback) {
        callback.onSuccess(new Sharer.Result(content.toString()));
    }
}
