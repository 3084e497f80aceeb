// Stand-in for the Facebook SDK's share dialog (a service that can't be had here). It starts the
// Facebook share screen for result from the given activity with the link and quote, or the photo
// count, as extras; the result that the host delivers back through the app's onActivityResult
// decides: RESULT_OK shares, RESULT_CANCELED cancels, anything else fails. A photo without an
// image fails at once, as there is nothing to share.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.UUID;

public class ShareDialog {

    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final int REQUEST_CODE = 64207;

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Facebook share failed"));
            }
        });
    }

    public void show(ShareContent content) {
        Intent intent = new Intent(ACTION_SHARE);
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            intent.putExtra("link", String.valueOf(link.getContentUrl()));
            intent.putExtra("quote", link.getQuote());
        } else {
            SharePhotoContent photos = (SharePhotoContent) content;
            for (SharePhoto photo : photos.getPhotos()) {
                if (photo.getBitmap() == null) {
                    callback.onError(new FacebookException("a shared photo has no image"));
                    return;
                }
            }
            intent.putExtra("photos", photos.getPhotos().size());
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
