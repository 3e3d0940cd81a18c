/*
 * Shows the payee account binding screen and walks the user from loading the stored account to
 * submitting a new one. onCreateView calls getUserPayData, which sets isInit, isBind and id from
 * the server answer; both the bind and get-code actions do nothing until isInit is true. Tapping
 * the get-code button opens a graphic code dialog whose confirm stores graphicCode and calls
 * getVCode; a successful code request starts a 60-second countdown that this fragment runs as its
 * own Runnable on a main-looper Handler. The bind button validates the form, submits it through
 * FunctionManager and, on success, calls iCallBack.onBackClick.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.dialog.GraphicVerificationCodeDialog;
import com.galririx.cloudcomputer.dialog.LoadDialog;
import com.galririx.cloudcomputer.myInterface.ICallBack;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *      页面:绑定支付宝
 */

public class BindingAlipayFragment extends BaseFragment implements View.OnClickListener, Runnable {
    public final static String ID = "BindingAlipayFragment";
    /**
     * Receives onBackClick both when the back button is pressed and after a successful bind; while
     * it is null, both cases do nothing beyond closing the load dialog.
     */
    private ICallBack iCallBack = null;

    private TextView textName = null;
    private TextView textAccount = null;
    private EditText editName = null;
    private EditText editAccount = null;
    private EditText editVCode = null;
    private TextView butGetVCode = null;

    /**
     * Set true only when the profile request answers with code 200, even when its data array is
     * empty; until then bindUserPay and getVCode return without sending anything.
     */
    private boolean isInit = false;
    /**
     * True once the profile request has returned at least one record; it picks the bind request's
     * id argument (stored id or null) and the code request's type (2 rather than 1).
     */
    private boolean isBind = false;
    /**
     * Set only after a successful code request and cleared when the countdown reaches 0; getVCode
     * returns early while it is true.
     */
    private boolean isGetVCodeing = false;//是否正在获取验证码或处于重新获取的间隔时间内

    /**
     * Id of the first stored record; sent with the bind request only while isBind is true.
     */
    private String id = null;
    private String payee = null;
    private String payeeName = null;
    private String payAccount = null;
    private int payType = 0;
    /**
     * Created on the main looper in onCreate, so the countdown ticks and their button updates run
     * on the UI thread whichever thread starts the countdown.
     */
    private Handler mHandler = null;
    /**
     * Seconds left on the countdown: -1 before any countdown starts, and -1 again once the last
     * tick has run.
     */
    private int reSendVCodeTime = -1;
    /**
     * Holds the value confirmed in the graphic code dialog. While it is non-zero, taps on the
     * get-code button open no dialog. The countdown puts it back to 0 when it ends, and a failed
     * request puts it back at once.
     */
    private int graphicCode;//图形验证码

    public void setiCallBack(ICallBack iCallBack) {
        this.iCallBack = iCallBack;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(Looper.getMainLooper());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_binding_alipay_layout, null);

        ((TextView) root.findViewById(R.id.text_title)).setText(getActivity().getResources().getString(R.string.string_45));

        root.findViewById(R.id.back_but).setOnClickListener(BindingAlipayFragment.this);
        root.findViewById(R.id.but_binding).setOnClickListener(BindingAlipayFragment.this);

        textName = (TextView) root.findViewById(R.id.text_name);
        textAccount = (TextView) root.findViewById(R.id.text_account);
        editName = (EditText) root.findViewById(R.id.edit_name);
        editAccount = (EditText) root.findViewById(R.id.edit_account);
        editVCode = (EditText) root.findViewById(R.id.edit_v_code);
        butGetVCode = (TextView) root.findViewById(R.id.but_get_v_code);
        butGetVCode.setOnClickListener(BindingAlipayFragment.this);

