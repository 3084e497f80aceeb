/*
 * Wraps the Facebook SDK login and share dialogs behind a lazily created singleton that reports
 * each outcome through FaceBookListener. facebookInit must run before facebookLogin, which throws
 * otherwise; it creates the static CallbackManager on which login and both share methods register
 * their callbacks. The host activity must forward its onActivityResult calls to this object so
 * that manager can pass dialog results to those callbacks. A successful login waits for a current
 * Profile if none exists yet, then reports a JSON string holding the user id, access token and
 * name.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONObject;

public class FacebookExternalInterface {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static FacebookExternalInterface mLoginInterface = null;
    /**
     * Set only by facebookInit; facebookLogin refuses to run while it is false.
     */
    private boolean isInit = false;
    /**
     * Replaced on every facebookInit call, so callbacks registered on an earlier manager stop
     * receiving the results that onActivityResult forwards.
     */
    public static CallbackManager callbackManager;
    private String TAG = "facebook";
    /**
     * Kept in a field so the anonymous tracker can reach itself and stop after its first profile
     * change.
     */
    private ProfileTracker mProfileTracker;

    private FacebookExternalInterface() {

    }

    public static FacebookExternalInterface getInstance() {
        if (mLoginInterface == null) {
            mLoginInterface = new FacebookExternalInterface();
        }
        return mLoginInterface;
    }

    /**
     * Must be called before facebookLogin; the share methods also register their callbacks on the
     * manager created here.
     */
    public void facebookInit(Context context) {
        callbackManager = CallbackManager.Factory.create();
        isInit = true;
    }
    /**
     * Starts the login flow asking for public profile and email read permissions and registers the
     * result callback on the shared manager; results arrive only once the activity forwards
     * onActivityResult.
     */
    public void facebookLogin(final FaceBookListener listener, Activity activity) {
        if (isInit == false) {
            throw new RuntimeException("facebook has not init");
        }
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final com.facebook.login.LoginResult loginResult) {
                        // With no current profile yet, a tracker waits for the next profile
                        // change, reports with the new profile, then stops so it reports only
                        // once.
                        if (Profile.getCurrentProfile() == null) {
                            mProfileTracker = new ProfileTracker() {
                                @Override
                                protected void onCurrentProfileChanged(Profile profile, Profile profile2) {
                                    onLoginResult(loginResult, profile2, listener);
                                    mProfileTracker.stopTracking();
                                }
                            };
                            mProfileTracker.startTracking();
                        } else {
                            Profile profile = Profile.getCurrentProfile();
                            onLoginResult(loginResult, profile, listener);
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.e(TAG, "LocalLogin - onCancel");
                        listener.onCancel();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        // The error detail is only logged; the listener always gets an empty
                        // string.
                        listener.onFail("");
                        Log.e(TAG, "LocalLogin - onError: " + e.getMessage() + "\n " + e.toString());
                    }
                });
    }

    /**
     * Builds {"userId", "access_token", "nick_name"} from the profile and current access token; a
     * null profile, or any exception while building (such as a null current access token), is
     * reported as onFail with an empty string.
     */
    private void onLoginResult(final com.facebook.login.LoginResult loginResult, final Profile profile, FaceBookListener listener) {
        Log.d(TAG, "profile:" + profile);
        if (profile != null) {

            try {
                JSONObject data = new JSONObject();
                data.put("userId",profile.getId()); // get userId
                data.put("access_token",AccessToken.getCurrentAccessToken().getToken()); // get access_token
                data.put("nick_name",profile.getName()); // get nickName
                listener.onSuccess(data.toString());

            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail("");
            }
        } else {
            listener.onFail("");
        }
    }
    public void facebookLogout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Shares a link with shareContent as the quote; imageUrl and shareTitle are only logged. Each
     * call creates a new dialog and registers another callback on the shared manager.
     */
    public void facebookShareUrl(Activity activity, String shareUrl, String imageUrl, String shareContent, String shareTitle, final FaceBookListener listener){
        Log.d("facebook", "facebookShareUrl:" + shareUrl+";imageUrl:" + imageUrl+";shareContent:" + shareContent+";shareTitle:" + shareTitle);
        ShareDialog shareDialog = new ShareDialog(activity);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                Log.d(TAG, "share cancel");
                listener.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "share onError:" + error);
                listener.onFail("");
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "share onSuccess:" + result);
                listener.onSuccess("");
            }
        });

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareUrl))
                .setQuote(shareContent)
                .build();

        shareDialog.show(content);
    }

    /**
     * Requests the storage write permission, then shares one photo decoded from the app's assets
     * at path.
     */
    public void facebookSharePicture(Activity activity, String path, final FaceBookListener listener){
        Log.d("facebook", "facebookSharePicture:" + path);

        PermissionUtils.requestPermission(activity);
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                listener.onSuccess("");
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("facebook", "facebookSharePicture exception:" + error);
                listener.onFail("");
            }
        });

        // If the asset cannot be opened or decoded, the bitmap passed here is null.
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(getImageFromAssetsFile(activity, path))
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        shareDialog.show(content);
    }

    /**
     * Decodes a bitmap from a path relative to the assets root; returns null when the asset cannot
     * be opened or decoded.
     */
    private Bitmap getImageFromAssetsFile(Context context, String path) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(path);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }
    /**
     * Hosts must call this from their activity's onActivityResult; before facebookInit there is no
     * manager and the call does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Decodes a bitmap from a file path and closes the buffered stream before the file stream;
     * returns null if the file cannot be opened.
     */
    private Bitmap getBitmapFromSD(String imagepath){
        Log.d("facebook", "Bitmap imagePath:" + imagepath);
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        Bitmap bp = null;
        try {
            fis = new FileInputStream(imagepath);
            bis = new BufferedInputStream(fis);
            bp = BitmapFactory.decodeStream(bis);
        }catch(IOException e) {
            return null;
        }finally{
            try {
                if(bis != null) bis.close();
                if(fis != null) fis.close();
            } catch (IOException e) {
                // a failed close discards the decoded bitmap
                bp = null;
            }
        }
        return bp;
    }

}
