/*
 * Publishes an Open Graph story without showing a dialog. send builds an object, wraps it in an
 * action, wraps that in share content, and passes the content to ShareApi.share. Success, cancel
 * and error are only written to the activity's log. Types are namespaced by _event: with "game",
 * "beat" and "level", the object type is "game:level" and the action type is "game:beat".
 */
package com.pelvarex.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;

import org.cocos2dx.cpp.AppActivity;

public class OpenGraphAndroid{

    public static void send(String _event, String _action, String _object, String _title, String _desc, String _url, String _image){


        // The object is stored in the action under the _object key, and _object is also the
        // preview property name, so these two must match.
        ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
                .putString("og:type", _event + ":" + _object)
                .putString("og:title", _title)
                .putString("og:description", _desc)
                .putString("og:url", _url)
                .putString("og:image","http://r.torsanex.com/r/YOUR_TORSANEX_GAME_ID/ios/iconopen.png").build();

// Create an action
        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType(_event + ":" + _action)
                .putObject(_object, object)
                .build();

// Create the content
        ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                .setPreviewPropertyName(_object)
                .setAction(action)
                .build();

// Share the content
            AppActivity._activity.logger("OG Sended...");
            // The share completes asynchronously and send returns nothing, so a caller cannot see
            // the outcome.
            ShareApi.share(content, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    AppActivity._activity.logger("OG Success: " + result);
                }

                @Override
                public void onCancel() {
                    AppActivity._activity.logger("OG Cancel");
                }

                @Override
                public void onError(FacebookException error) {
                    AppActivity._activity.logger("OG Error: " + error);
                }
            });

    }

}
