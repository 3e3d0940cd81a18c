/*
 * Runs the second step of account cancellation. It shows the bound phone number masked, collects
 * the SMS code from a code-entry widget and submits that code together with the user's token. The
 * widget's listener keeps the field code in step with whether the entry is complete, and
 * userCancel reads that field when the submit button is tapped. Both request callbacks switch back
 * to the UI thread to dismiss the loading dialog. On a 200 result, toMainPage lets FunctionManager
 * run its cancellation step, opens HomeActivity and finishes this page.
 */
package com.galririx.cloudcomputer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.longer.verifyedittext.IPhoneCode;
import com.longer.verifyedittext.PhoneCode;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.dialog.LoadDialog;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.ToastUtil;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

public class UserOff2Activity extends BaseActivity {

    /**
     * Holds the prompt text with the masked number; it keeps its layout text when no phone number
     * is stored.
     */
    private TextView mPhoneTv;
    /**
     * Stays null until the code widget reports a complete entry, holds that value while the entry
     * stays complete, and goes back to null when the entry becomes incomplete.
     */
    private String code = null;
    private PhoneCode mPhoneCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_off2);

        findViewById(R.id.back_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mPhoneTv = (TextView) findViewById(R.id.tip);
        mPhoneCode = (PhoneCode) findViewById(R.id.phoneCode);

        String phone = UserManager.getSingUserManager().getPhomeNumber();
        // With no stored number the method returns here, so the tip is not updated and neither the
        // code listener nor the submit button handler gets set.
        if(phone == null){
            return;
        }
        // Keeps the first and last three digits of a run of eleven digits and masks the middle
        // five, so 12345678901 becomes 123*****901. Text without such a run is shown unchanged.
        phone = phone.replaceAll("(\\d{3})\\d{5}(\\d{3})","$1*****$2");
        StringBuffer stringBuffer = new StringBuffer().append("我们将进行绑定手机号短信验证,验证码发送至:\n").append(phone);
        mPhoneTv.setText(stringBuffer.toString());

        mPhoneCode.setOnVCodeCompleteListener(new IPhoneCode.OnVCodeInputListener() {
            @Override
            public void vCodeComplete(String code) {
                UserOff2Activity.this.code = code;
            }

            @Override
            public void vCodeIncomplete(String code) {
                UserOff2Activity.this.code = null;
            }
        });

        findViewById(R.id.user_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userCancel();
            }
        });
    }

    private void userCancel() {
        // null means the widget has not reported a complete entry, or its last report was an
        // incomplete one.
        if(code == null){
            ToastUtil.showShort(this, "验证码不能为空");
            return;
        }
        // Rejects codes shorter than six characters even if the widget reported them as complete.
        if(code.length() < 6){
            ToastUtil.showShort(this, "验证码位数不对");
            return;
        }
        HttpClientManager httpClientManager = new HttpClientManager();
        LoadDialog dialog = new LoadDialog(this);
        dialog.show();
        // Sends the token and the code in one request; the loading dialog stays up until one of
        // the callbacks runs.
        httpClientManager.userCancel(UserManager.getSingUserManager().getToken(), code, new IRequstCallBack() {
            @Override
            public void onSuccess(String data) {
                Gson gson = GlobalUtils.getInstance().getGson();
                // Parses the raw response into the shared Result type with the app-wide Gson
                // instance, still on the callback's thread.
                Result dataList = gson.fromJson(data, new TypeToken<Result>(){}.getType());

                // Dismissing the dialog and showing toasts touch views, so that work is posted to
                // the UI thread.
                UserOff2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (dataList.getCode() == 200) {
                            ToastUtil.showShort(UserOff2Activity.this, "注销成功");
                            toMainPage();
                        }else{
                            ToastUtil.showShort(UserOff2Activity.this, "注销失败");
                        }
                    }
                });
            }

            @Override
            public void onFail(int state) {
                // A failed request only closes the dialog; the entered code stays in place, so the
                // user can submit again.
                UserOff2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    private void toMainPage(){
        // Lets FunctionManager run its own cancellation handling before HomeActivity opens; finish
        // then closes this page.
        FunctionManager.getSingFunctionManager(this).userCancel();
        startActivity(new Intent(UserOff2Activity.this, HomeActivity.class));
        finish();
    }

}
