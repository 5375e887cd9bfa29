/*
 * Static helper that shares images and links to Facebook, Google+ and Twitter for one activity and
 * reports outcomes to a single ShareListener. init must run first: it stores the activity and
 * builds the Facebook dialog and callback manager that the share methods and onActivityResult use.
 * The image share methods return silently when the path is null, the file is missing or no content
 * Uri can be made for it. Without a session they start a sign-in instead of sharing. Results come
 * back through onActivityResult for Google+ and Facebook, and through a broadcast receiver
 * registered on the first Twitter share.
 */
package com.quanorix.firebaselib.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.quanorix.firebaselib.listener.ShareListener;
import com.quanorix.firebaselib.login.FacebookLoginer;
import com.quanorix.firebaselib.login.TwitterLoginer;
import com.quanorix.firebaselib.util.FileUtils;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.File;

public class FirebaseShare {
    /**
     * Request code that onActivityResult matches to report a Google+ share result.
     */
    private static final int G_PLUS_SHARE_REQUEST_CODE = 666;
    private static Activity mActivity;
    private static ShareDialog shareDialog;
    private static CallbackManager callbackManager;
    private static BroadcastReceiver receiver;
    private static ShareListener mShareListener;


    /**
     * Shares the image only when a Facebook access token exists and the dialog can show photo
     * content. Without a token it starts sign-in, and the share is not repeated afterwards, so the
     * caller must call again.
     */
    public static void facebookShare(String path) {
        if (path == null) {
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        // mActivity stays null until init runs, so calling this before init throws
        // NullPointerException here.
        Uri uri = FileUtils.getImageContentUri(mActivity.getApplicationContext() , file);
        if (uri == null)
            return;
        if (AccessToken.getCurrentAccessToken() != null) {
            try {
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    SharePhoto photo = new SharePhoto.Builder()
                            .setImageUrl(uri)
                            .build();
                    SharePhotoContent content = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();

                    shareDialog.show(content);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            new FacebookLoginer().signIn(mActivity);
        }
    }


    /**
     * Link share with no file checks; the outcome reaches the listener through the callback
     * registered in initFacebook.
     */
    public static void facebookShare(String text, String link) {
        if (AccessToken.getCurrentAccessToken() != null) {
            try {
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                            .setQuote(text)
                            .setContentUrl(Uri.parse(link))
                            .build();

                    shareDialog.show(shareLinkContent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            new FacebookLoginer().signIn(mActivity);
        }
    }

    /**
     * Text and link are joined with a newline: content "Hi" and link "L" give "Hi\nL", and a null
     * content gives "null\nL".
     */
    public static void googleShare(String content, String path, String link) {
        if (path == null) {
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Uri imgUri = FileUtils.getImageContentUri(mActivity.getApplicationContext(), file);
        if (imgUri == null)
            return;

        try {
            Intent shareIntent = new PlusShare.Builder(mActivity.getApplicationContext())
                    .setType("text/plain")
                    .setText(content + "\n" + link)
                    .setStream(imgUri)
                    .getIntent();

            // The result comes back to the host activity, which must pass it to onActivityResult
            // with request code 666.
            mActivity.startActivityForResult(shareIntent, G_PLUS_SHARE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity.getApplicationContext(), "You haven't installed google+ on your device", Toast.LENGTH_SHORT).show();
        }
    }

    public static void init(Activity activity) {
        FirebaseShare.mActivity = activity;
        initFacebook();
    }

    /**
     * The dialog is bound to the activity given to init. Its outcome reaches the listener only
     * after the host's results are fed through callbackManager in onActivityResult.
     */
    private static void initFacebook() {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(mActivity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (mShareListener != null) {
                    mShareListener.onSuccess();
                }
            }

            @Override
            public void onCancel() {
                if (mShareListener != null) {
                    mShareListener.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (mShareListener != null) {
                    mShareListener.onError();
                }
            }
        });

    }

    /**
     * Must be called from the host activity's onActivityResult. For code 666, RESULT_OK reports
     * success, RESULT_CANCELED reports cancel and any other code reports an error. Every result,
     * whatever its code, is also passed to the Facebook callback manager and to a new Twitter auth
     * client.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == G_PLUS_SHARE_REQUEST_CODE){
            if (resultCode == Activity.RESULT_OK){
                if (mShareListener != null) {
                    mShareListener.onSuccess();
                }
            }else if (resultCode == Activity.RESULT_CANCELED){
                if (mShareListener != null) {
                    mShareListener.onCancel();
                }
            }else {
                if (mShareListener != null) {
                    mShareListener.onError();
                }
            }
        }

        try {
            // callbackManager is null before init; the resulting exception is caught and only
            // printed.
            callbackManager.onActivityResult(requestCode, resultCode, data);

            // twitter share
            TwitterAuthClient client = new TwitterAuthClient();
            client.onActivityResult(requestCode, resultCode, data);

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    private static void registerBroadcastReceiver() {

        try {
            receiver = new TweetUploadReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS");
            intentFilter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE");

            // Registered on the application, so a later init with another activity can still
            // unregister it.
            mActivity.getApplicationContext().registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setOnShareListener(ShareListener listener) {
        mShareListener = listener;
    }


    /**
     * Maps the Twitter composer's broadcasts to the listener: the success action reports success,
     * the failure action reports an error, and any other action reports cancel.
     */
    private static class TweetUploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {


            if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
                if (null != mShareListener){
                    mShareListener.onSuccess();
                }
                final Long tweetId = intent.getExtras().getLong("EXTRA_TWEET_ID");

            } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {

                if (null != mShareListener){
                    mShareListener.onError();
                }
                final Intent retryIntent = intent.getExtras().getParcelable("EXTRA_RETRY_INTENT");

            } else {// user cancel
                if (null != mShareListener){
                    mShareListener.onCancel();
                }
            }
        }
    }

    /**
     * With an active Twitter session, it registers the upload receiver once and then opens the
     * composer with the text, link and image. Without a session it starts the Twitter sign-in, and
     * the share is not repeated afterwards.
     */
    public static void twitterShare(String content, String path, String link) {

        if (path == null) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        Uri uri = FileUtils.getImageContentUri(mActivity.getApplicationContext(), file);
        if (uri == null)
            return;

        TwitterSession twitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (twitterSession != null) {

            // The null check keeps the receiver from being registered twice.
            // unregisterBroadcastReceiver clears the field, so the next share registers a new one.
            if (receiver == null) {
                registerBroadcastReceiver();
            }

            try {
                // Text is built as in googleShare, content and link on separate lines; the upload
                // outcome arrives later through TweetUploadReceiver.
                Intent intent = new ComposerActivity.Builder(mActivity.getApplicationContext())
                        .session(twitterSession)
                        .text(content + "\n" + link)
                        .image(uri)
                        .createIntent();
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mActivity.getApplicationContext(), "You haven't installed twitter on your device", Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                // login
                new TwitterLoginer().signIn(mActivity);
            }catch (ActivityNotFoundException e) {
                Toast.makeText(mActivity.getApplicationContext(), "You haven't installed twitter on your device", Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * receiver is cleared only when unregistering succeeds, so after a failure a later call tries
     * again with the same receiver.
     */
    public static void unregisterBroadcastReceiver() {
        if (receiver != null){
            try {
                mActivity.getApplicationContext().unregisterReceiver(receiver);
                receiver = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
