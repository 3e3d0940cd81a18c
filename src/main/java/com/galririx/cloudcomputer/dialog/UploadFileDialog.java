/*
 * Sends the app's log folder to the server. The constructor immediately starts a thread that zips
 * filesDir/log into filesDir/log/log.zip with CloudGameSDK.compress, even before the dialog is
 * shown. Pressing confirm waits for that thread on another worker thread, then startUpload sends
 * the zip through HttpClientManager.sendLog with the current user token. Every UI change is posted
 * through GlobalUtils' handler. After a successful upload the whole log folder is deleted,
 * including the zip; cancel only dismisses.
 */
package com.galririx.cloudcomputer.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.ToastUtil;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.Interface.IFileUploadListener;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.http.CloudGameSDK;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class UploadFileDialog extends BaseDialog1 {

    private Dialog dialog;
    private TextView mCancel;
    private TextView mSure;
    private ProgressBar mPb;
    /**
     * Started once in the constructor. The confirm path joins it, so the upload reads the zip only
     * after compression has finished.
     */
    private Thread mCompressThread;


    public UploadFileDialog(Context context) {
        super(context);
        mContext = context;
        View view = null;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_upload_file_layout, null);

        mCancel = view.findViewById(R.id.report_cancel);
        mSure = view.findViewById(R.id.report_sure);
        mPb = view.findViewById(R.id.pb_view);
        dialog = createDialog(view, Gravity.CENTER, false);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mCompressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CloudGameSDK.compress(mContext.getFilesDir().getPath() + "/log",
                            mContext.getFilesDir().getPath() + "/log/log.zip");
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed compression deletes any partial zip, so startUpload later finds no
                    // file and reports failure.
                    new File(mContext.getFilesDir().getPath() + "/log/log.zip").delete();
                }
            }
        });
        mCompressThread.start();

        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UtilTool.isFastDoubleClick()) {
                    return;
                }
                // Without a log folder there is nothing to send, so the dialog just closes.
                File file = new File(mContext.getFilesDir().getPath() + "/log");
                if (!file.exists()) {
                    dismiss();
                    return;
                }
                // The join happens on its own thread so waiting for compression does not block the
                // UI. If interrupted, it restores the interrupt flag and skips the upload.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mCompressThread.join();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            return;
                        }
                        startUpload();
                    }
                }).start();
            }
        });
    }

    private void check() {
        XXPermissions.with(mContext).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {

            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
            }
        });
    }

    /**
     * Runs on the worker thread that joined the compressor, so every toast, dismiss and progress
     * update is posted to the handler.
     */
    private void startUpload() {
        HttpClientManager httpClientManager = new HttpClientManager();
        File file = new File(mContext.getFilesDir().getPath() + "/log/log.zip");
        if(!file.exists()){
            GlobalUtils.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showShort(mContext, "上传失败");
                    dismiss();
                }
            });
            return;
        }
        httpClientManager.sendLog(UserManager.getSingUserManager().getToken(), file, new IFileUploadListener() {
            @Override
            public void onProgress(long currentLength, double precent) {
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        // precent is scaled by 100, so 0.42 becomes 42.
                        mPb.setProgress((int) (precent * 100));
                    }
                });
            }

            @Override
            public void onFinish(String result) {
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(mContext, "上传成功");
                        dismiss();
                    }
                });
                //上传成功删除日志文件 文件夹
                deleteAllFiles(new File(mContext.getFilesDir().getPath() + "/log"));
            }

            @Override
            public void onFail(String result) {
                // The failure body is parsed as JSON into a Result, and its message becomes the
                // toast text.
                Result result1 = GlobalUtils.getInstance().getGson().fromJson(result, new TypeToken<Result>(){}.getType());
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(mContext, result1.getMsg());
                        dismiss();
                    }
                });
            }
        });
    }

    //删除所有日志文件
    private void deleteAllFiles(File root) {
        // Deletes depth-first, removing each directory's children before the directory itself,
        // because File.delete does not remove a non-empty directory. An empty or unlistable
        // directory is deleted directly.
        if (root.isFile()) {
            root.delete();
            return;
        }
        if (root.isDirectory()) { // 判断是否为文件夹
            File files[] = root.listFiles();
            if (files != null && files.length != 0) {
                for (File f : files) {
                    deleteAllFiles(f);
                }
                root.delete();
            } else {
                root.delete();
            }
        }
    }


    @Override
    public void show() {
        // show and dismiss only act when the visible state would change, so repeated calls from
        // the callbacks do nothing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
