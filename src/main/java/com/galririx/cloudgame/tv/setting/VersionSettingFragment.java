/*
 * A settings panel that shows the installed version name, two QR code images and a focusable row
 * that starts an update check when clicked. onCreateView builds the view, looks up the widgets and
 * fills in the data in one pass. Focus moves in both directions: the host activity sends focus
 * into the panel through requestFocus, which targets the update row, and D-pad left on that row
 * returns focus to the host's current title.
 */
package com.galririx.cloudgame.tv.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.thirdpartyplatform.WeiXinPlatform;
import com.galririx.cloudgame.tv.base.TvBaseActivity;
import com.galririx.cloudgame.tv.base.TvBaseFragment;

public class VersionSettingFragment extends TvBaseFragment {
    View layout_service_version;
    TextView tv_local_version;
    ImageView img_android_url,img_pc_url;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_tv_version_setting, container,false);
        initViews(view);
        initData();
        return view;
    }
    void initViews(View root){
        layout_service_version=root.findViewById(R.id.layout_service_version);
        tv_local_version=root.findViewById(R.id.tv_local_version);
        img_android_url=root.findViewById(R.id.img_android_url);
        img_pc_url=root.findViewById(R.id.img_pc_url);
        layout_service_version.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key is consumed so the default focus search does not move focus again. The
                // cast assumes the host is a TvBaseActivity.
                if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
                    ((TvBaseActivity)getActivity()).requestFocus();
                    return true;
                }
                return false;
            }
        });

        layout_service_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });
    }
    /**
     * The version name comes from this app's own package info. If NameNotFoundException is thrown,
     * the trace is printed and the text keeps its layout default.
     */
    void initData(){
        try{
            PackageInfo packageInfo;
            PackageManager pm = getActivity().getPackageManager();
            packageInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
            String versionName=packageInfo.versionName;
            tv_local_version.setText(versionName);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        // Both QR codes are square. Their side length is the dimension resource truncated to whole
        // pixels.
        int width=(int)getResources().getDimension(R.dimen.x170);
        Bitmap bitmap=WeiXinPlatform.createQRImage("https://cc.vendor.example/#/download",width,width);
        Bitmap bitmap_pc=WeiXinPlatform.createQRImage("https://files.vendor.example/upgrade/0/示例云游戏PC版.exe",width,width);
        img_android_url.setImageBitmap(bitmap);
        img_pc_url.setImageBitmap(bitmap_pc);
    }
    /**
     * The row is assigned in onCreateView, so this works only after the view has been created.
     */
    @Override
    public void requestFocus() {
        layout_service_version.requestFocus();
    }
    /**
     * Any exception from the update check is caught and printed, so a failed check does not
     * propagate out of the click handler.
     */
    private void checkUpdate(){
        try {
            FunctionManager.getSingFunctionManager(getActivity()).checkUpdateApp1(getActivity());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
