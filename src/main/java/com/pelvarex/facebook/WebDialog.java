package com.pelvarex.facebook;

import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;

public class WebDialog
{
    private static final int DEBUG = 2;
    private static final String TAG = "Screw.WebDialog";

    public static void show(final long requestCode, final String methodName,
                            final Bundle parameters)
    {
        // Create a game request content from the values in the Bundle parameter.
        GameRequestDialog dialog =new GameRequestDialog(Facebook.getActivity());
        // Missing "to", "message" or "data" keys in parameters give null values to the builder.
        GameRequestContent content = new GameRequestContent.Builder()
                .setTo(parameters.getString("to"))
                .setMessage(parameters.getString("message"))
                .setData(parameters.getString("data"))
                .build();
        // Now you present the dialog.
        dialog.show(content);

        // The result of the request dialog goes into the callback of the dialog,
        // delivered through the shared callback manager.
        dialog.registerCallback(Facebook.getCallback(),new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                // Success is reported as error code 0 with empty message and extra strings.
                nativeCompleteAppRequest(requestCode, 0, "", "");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                // The error code is the exception's hashCode, not a Facebook error number, so it
                // only tells that an error happened.
                nativeCompleteAppRequest(requestCode, error.hashCode(), error.getMessage(), "");
            }
        });
    }

    /**
     * Ignores requestCode and parameters and never calls nativeCompleteAppRequest, so no result
     * reaches native code.
     */
    public static void showInvite(final long requestCode, final String methodName,
                            final Bundle parameters) {

        String appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";

        // This image is displayed to users when they receive the app invite
        String previewImageUrl = "http://r.torsanex.com/r/YOUR_TORSANEX_GAME_ID/ios/bannerGameFacebook.png";

        // When the dialog cannot be shown, nothing happens and the caller is not told.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl).build();
            AppInviteDialog.show(Facebook.getActivity(), content);
        }
    }

    /**
     * requestCode is passed back unchanged so native code can match the result to its request.
     */
    private static native void nativeCompleteAppRequest(long requestCode, int errorCode, String errorMessage, String errorExtra);

}
