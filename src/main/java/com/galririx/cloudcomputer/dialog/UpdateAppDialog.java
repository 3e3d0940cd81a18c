/*
 * Shows an app-update prompt and, once the user agrees, downloads the new package on a background
 * thread and hands it to the system installer. The constructor inflates one layout that holds a
 * prompt panel (view4) and a progress panel (view3). It then picks the texts from isForcedUpdate.
 * Clicking but1 swaps the panels and runs a DownloadRunnable on a new Thread. That runnable saves
 * the response body to a file and posts progress, success or failure messages to the main-looper
 * handler, which either installs the file or shows the error, and in both cases dismisses the
 * dialog.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galririx.cloudcomputer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateAppDialog extends BaseDialog implements View.OnClickListener {
    private Dialog dialog = null;
    private View view4 = null;
    private View view3 = null;
    private TextView textMsg = null;
    private TextView but1 = null, but2 = null;
    private ProgressBar pbView = null;
    private DownloadRunnable downloadRunnable = null;
    /**
     * When true, the second button kills the whole process instead of only closing the dialog.
     */
    private boolean isForcedUpdate;
    private String url = null;

    /**
     * Bound to the main looper, so the worker thread's messages update the progress bar, toasts
     * and dialog on the UI thread. arg1 carries a 0–100 percent; obj carries the saved file path
     * on success or a ready-to-show text on failure.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloadRunnable.MSG_TYPE_PROGRESS: {
                    pbView.setProgress(msg.arg1);
                    break;
                }
                case DownloadRunnable.MSG_TYPE_SUCCESS: { //下载成功
                    Toast.makeText(mContext, mContext.getString(R.string.TEXT_17) + msg.obj, Toast.LENGTH_LONG).show();
                    dismiss();
                    installApk((String) msg.obj);
                    break;
                }
                case DownloadRunnable.MSG_TYPE_FAIL: { //下载失败
                    String s = (String) msg.obj;
                    Toast.makeText(mContext, s, Toast.LENGTH_LONG).show();
                    dismiss();
                    break;
                }
            }
        }
    };

    /**
     * The url is only stored here. A malformed value surfaces later as a MalformedURLException
     * inside the runnable and is reported as a failed download.
     */
    public UpdateAppDialog(Activity activity, boolean isForcedUpdate, String url) {
        super(activity);
        this.isForcedUpdate = isForcedUpdate;
        this.url = url;

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_update_app_layout, null);
        view4 = view.findViewById(R.id.view_4);
        view3 = view.findViewById(R.id.view_3);
        pbView = view3.findViewById(R.id.pb_view);

        textMsg = view4.findViewById(R.id.text_msg);
        but1 = view4.findViewById(R.id.but_1);
        but1.setOnClickListener(this);
        but2 = view4.findViewById(R.id.but_2);
        but2.setOnClickListener(this);

        dialog = createDialog(view);

        // Both branches give but1 the same label (TEXT_19); only the message and the second
        // button's label depend on the forced flag.
        if (isForcedUpdate) {
            textMsg.setText(mContext.getString(R.string.TEXT_18));
            but1.setText(mContext.getString(R.string.TEXT_19));
            but2.setText(mContext.getString(R.string.TEXT_154));
        } else {
            textMsg.setText(mContext.getString(R.string.TEXT_20));
            but1.setText(mContext.getString(R.string.TEXT_19));
            but2.setText(mContext.getString(R.string.TEXT_21));
        }
    }

    @Override
    public void show() {
        // Both show and dismiss check isShowing first, so the handler calling dismiss after the
        // dialog is already closed does nothing.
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

    @Override
    public void onClick(View v) {
        // Listeners are set only on but1 and but2, so the else branch is the but2 (decline) case.
        if (v.getId() == R.id.but_1) {
            startDownloadFile();
        } else {
            if (!isForcedUpdate) {
                dismiss();
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    private void startDownloadFile() {
        // Hiding view4 also hides but1, so this dialog cannot start a second download while one is
        // running.
        view4.setVisibility(View.GONE);
        view3.setVisibility(View.VISIBLE);
        downloadRunnable = new DownloadRunnable(handler, url);
        new Thread(downloadRunnable).start();
    }

    /**
     * From API 24 (N) on, a content URI from FileProvider (authority from TEXT_22) is used and
     * read permission is granted to the receiving app. Earlier versions get a plain file URI plus
     * FLAG_ACTIVITY_NEW_TASK. Both paths use TEXT_23 as the MIME type.
     */
    public void installApk(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(mContext, mContext.getString(R.string.TEXT_22), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, mContext.getString(R.string.TEXT_23));
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), mContext.getString(R.string.TEXT_23));
        }
        mContext.startActivity(intent);
    }

    /**
     * Non-static inner class, so run() reads the outer dialog's mContext for the file name and
     * message texts.
     */
    private class DownloadRunnable implements Runnable {

        public static final int MSG_TYPE_PROGRESS = 1; //下载进度
        public static final int MSG_TYPE_SUCCESS = 2; //下载完成
        public static final int MSG_TYPE_FAIL = 3; //下载失败

        Handler handler;
        String urlString;
        /**
         * Checked after each read and in the completion test. If it is false, the loop stops and
         * the result is reported with TEXT_27 instead of success.
         */
        public boolean isload = true;

        public DownloadRunnable(Handler handler, String urlString) {
            this.handler = handler;
            this.urlString = urlString;
        }

        @Override
        public void run() {

            String fileName = mContext.getString(R.string.TEXT_24);
            // If createNewFile fails, the error is only printed; the FileOutputStream below
            // creates the file itself.
            File sdCardDir = mContext.getExternalFilesDir(null);
            File file = new File(sdCardDir, fileName);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            HttpURLConnection connection = null;
            try {
                URL url = new URL(urlString);
                //打开http连接
                connection = (HttpURLConnection) url.openConnection();
                // Any status other than 200 is reported as a failure whose text is TEXT_25
                // followed by the numeric code.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    /**
                     * @value {is} 输入流，保存从服务器获取的数据
                     * @value {contentLength}，文件的大小，可以在HttpURLConnection的response header中获取
                     * @value {fos} 文件输出流，用来生成apk文件到sdk。
                     * @value{buffer} 每次从流中读取 缓存数据量大小
                     */
                    InputStream is = connection.getInputStream();
                    // HttpURLConnection returns -1 here when the server gives no length (or the
                    // length exceeds Integer.MAX_VALUE).
                    int contentLength = connection.getContentLength();
                    FileOutputStream fos = null;
                    int total = 0;
                    try {
                        // Opened without append, so a file left by an earlier attempt is truncated
                        // and rewritten.
                        fos = new FileOutputStream(file);
                        byte[] buffer = new byte[4096];
                        int len;
                        // The read runs before the isload test, so when stopping, the last chunk
                        // read is not written.
                        while ((len = is.read(buffer)) != -1 && isload) {
                            fos.write(buffer, 0, len);
                            total += len;
                            float i = total;
                            Message message = new Message();
                            message.what = MSG_TYPE_PROGRESS;//发消息设置进度条进度
                            // Because i is a float, the division is not truncated. For example,
                            // 2048 of 8192 bytes gives 0.25 * 100 = 25. With no known length,
                            // progress stays at 0.
                            message.arg1 = contentLength > 0 ? (int) (((i / contentLength)) * 100) : 0;
                            handler.sendMessage(message);
                        }
                    } finally {
                        // The nested finally closes the output file even if closing the input
                        // stream throws.
                        try {
                            is.close();
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                        }
                    }
                    // A download counts as complete when the bytes read equal the header length,
                    // or when no length was given and reading was not stopped. A 10000-byte header
                    // with a stream ending at 6000 goes to the else branch.
                    if (total == contentLength || (contentLength < 0 && isload)) {//如果计算获得的文件大小与response header中获取的文件大小数值一致（或未提供大小且读取完毕），则判定为下载完整。
                        Message message = new Message();
                        message.what = MSG_TYPE_SUCCESS;
                        message.obj = file.getPath();
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = MSG_TYPE_FAIL;
                        // TEXT_26 means the stream ended short; TEXT_27 means reading was stopped
                        // through isload.
                        if (isload) {
                            message.obj = mContext.getString(R.string.TEXT_26);
                        } else {
                            message.obj = mContext.getString(R.string.TEXT_27);
                        }
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = new Message();
                    message.what = MSG_TYPE_FAIL;
                    message.obj = mContext.getString(R.string.TEXT_25) + connection.getResponseCode();
                    handler.sendMessage(message);
                }
            } catch (MalformedURLException e) {
                // Both exception paths send the exception's toString as the failure text, which
                // the handler shows in a toast before dismissing.
                e.printStackTrace();
                Message message = new Message();
                message.what = MSG_TYPE_FAIL;
                message.obj = e.toString();
                handler.sendMessage(message);

            } catch (IOException e) {
                e.printStackTrace();
                Message message = new Message();
                message.what = MSG_TYPE_FAIL;
                message.obj = e.toString();
                handler.sendMessage(message);
            } finally {
                // Runs on success and on caught failures alike, releasing the connection.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
