/*
 * Lets the signed-in user bind a QQ or WeChat account. The account-cancel entry is hidden in
 * onCreate, but its click route to UserOffActivity is kept. For QQ, bindQQ shows the load dialog
 * and starts the Tencent login, and onActivityResult hands the SDK result to iUiListener. On ret
 * 0, the openid and access token are sent with the user's token through HttpClientManager, and the
 * server's Result code picks the toast on the shared handler. For WeChat, bindWX sets the bind
 * flag and opens the WeChat flow; since no WeChat result reaches this class, the dialog closes
 * after five seconds at most.
 */
package com.galririx.cloudcomputer.activity;

import android.content.Intent;
import android.graphics.Outline;
import android.os.Bundle;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.dialog.BindAccountDialog;
import com.galririx.cloudcomputer.dialog.LoadDialog;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.ToastUtil;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理界面
 */
public class AccountManagerActivity extends BaseActivity implements View.OnClickListener {
    private View mBind = null;
    private View mCancel = null;
    private View mTop = null;
    /**
     * Clips to a rounded rectangle with an 8 dp radius, sized from the view's current width and
     * height each time the outline is asked for.
     */
    private ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayTypedValueUtil.dip2px(AccountManagerActivity.this,8));
        }
    };
    /**
     * A single dialog per screen: it is shown at the start of each bind and dismissed by every
     * listener outcome, by a failed launch, or by the WeChat timeout.
     */
    private LoadDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_account_manager);
        mBind = findViewById(R.id.setting_bind);
        mCancel = findViewById(R.id.setting_cancel);
        // INVISIBLE keeps the entry's layout space, so the rows around it do not shift.
        mCancel.setVisibility(View.INVISIBLE);
        mTop = findViewById(R.id.mTop_layout);
        // 圆角裁剪顶部区域
        mTop.setOutlineProvider(outlineProvider);
        mTop.setClipToOutline(true);
        findViewById(R.id.back_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManagerActivity.this.finish();
            }
        });
        loadDialog = new LoadDialog(this);
        mBind.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_bind:
                // The dialog routes the user's choice to bindQQ or bindWX.
                new BindAccountDialog(this).setCallCack(new BindAccountDialog.OnClickListener() {
                    @Override
                    public void onQQAccount() {
                        bindQQ();
                    }

                    @Override
                    public void onWxAccount() {
                        bindWX();
                    }
                }).show();
                break;
            case R.id.setting_cancel:
                FunctionManager.getSingFunctionManager(AccountManagerActivity.this).openUserOff(this, UserOffActivity.class);
                break;
        }
    }

    private void bindQQ() {
        loadDialog.show();
        // A false return means the QQ login could not be started, so no listener callback would
        // arrive to close the dialog.
        if (!FunctionManager.getSingFunctionManager(this).openQQBind(this, iUiListener)) {
            loadDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, the Tencent SDK's login result never reaches iUiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
    }

    private IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // The dialog is dismissed first, so every outcome closes it, including a null response
            // or a non-zero ret that does nothing else.
            loadDialog.dismiss();
            if (response == null) {
                return;
            }
            try {
                // A ret other than 0 skips the server call and shows no toast; a missing key
                // throws JSONException, which is only printed.
                JSONObject jsonResponse = (JSONObject) response;
                if (jsonResponse.getInt("ret") == 0) {
                    final String openId = jsonResponse.getString("openid");
                    String accessToken = jsonResponse.getString("access_token");
                    HttpClientManager httpClientManager = new HttpClientManager();
                    httpClientManager.registerBindQQ(UserManager.getSingUserManager().getToken(), accessToken,
                            openId, new IRequstCallBack() {
                                @Override
                                public void onSuccess(String s) {
                                    // The Gson parse runs on the callback's thread, and only the
                                    // check and the toast are posted to the shared handler.
                                    final Result result = GlobalUtils.getInstance().getGson().fromJson(s, new TypeToken<Result>() {
                                    }.getType());
                                    GlobalUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Only code 200 counts as a successful bind; any other
                                            // code shows the failure toast.
                                            if (result.getCode() == 200) {
                                                // Stores openId as the QQ open id after a bind
                                                // with code 200.
                                                UserManager.getSingUserManager().setQqOpenId(openId);
                                                ToastUtil.showShort(AccountManagerActivity.this, "绑定成功");
                                            } else {
                                                ToastUtil.showShort(AccountManagerActivity.this, "绑定失败");
                                            }
                                        }
                                    });

                                }

                                @Override
                                public void onFail(int code) {
                                    // The failure code is not shown to the user; every failure
                                    // shows the same toast.
                                    GlobalUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showShort(AccountManagerActivity.this, "绑定失败");
                                        }
                                    });
                                }
                            });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            loadDialog.dismiss();
            ToastUtil.showShort(AccountManagerActivity.this, "操作失败");
        }

        @Override
        public void onCancel() {
            loadDialog.dismiss();
            ToastUtil.showShort(AccountManagerActivity.this, "已取消");
        }
    };

    private void bindWX() {
        loadDialog.show();
        FunctionManager functionManager = FunctionManager.getSingFunctionManager(this);
        // The flag is set before the WeChat screen opens, and it is left set even when opening
        // fails.
        UserManager.getSingUserManager().setBindWx(true);
        if (!functionManager.openWeixinBind(this)){
            loadDialog.dismiss();
        }
        // A fixed 5000 ms timeout closes the dialog, because this class receives no callback from
        // the WeChat flow.
        GlobalUtils.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDialog.dismiss();
            }
        },5000);
    }

}