        // Starts loading the stored account as soon as the view exists; until that answer arrives,
        // isInit stays false and both the bind and get-code actions are ignored.
        getUserPayData();
        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_get_v_code://点击获取验证码
                // A held graphic code blocks any further dialog until the countdown or a failed
                // request resets it to 0.
                if (graphicCode==0){
                    showDialog();
                }
                break;
            case R.id.but_binding://点击绑定
                bindUserPay();
                break;
            case R.id.back_but:
                if (iCallBack != null) {
                    iCallBack.onBackClick();
                }
                break;
        }
    }

    /**
     * 弹窗输入图形验证码
     */
    private void showDialog() {
        // Passes the user's phone number to the dialog; onConfirm stores the entered value in
        // graphicCode, which then blocks new dialogs, and asks for the verification code right
        // away.
        new GraphicVerificationCodeDialog(getActivity(),UserManager.getSingUserManager().getPhomeNumber()).setData(new GraphicVerificationCodeDialog.OnClickListener() {
            @Override
            public void onConfirm(int confirm) {
                graphicCode=confirm;
                getVCode();
            }
        }).show();


    }

    /**
     * Validates the form before submitting: name and account must be non-empty and the code
     * exactly 6 characters, so "12345" or "1234567" only show the format toast. A code-200 answer
     * closes the load dialog and calls onBackClick; any other code shows the server's msg, and an
     * unreadable answer or a failed request shows a generic failure toast.
     */
    private void bindUserPay() {
        if (isInit == false) {
            return;
        }
        String name = editName.getText().toString();
        if (name.isEmpty()) {
            Toast.makeText(getActivity(), R.string.string_49, Toast.LENGTH_SHORT).show();
            return;
        }
        String accout = editAccount.getText().toString();
        if (accout.isEmpty()) {
            Toast.makeText(getActivity(), R.string.string_50, Toast.LENGTH_SHORT).show();
            return;
        }
        String vCode = editVCode.getText().toString();
        if (vCode.isEmpty() || vCode.length() != 6) {
            Toast.makeText(getActivity(), R.string.verification_code_format_error, Toast.LENGTH_SHORT).show();
            return;
        }
        final LoadDialog loadDialog = new LoadDialog(getActivity());
        loadDialog.show();
        // The request carries the stored record id only when a record was loaded, and null
        // otherwise.
        FunctionManager.getSingFunctionManager(getContext()).bindUserPay(isBind ? id : null, name, accout, vCode, new IRequstCallBack() {
            @Override
            public void onSuccess(String msgStr) {
                try {
                    JSONObject reObj = new JSONObject(msgStr);
                    int code = reObj.getInt("code");
                    if (code == 200) {
                        loadDialog.dismiss();
                        if (iCallBack != null) {
                            iCallBack.onBackClick();
                        }
                    } else {
                        final String msg = reObj.getString("msg");
                        UtilTool.activityByRunOnUiThread(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                loadDialog.dismiss();
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UtilTool.activityByRunOnUiThread(getActivity(), new Runnable() {
                        @Override
                        public void run() {
                            loadDialog.dismiss();
                            Toast.makeText(getActivity(), R.string.string_52, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFail(int errorCode) {
                UtilTool.activityByRunOnUiThread(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        loadDialog.dismiss();
                        Toast.makeText(getActivity(), R.string.string_52, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Returns early while a countdown is running. When the profile has not loaded yet, it also
     * clears graphicCode so that the next tap can reopen the dialog.
     */
    private void getVCode() {
        if (isGetVCodeing == true) {
            return;
        }
        if (isInit == false) {
            graphicCode = 0;
            return;
        }
        final LoadDialog loadDialog = new LoadDialog(getActivity());
        loadDialog.show();
        // Type 2 is sent when an account is already bound and 1 otherwise.
        FunctionManager.getSingFunctionManager(getContext()).getBindVCode(isBind ? 2 : 1, new IRequstCallBack() {
            @Override
            public void onSuccess(String msgStr) {
                try {
                    JSONObject reObj = new JSONObject(msgStr);
                    int code = reObj.getInt("code");
                    if (code == 200) {
                        // The flag is set before the countdown starts, so another confirm during
                        // the 60 seconds returns without sending a second request.
                        isGetVCodeing = true;
                        startReSendVCodeTime(60);
                        UtilTool.activityByRunOnUiThread(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                loadDialog.dismiss();
                            }
                        });
                    } else {
                        // Every failure path clears graphicCode, so the next tap on the button
                        // opens the dialog again.
                        graphicCode = 0;
                        final String msg = reObj.getString("msg");
                        UtilTool.activityByRunOnUiThread(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                loadDialog.dismiss();
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    graphicCode = 0;
                    UtilTool.activityByRunOnUiThread(getActivity(), new Runnable() {
                        @Override
                        public void run() {
                            loadDialog.dismiss();
                            Toast.makeText(getActivity(), R.string.failed_to_obtain_verification_code, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFail(int errorCode) {
                graphicCode = 0;
                UtilTool.activityByRunOnUiThread(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        loadDialog.dismiss();
                        Toast.makeText(getActivity(), R.string.failed_to_obtain_verification_code, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Only a code-200 answer marks the screen ready, and only the first element of data is read.
     * Other codes, parse errors and request failures leave isInit false and the labels unchanged.
     */
    private void getUserPayData() {
        FunctionManager.getSingFunctionManager(getContext()).getUserPay(new IRequstCallBack() {
            @Override
            public void onSuccess(String msgStr) {
                try {
                    JSONObject reObj = new JSONObject(msgStr);
                    int code = reObj.getInt("code");
                    if (code == 200) {
                        //表示已经请求到数据了
                        isInit = true;
                        JSONArray datas = reObj.getJSONArray("data");
                        if (datas.length() > 0) {
                            JSONObject obj = datas.getJSONObject(0);
                            id = obj.getString("id");
                            //收款方标识
                            payee = obj.getString("payee");
                            //收款方真实姓名
                            payeeName = obj.getString("payeeName");
                            //收款方账户
                            payAccount = obj.getString("payAccount");
                            payType = obj.getInt("payType");
                            UtilTool.activityByRunOnUiThread(getActivity(), new Runnable() {
                                @Override
                                public void run() {
                                    textName.setText(payeeName);
                                    textAccount.setText(payAccount);
                                    // isBind is set inside the UI runnable, so it turns true only
                                    // once the labels show the loaded name and account.
                                    isBind = true;
                                }
                            });
                        } else {
                            //读取不到数据，表示没绑定
                            UtilTool.activityByRunOnUiThread(getActivity(), new Runnable() {
                                @Override
                                public void run() {
                                    // When no record exists, both labels show the same hint.
                                    String hint = getString(R.string.string_46);
                                    textName.setText(hint);
                                    textAccount.setText(hint);
                                    isBind = false;
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode) {
            }
        });
    }

    /**
     * 设置获取验证码控件文字内容（包括是否可点击）
     */
    private void setGetCaptchaViewText(int time) {
        // A time of 0 or below restores the active look and clears graphicCode and isGetVCodeing,
        // which ends the block on new requests; a positive time is formatted into string_48 with
        // the greyed style.
        if (time <= 0) {
            graphicCode=0;
            //可以重新获取验证码
            butGetVCode.setText(getResources().getString(R.string.string_47));
            butGetVCode.setTextColor(getResources().getColor(R.color.color_1377ff));
            butGetVCode.setBackground(getResources().getDrawable(R.drawable.round_shape_22));
            isGetVCodeing = false;
        } else {
            butGetVCode.setText(String.format(getResources().getString(R.string.string_48), time));
            butGetVCode.setTextColor(getResources().getColor(R.color.color_999999));
            butGetVCode.setBackground(getResources().getDrawable(R.drawable.round_shape_23));
        }
    }

    /**
     * 开启获取验证码时间循环
     */
    public void startReSendVCodeTime(int time) {
        // The first tick is posted 1 second later rather than run now, so the button keeps its old
        // text for that first second.
        reSendVCodeTime = time;
        mHandler.postDelayed(BindingAlipayFragment.this, 1000);
    }

    @Override
    public void run() {
        // Each tick shows the current value, then decrements and reposts while the value is still
        // 0 or more. Starting from 60, the button shows 60 at 1 s down to 1 at 60 s; at 61 s the
        // value 0 resets the button and the drop to -1 stops the loop.
        setGetCaptchaViewText(reSendVCodeTime);
        reSendVCodeTime--;
        if (reSendVCodeTime >= 0) {
            mHandler.postDelayed(BindingAlipayFragment.this, 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the countdown stops posting once the fragment is destroyed.
        mHandler.removeCallbacks(BindingAlipayFragment.this);
    }
}
