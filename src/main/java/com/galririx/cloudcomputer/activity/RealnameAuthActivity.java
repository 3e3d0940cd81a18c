/*
 * Collects a name and a card number, checks them locally, then sends them with the current user's
 * token through HttpClientManager.realNameAuth and reports the result. The submit button starts
 * disabled, and the TextChange watcher enables it only while both trimmed fields are non-empty,
 * switching its colour to match. realNameAuth repeats the empty check, validates the number with
 * checkCardId, shows a LoadDialog and issues the request. Each callback path posts through the
 * GlobalUtils handler to dismiss the dialog and show a toast, and a response code of 200 also
 * marks the user as verified and finishes the activity.
 */
package com.galririx.cloudcomputer.activity;

import android.graphics.Color;
import android.graphics.Outline;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.EditText;

import com.gyf.barlibrary.ImmersionBar;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.dialog.LoadDialog;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.ToastUtil;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RealnameAuthActivity extends BaseActivity {


    private EditText mNameEdt, mCardEdt;
    private Button mBtn;
    private TextChange textChange;

    /**
     * Shared by both fields and the button: a rounded rectangle whose corner radius is half the
     * view height, so a 40 px tall view gets 20 px corners and becomes a pill.
     */
    private ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getHeight() / 2);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname_auth);
        ImmersionBar.with(this).reset().statusBarColor(R.color
                .color_FA8B65).fitsSystemWindows(true).init();
        mBtn = (Button) findViewById(R.id.realname_btn);
        mNameEdt = (EditText) findViewById(R.id.realname_edit);
        mCardEdt = (EditText) findViewById(R.id.realname_card_edit);
        // The lighter colour pairs with the disabled state set below; TextChange swaps to the
        // darker colour once both fields hold text.
        mBtn.setBackgroundColor(Color.parseColor("#FDA57A"));
        mNameEdt.setOutlineProvider(outlineProvider);
        mCardEdt.setOutlineProvider(outlineProvider);
        mBtn.setOutlineProvider(outlineProvider);
        // Without clipping, the outline would shape only the shadow and the content would still
        // draw square corners.
        mNameEdt.setClipToOutline(true);
        mCardEdt.setClipToOutline(true);
        mBtn.setClipToOutline(true);
        mBtn.setEnabled(false);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initListener();
    }

    private void initListener() {
        // One watcher instance serves both fields, so onDestroy can detach that same object from
        // each.
        textChange = new TextChange();
        mCardEdt.addTextChangedListener(textChange);
        mNameEdt.addTextChangedListener(textChange);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realNameAuth();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCardEdt.removeTextChangedListener(textChange);
        mNameEdt.removeTextChangedListener(textChange);
    }

    /**
     * Reads both fields on every change rather than just the edited text, because the button
     * depends on the pair.
     */
    private class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mCardEdt.getText().toString().trim().length() > 0 && mNameEdt.getText().toString().trim().length() > 0) {
                mBtn.setEnabled(true);
                mBtn.setBackgroundColor(Color.parseColor("#F96A37"));
            } else {
                mBtn.setEnabled(false);
                mBtn.setBackgroundColor(Color.parseColor("#FDA57A"));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private void realNameAuth() {
        final String name = mNameEdt.getText().toString().trim();
        final String cardId = mCardEdt.getText().toString().trim();
        // Checked again on the trimmed values; whitespace-only input becomes empty and is rejected
        // with a toast before any request.
        if (name.equals("") || cardId.equals("")) {
            ToastUtil.showShort(this,"姓名和身份证不能为空");
            return;
        }

        if (!checkCardId(cardId)){
            ToastUtil.showShort(this,"身份证格式不正确");
            return;
        }
        // Final so the callbacks can reach it; each path below dismisses it once.
        final LoadDialog loadDialog = new LoadDialog(this);
        loadDialog.show();
        HttpClientManager httpClientManager = new HttpClientManager();
        httpClientManager.realNameAuth(UserManager.getSingUserManager().getToken(), cardId, name, new IRequstCallBack() {
            @Override
            public void onSuccess(final String response) {
            // A missing or non-integer code throws JSONException and ends in the failure toast
            // below.
            try {
                JSONObject jsonObject = new JSONObject(response);
                final int code = jsonObject.getInt("code");
                // The dialog, UserManager and toast updates run as a Runnable on the shared
                // handler, not on the callback's own thread.
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadDialog.dismiss();
                        // Only code 200 counts as success; any other value, such as 400, leaves
                        // the activity open and shows the failure toast.
                        if (code == 200) {
                            UserManager.getSingUserManager().setRealNameAuth(true);
                            RealnameAuthActivity.this.finish();
                            ToastUtil.showShort(RealnameAuthActivity.this, "认证成功");
                        }else
                            ToastUtil.showShort(RealnameAuthActivity.this, "认证失败");
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadDialog.dismiss();
                        ToastUtil.showShort(RealnameAuthActivity.this, "认证失败");
                    }
                });
            }
            }

            @Override
            public void onFail(int errocode) {

                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadDialog.dismiss();
                        ToastUtil.showShort(RealnameAuthActivity.this, "认证失败");
                    }
                });

            }
        });
    }

    //验证身份证是否合法
    private boolean checkCardId(String cardId) {
        // Matches only a whole 18-character string: a digit 1 to 9, five digits, a year starting
        // 18, 19 or 20, a month 01 to 12, a day 01 to 31, three digits, then a digit or X in
        // either case; a year part of 1990 with month 03 and day 07 fits.
        boolean matches = Pattern.compile("^[1-9][0-9]{5}(18|19|20)[0-9]{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)[0-9]{3}([0-9]|(X|x))").matcher(cardId).matches();
        return matches;
    }

}
