/*
 * Offers an app update in a dialog and, if the user accepts, downloads the package and launches
 * the system installer. The confirm button first asks for storage permissions, and it starts the
 * download only when all of them are granted. DownloadRunnable then streams the file on a new
 * thread and reports progress, failure or success as messages to a main-looper Handler. That
 * Handler moves the progress bar, shows toasts, closes the dialog and, on success, passes the
 * saved path to installApk. In a forced update the secondary button ends the process instead of
 * closing the dialog.
 */
package com.galririx.cloudcomputer.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.constraint.Group;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.tools.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class NUpdateAppDialog extends BaseDialog implements View.OnClickListener {
    private TextView mVersionName;
    private TextView mUpdateInfo;
    private TextView mSize;
    private TextView mCancelText;
    private TextView mSureText;
    /**
     * Set in the constructor; it decides both the label and the action of the secondary button.
     */
    private boolean isForcedUpdate;
    private Group mGroup;
    private Dialog dialog=null;
    private ProgressBar pbView=null;
    private DownloadRunnable downloadRunnable=null;
    private String url=null;
    public NUpdateAppDialog(Activity context, String url, String version_name, String size, String info, boolean isForcedUpdate){
        super(context);
        this.isForcedUpdate=isForcedUpdate;
        this.url=url;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_nupdate_app_layout,null);
        mVersionName=(TextView) view.findViewById(R.id.u_name);
        mUpdateInfo=(TextView)view.findViewById(R.id.u_info);
        mSize=(TextView)view.findViewById(R.id.u_size);
        mCancelText=(TextView)view.findViewById(R.id.u_cancel);
        mSureText=(TextView)view.findViewById(R.id.u_sure);
        pbView=(ProgressBar)view.findViewById(R.id.pb_view);
        mGroup=(Group)view.findViewById(R.id.group);
        // Labels read "version:" and "resource size:", followed by the values as passed in.
        mVersionName.setText(String.format("版本号:%s",version_name));
        mSize.setText(String.format("资源大小: %s",size));
        mUpdateInfo.setText(info);
        mSureText.setOnClickListener(this);
        dialog=createDialog(view);
        // A forced update labels the button "exit app"; otherwise it reads "maybe later".
        if(isForcedUpdate){
            mCancelText.setText("退出应用");
        }else{
            mCancelText.setText("下次再说");
        }
        mCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isForcedUpdate){
                    // Killing the process is the only way past a forced update; the dialog is not
                    // dismissed first.
                    Process.killProcess(Process.myPid());
                }else{
                    dismiss();
                }
            }
        });
    }

    @Override
    public void show() {
        // The guard keeps a second show() from showing a dialog that is already visible.
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    @Override
    public void dismiss() {
        Activity activity=(Activity)mContext;
        // Dismissal is skipped once the activity is finishing or destroyed, because its window is
        // going away.
        if(activity!=null && !activity.isDestroyed() && !activity.isFinishing()){
            if(dialog!=null && dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }


    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.u_sure){
            //开始下载
            requestPermission();

        }
    }

    /**
     * Bound to the main looper so that messages from the download thread update views and show
     * toasts on the UI thread. arg1 carries a percentage from 0 to 100, and obj carries either an
     * error text or, on success, the file path.
     */
    Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case DownloadRunnable.MSG_TYPE_PROGRESS://进度消息
                    pbView.setProgress(msg.arg1);
                    break;
                case DownloadRunnable.MSG_TYPE_FAIL://失败消息
                    String obj=(String)msg.obj;
                    Toast.makeText(mContext,obj,Toast.LENGTH_LONG).show();
                    dismiss();
                    break;
                case DownloadRunnable.MSG_TYPE_SUCCESS://成功消息
                    // Success shows TEXT_17 followed by the saved path, closes the dialog, then
                    // hands the same path to installApk.
                    Toast.makeText(mContext,mContext.getString(R.string.TEXT_17)+msg.obj,Toast.LENGTH_LONG).show();
                    dismiss();
                    installApk((String) msg.obj);
                    break;
            }

        }
    };

    private void requestPermission() {
        // Both storage permissions must be granted. A partial grant (all is false) does nothing,
        // and a denial shows a "no permission granted" toast.
        XXPermissions.with(mContext).permission(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if(all) {
                            startDownloadFile();
                        }
                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        ToastUtil.showLong(mContext,"没有赋予权限");
                    }
                });
    }

    private void startDownloadFile() {
        // Swaps the button group for the progress bar before the worker starts, so progress
        // messages have a visible bar to update.
        pbView.setVisibility(View.VISIBLE);
        mGroup.setVisibility(View.GONE);
        downloadRunnable=new DownloadRunnable(handler,url);
        new Thread(downloadRunnable).start();
    }

    /**
     * Worker that downloads urlString into a file in the app's external files directory. It
     * reports only through handler messages and touches no views itself.
     */
    private class DownloadRunnable implements Runnable{
        public static final int MSG_TYPE_PROGRESS=1;
        public static final int MSG_TYPE_SUCCESS=2;
        public static final int MSG_TYPE_FAIL=3;
        /**
         * Checked once per chunk; when it is false the copy stops and the run is reported as
         * failed with TEXT_27.
         */
        public boolean isload=true;
        Handler handler;
        String urlString=null;
        public DownloadRunnable(Handler handler,String urlString){
            this.handler=handler;
            this.urlString=urlString;
        }
        @Override
        public void run() {
            String fileName=mContext.getString(R.string.TEXT_24);//创建文件名
            File dir=mContext.getExternalFilesDir(null);
            File file=new File(dir,fileName);
            // The file is created up front if it is absent. A failure here is only logged, and
            // FileOutputStream later creates or truncates the file anyway.
            if(!file.exists()){//创建文件
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //请求网络数据
            HttpURLConnection connection=null;
            InputStream inputStream=null;
            OutputStream outputStream=null;
            try {
                URL url = new URL(urlString);
                connection= (HttpURLConnection) url.openConnection();
                // Only HTTP 200 goes on; any other status reports TEXT_25 followed by the status
                // code.
                if(connection.getResponseCode()==200){
                    inputStream=connection.getInputStream();
                    // Content length is -1 when the server does not send it.
                    int length=connection.getContentLength();
                    outputStream=new FileOutputStream(file);
                    int len=0;
                    int mLength=0;
                    byte[] buffer=new byte[1024*4];
                    while((len=inputStream.read(buffer))!=-1){
                        if(isload==false){
                            break;
                        }
                        outputStream.write(buffer,0,len);
                        mLength+=len;
                        Message msg=new Message();
                        msg.what=MSG_TYPE_PROGRESS;
                        // Percent of bytes received: 2,048 of 8,192 gives 0.25 * 100 = 25. With an
                        // unknown length it stays 0.
                        msg.arg1=length>0?(int)(((float)mLength/(float)length)*100):0;
                        handler.sendMessage(msg);
                    }
                    // The streams are closed before the result is sent, so the file is fully
                    // written when its path reaches the installer; the finally block closes them
                    // again.
                    inputStream.close();
                    outputStream.close();
                    // Success means every announced byte arrived, or the length was unknown and
                    // the loop ran to end of stream. Example: if the stream ends after 5,000 of
                    // 8,192 bytes, the run fails with TEXT_26.
                    if(mLength==length || (length<0 && isload)){//成功
                        Message msg=new Message();
                        msg.what=MSG_TYPE_SUCCESS;
                        msg.obj=file.getPath();
                        handler.sendMessage(msg);
                    }else{//失败
                        Message msg=new Message();
                        msg.what=MSG_TYPE_FAIL;
                        if(isload) {
                            msg.obj = mContext.getString(R.string.TEXT_26);
                        }else{
                            msg.obj=mContext.getString(R.string.TEXT_27);
                        }
                        handler.sendMessage(msg);
                    }
                }else{//失败
                    Message msg=new Message();
                    msg.what=MSG_TYPE_FAIL;
                    msg.obj=mContext.getString(R.string.TEXT_25)+connection.getResponseCode();
                    handler.sendMessage(msg);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Message msg=new Message();
                msg.what=MSG_TYPE_FAIL;
                msg.obj=e.toString();
                handler.sendMessage(msg);
            } catch (IOException e) {
                e.printStackTrace();
                Message msg=new Message();
                msg.what=MSG_TYPE_FAIL;
                msg.obj=e.toString();
                handler.sendMessage(msg);
            } finally {
                // Releases whatever was opened, on every path, including an early exception;
                // errors while closing are only logged.
                if(outputStream!=null){
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(inputStream!=null){
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(connection!=null){
                    connection.disconnect();
                }
            }
        }
    }
      //安装
    public void installApk(String path){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file=new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //对目标应用临时授权该Uri所代表的文件
            Uri apkUri =
                    FileProvider.getUriForFile(mContext,mContext.getString(R.string.TEXT_22),file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri,mContext.getString(R.string.TEXT_23));

        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file),mContext.getString(R.string.TEXT_23));
        }
       mContext.startActivity(intent);
    }

}
