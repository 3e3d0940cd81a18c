/*
 * Runs the withdrawal screen: it shows the user's balance and bound payout account, validates an
 * entered amount, and submits a withdrawal. onCreateView starts three independent requests for the
 * balance, the payout binding and the withdrawal eligibility. Each reply fills its own fields:
 * number, the payee data with isBind, and isCan. applyWithraw reads all of these fields, so it
 * only submits once both flags are true and the balance is loaded. Navigation (back, binding an
 * account, leaving after success) is handed to the optional ICallBack host.
 */
package com.galririx.cloudcomputer.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.dialog.BindTipsDialog;
import com.galririx.cloudcomputer.dialog.WithdrawalStateDialog;
import com.galririx.cloudcomputer.myInterface.ICallBack;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.tools.CommonUtil;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */

public class WithdrawalFragment extends BaseFragment implements View.OnClickListener {

    public static final String ID = "WithdrawalFragment";

    /**
     * Optional; every use checks for null, so without a callback the back button, the bind buttons
     * and leaving after a successful withdrawal all do nothing.
     */
    public void setiCallBack(ICallBack iCallBack) {
        this.iCallBack = iCallBack;
    }

    private ICallBack iCallBack = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private TextView textNumber1 = null;
    private EditText editMoney = null;
    private TextView textAccount = null;

