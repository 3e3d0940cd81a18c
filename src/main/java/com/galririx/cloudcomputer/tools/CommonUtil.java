package com.galririx.cloudcomputer.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class CommonUtil {

    private static final String TAG = "CommonUtil";

    /**
     * Money text with two decimals, cut off rather than rounded so that a shown balance is never
     * more than the real one: 45.559 gives "45.55", 3 gives "3.00".
     */
    public static String getString(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.DOWN).toPlainString();
    }

    /**
     * Saves the bitmap as a JPEG in the app's pictures folder, tells the media scanner about it and
     * shows a toast with the outcome. Returns false for a null or recycled bitmap or a write error.
     */
    public static boolean saveBitmap2file(Bitmap bitmap, Context context) {
        if (bitmap == null || bitmap.isRecycled()) {
            ToastUtil.showShort(context, "保存失败");
            return false;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            ToastUtil.showShort(context, "保存失败");
            return false;
        }
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            Log.d(TAG, "saveBitmap2file failed: " + e);
            ToastUtil.showShort(context, "保存失败");
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "saveBitmap2file: " + file.getAbsolutePath());
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        ToastUtil.showShort(context, "保存成功");
        return true;
    }
}
