/*
 * Wraps one Tencent SDK instance, made from the application context, for QQ sign-in and for
 * sharing either a local picture or a link. Both share paths fill a Bundle with their own keys and
 * add the app's label as the app name. They then meet in share, which sets the QZone flag from the
 * type and sends through one listener that only logs the outcome. A picture is first written as a
 * JPEG to a single fixed file in the cache folder, and that file's path goes into the Bundle.
 */
package com.galririx.cloudcomputer.thirdpartyplatform;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * QQ sign-in and share through the Tencent SDK. Results reach the activity's onActivityResult,
 * which hands them to Tencent.onActivityResultData with its own listener. Type 0 shares to a QQ
 * chat, 1 to QZone.
 */
public class QQPlatform {

    private static final String TAG = "QQPlatform";
    public static final String APP_ID = "YOUR_QQ_APP_ID";

    private Context mContext;
    private Tencent mTencent;

    public QQPlatform(Context context) {
        // The application context is kept so this long-lived object does not hold on to an
        // activity; the activity passed to each call is used only for that call.
        mContext = context.getApplicationContext();
        mTencent = Tencent.createInstance(APP_ID, mContext);
    }

    /**
     * Starts QQ sign-in. True when it was started; the answer goes to listener.
     */
    public boolean loginToQQ(Activity activity, IUiListener listener) {
        // Any return value other than 0 gives false; the sign-in result itself only arrives later
        // through listener.
        int ret = mTencent.login(activity, "all", listener);
        Log.d(TAG, "loginToQQ ret=" + ret);
        return ret == 0;
    }

    /**
     * Shares a picture, saved to the cache folder first.
     */
    public void shareToQQ(int type, Activity activity, Bitmap bitmap) {
        // A null or recycled bitmap, or a failed write, gives a null path, and the share is
        // dropped without any call to the listener.
        String path = saveImage(bitmap);
        if (path == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, path);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getAppName());
        share(type, activity, params);
    }

    /**
     * Shares a link.
     */
    public void shareToQQ(int type, Activity activity, String url, String title, String content) {
        // Passing a null picture address means no image URL key is put in the Bundle.
        shareToQQ1(type, activity, url, title, content, null);
    }

    /**
     * Shares a link with a picture address (may be null).
     */
    public void shareToQQ1(int type, Activity activity, String url, String title, String content, String imgUrl) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        if (imgUrl != null) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl);
        }
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getAppName());
        share(type, activity, params);
    }

    private void share(int type, Activity activity, Bundle params) {
        // Only type 1 opens the QZone page; every other value, not just 0, shares to a chat with
        // the QZone entry hidden.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT,
                type == 1 ? QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN : QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        // Callers get nothing back here; the outcome reaches mShareListener only after the
        // activity passes its result on.
        mTencent.shareToQQ(activity, params, mShareListener);
    }

    private String getAppName() {
        // The label from the manifest is sent as the app name with every share.
        return mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
    }

    private String saveImage(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // Each call writes the same file name, so a new share picture replaces the previous one.
        File file = new File(mContext.getCacheDir(), "qq_share.jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90; the stream is closed in finally on both the success and the
            // failure path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.d(TAG, "saveImage failed: " + e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Field initialisers run before the constructor body, so this listener exists before any share
     * call can use it.
     */
    private IUiListener mShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Log.d(TAG, "share onComplete");
        }

        @Override
        public void onError(UiError uiError) {
            Log.d(TAG, "share onError " + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "share onCancel");
        }
    };
}