    private View butWithdrawal = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root view's own layout_width/height attributes
        // are not applied as layout params.
        View view = inflater.inflate(R.layout.fragment_withdrawal_layout, null);
        ((TextView) view.findViewById(R.id.text_title)).setText(getActivity().getResources().getString(R.string.string_41));
        view.findViewById(R.id.back_but).setOnClickListener(this);
        view.findViewById(R.id.but_goto_change).setOnClickListener(this);
        butWithdrawal = view.findViewById(R.id.but_withdrawal);
        butWithdrawal.setOnClickListener(this);
        view.findViewById(R.id.but_all_withdrawal).setOnClickListener(this);
        textNumber1 = (TextView) view.findViewById(R.id.text_number_1);
        editMoney = (EditText) view.findViewById(R.id.edit_money);
        textAccount = (TextView) view.findViewById(R.id.text_account);
        // The three requests run without any ordering between their replies; nothing here waits
        // for one before starting another.
        getUserShareInfo();
        getUserPayData();
        getUserCanWithraw();
        return view;
    }

    /**
     * Balance from getUserShareInfo; it stays 0.00 until that succeeds, so until then every amount
     * fails the "m <= number" check in applyWithraw.
     */
    private double number = 0.00;
    /**
     * Filled from the first entry of the payout binding list in getUserPayData; payee is what
     * applyWithraw sends.
     */
    private String id = null;
    private String payee = null;
    private String payeeName = null;
    private String payAccount = null;
    private int payType = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_but:
                if (iCallBack != null) {
                    iCallBack.onBackClick();
                }
                break;
            case R.id.but_goto_change:
                if (iCallBack != null) {
                    iCallBack.onGotoBindingAlipay();
                }
                break;
            case R.id.but_all_withdrawal:
                // Copies the formatted balance into the input, so "withdraw all" submits exactly
                // the loaded balance (or the formatted 0.00 if it has not loaded yet).
                editMoney.setText(CommonUtil.getString(number));
                break;
            case R.id.but_withdrawal:
                applyWithraw();
                break;
        }
    }

    private void getUserCanWithraw() {
        // Eligibility check: only a reply whose code is 200 sets isCan. Any other code, bad JSON
        // or onFail leaves isCan false and the button unchanged.
        FunctionManager.getSingFunctionManager(getContext()).getUserCanWithraw(new IRequstCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        UtilTool.activityByRunOnUiThread(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                butWithdrawal.setBackground(getResources().getDrawable(R.drawable.round_shape_456dfb));
                                isCan = true;
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int fail) {

            }
        });
    }

    /**
     * Set only from the getUserCanWithraw reply; together with isBind it gates applyWithraw.
     */
    private boolean isCan = false;

    private void applyWithraw() {
        // Returns silently, with no toast, when the account is unbound or withdrawal is not
        // allowed.
        if (!isBind || !isCan) {
            return;
        }
        String money = editMoney.getText().toString();
        try {
            // An empty or non-numeric input throws NumberFormatException, which lands in the outer
            // catch and shows string_43.
            double m = Double.valueOf(money);
            // Round-trips through the same formatter used for display, so the value compared and
            // sent matches how amounts are shown.
            m = Double.valueOf(CommonUtil.getString(m));
            // The amount must be at least 30 and at most the balance. With a balance of 50, inputs
            // of 30 and 50 pass, while 25 or 60 show string_44.
            if (!(m <= number && m >= 30)) {
                Toast.makeText(getContext(), R.string.string_44, Toast.LENGTH_SHORT).show();
                return;
            }
            // payee is non-null here, because isBind becomes true only after getUserPayData has
            // assigned it.
            FunctionManager.getSingFunctionManager(getActivity()).applyWithraw(m, payee, new IRequstCallBack() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        // Only code 200 counts as success; any other code shows the failure
                        // dialog.
                        if (code == 200) {
                            UtilTool.activityByRunOnUiThread(getActivity(), new Runnable() {
                                @Override
                                public void run() {
                                    showSuccessStateDialog();
                                }
                            });
                        } else {
                            UtilTool.activityByRunOnUiThread(getActivity(), new Runnable() {
                                @Override
                                public void run() {
                                    showFailStateDialog();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not the expected JSON is treated as a failed withdrawal.
                        UtilTool.activityByRunOnUiThread(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                showFailStateDialog();
                            }
                        });
                    }
                }

                @Override
                public void onFail(int fail) {
                    UtilTool.activityByRunOnUiThread(getActivity(), new Runnable() {
                        @Override
                        public void run() {
                            showFailStateDialog();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Catches the parse error and also any exception thrown while starting the request.
            Toast.makeText(getContext(), R.string.string_43, Toast.LENGTH_SHORT).show();
        }
    }

    private void showSuccessStateDialog() {
        WithdrawalStateDialog withdrawalStateDialog = new WithdrawalStateDialog(getActivity(), true);
        // Closing the success dialog leaves the screen through onBackClick. The failure dialog has
        // no such listener, so the user stays here to retry.
        withdrawalStateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (iCallBack != null) {
                    iCallBack.onBackClick();
                }
            }
        });
        withdrawalStateDialog.show();
    }

    private void showFailStateDialog() {
        WithdrawalStateDialog withdrawalStateDialog = new WithdrawalStateDialog(getActivity(), false);
        withdrawalStateDialog.show();
    }

    private void getUserShareInfo() {
        FunctionManager.getSingFunctionManager(getActivity()).getUserShareInfo(new IRequstCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // number is assigned in the callback itself, and only the text update runs
                        // inside the runnable.
                        number = data.getDouble("balance");
                        UtilTool.activityByRunOnUiThread(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                textNumber1.setText(CommonUtil.getString(number));
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int fail) {

            }
        });
    }

    /**
     * Becomes true only after a non-empty binding list has been read; it is cleared again when the
     * list is empty.
     */
    private boolean isBind = false;
    private BindTipsDialog bindTipsDialog = null;

    private void getUserPayData() {
        FunctionManager.getSingFunctionManager(getContext()).getUserPay(new IRequstCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        if (data.length() > 0) {
                            // Only the first binding entry is used; any further entries are
                            // ignored.
                            JSONObject jsonObject1 = data.getJSONObject(0);
                            id = jsonObject1.getString("id");
                            payee = jsonObject1.getString("payee");
                            payeeName = jsonObject1.getString("payeeName");
                            payAccount = jsonObject1.getString("payAccount");
                            payType = jsonObject1.getInt("payType");
                            UtilTool.activityByRunOnUiThread(getActivity(), new Runnable() {
                                @Override
                                public void run() {
                                    textAccount.setText(payAccount);
                                    isBind = true;
                                }
                            });
                        } else {
                            UtilTool.activityByRunOnUiThread(getActivity(), new Runnable() {
                                @Override
                                public void run() {
                                    textAccount.setText(getString(R.string.string_42));
                                    isBind = false;
                                    // Both dialog buttons dismiss it. Only onGotoBinding also asks
                                    // the host to open the account binding screen.
                                    bindTipsDialog = new BindTipsDialog(getContext(), new BindTipsDialog.IDialogCallBack() {
                                        @Override
                                        public void onGotoBinding() {
                                            bindTipsDialog.dismiss();
                                            if (iCallBack != null) {
                                                iCallBack.onGotoBindingAlipay();
                                            }
                                        }

                                        @Override
                                        public void onClose() {
                                            bindTipsDialog.dismiss();
                                        }
                                    });
                                    bindTipsDialog.show();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int fail) {

            }
        });
    }
}
