/*
 * Verification-code step of phone binding. It shows the masked number, asks the listener to send
 * an SMS code, and submits as soon as six characters are typed. isSend gates sending: it drops
 * when a request starts and comes back only when the countdown the host starts with
 * startReSendVCodeTime reaches zero, or through setSend. A manual resend first shows a
 * picture-code dialog while no picture code is held. The progress view is hidden only by
 * onGetCaptchaEnd or onLoginEnd, and while it is shown it also blocks another submit.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.dialog.GraphicVerificationCodeDialog;

public class BindVerificationCodeFragment extends BaseFragment implements View.OnClickListener, Runnable, TextWatcher {
    public static final String ID = "BindVerificationCodeFragment",
                                KEY_PHOME_NUMBER = "PhoneNumber",
                                KEY_HEAD_NUMBER = "HeadNumber";

    private TextView getCaptchaView = null;
    private EditText editVCode = null;
    private View pbView = null;
    private OnLoginVCodeListener loginVCodeListener = null;


    private Handler mHandler = null;
    // 已发送, 不允许重复发送短信
    private boolean isSend = true;
    /**
     * reSendVCodeTime counts down seconds; graphicCode holds the last picture-code answer, where 0
     * means none, and it is reset when the countdown ends.
     */
    private int reSendVCodeTime = -1,graphicCode = 0;

    private String phoneNumber;

    /**
     * Lets the host reopen or block sending directly, without waiting for the countdown.
     */
    public void setSend(boolean send) {
        isSend = send;
    }

    public void setLoginVCodeListener(OnLoginVCodeListener loginVCodeListener){
        this.loginVCodeListener = loginVCodeListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it binds to the main thread's looper, where run updates the
        // button.
        mHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The arguments bundle must be set before the view is created; if getArguments() returns
        // null, the next line throws.
        Bundle bundle = getArguments();
        phoneNumber = bundle.getString(KEY_PHOME_NUMBER);
        String headNumber = bundle.getString(KEY_HEAD_NUMBER);

        View v = inflater.inflate(R.layout.fragment_bind_v_code_layout,null);

        // A value of 11 or more characters keeps its first three and last three characters with
        // TEXT_31 between them, so "13812345678" becomes "138", then TEXT_31, then "678". A null
        // or shorter value is shown unchanged.
        if(headNumber != null && headNumber.length() >= 11){
            StringBuffer sb = new StringBuffer(headNumber.substring(0,3));
            sb.append(getResources().getString(R.string.TEXT_31));
            sb.append(headNumber.substring(headNumber.length() - 3,headNumber.length()));
            headNumber = sb.toString();
        }

        String t = String.format(getResources().getString(R.string.verification_code_sent_to),headNumber);
        TextView textPNumber = (TextView) v.findViewById(R.id.text_phome_number);
        textPNumber.setText(t);

        editVCode = (EditText) v.findViewById(R.id.edit_v_code);
        editVCode.addTextChangedListener(this);

        getCaptchaView = (TextView) v.findViewById(R.id.but_get_captcha);
        getCaptchaView.setOnClickListener(this);
        pbView = v.findViewById(R.id.pb_view);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume tries to send, but getVCode does nothing while isSend is false, so
        // returning mid-countdown does not send again.
        getVCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_get_captcha:
                // While a picture code from the last dialog is still held, a click asks again
                // without the dialog; getVCode ignores it until sending is allowed.
                if(graphicCode == 0){
                    showDialog();
                }else{
                    getVCode();
                }
                break;
        }
    }

    private void showDialog(){
        new GraphicVerificationCodeDialog(getActivity(), phoneNumber)
                .setData(new GraphicVerificationCodeDialog.OnClickListener() {
                    @Override
                    public void onConfirm(int graphicCode) {
                        // Stored before getVCode so that later clicks skip the dialog until the
                        // countdown clears it.
                        BindVerificationCodeFragment.this.graphicCode = graphicCode;
                        getVCode();
                    }
                })
                .show();
    }

    private void getVCode(){
        // isSend drops before the listener is called, so a repeat click or resume during the
        // request is ignored; with no listener nothing changes and sending stays allowed.
        if(isSend && loginVCodeListener != null){
            isSend = false;
            pbView.setVisibility(View.VISIBLE);
            loginVCodeListener.onBindGetVCode();
        }
    }

    private void setGetCaptchaViewText(int time){
        // At zero or below, the button returns to the resend wording and color, the picture code
        // is cleared and sending is allowed again. Above zero it shows the seconds left in the
        // other color.
        if(time <= 0){
            graphicCode = 0;
            getCaptchaView.setText(getResources().getString(R.string.resend_SMS_verification_code));
            getCaptchaView.setTextColor(getResources().getColor(R.color.text_456dfb));
            isSend = true;

        }else{
            getCaptchaView.setText(String.format(getResources().getString(R.string.resend_SMS_verification_code_2), time));
            getCaptchaView.setTextColor(getResources().getColor(R.color.text_848484));
        }
    }

    /**
     * The first display update comes one second after this call; for example, 60 shows 60, then 59
     * and so on down to 0, which re-enables sending.
     */
    public void startReSendVCodeTime(int time){
        reSendVCodeTime = time;
        mHandler.postDelayed(this,1000);
    }

    public void onGetCaptchaEnd(){
        pbView.setVisibility(View.GONE);
    }

    public void onLoginEnd(){
        pbView.setVisibility(View.GONE);
    }

    /** Runnable */
    @Override
    public void run() {
        // Shows the current value, then decrements and reschedules only while the counter stays at
        // zero or above. Starting from 2, the ticks show 2, 1 and 0, and stop once 0 has reopened
        // sending.
        setGetCaptchaViewText(reSendVCodeTime);
        reSendVCodeTime--;
        if(reSendVCodeTime >= 0)mHandler.postDelayed(this,1000);
    }

    /** TextWatcher */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Submits exactly at six characters. The visible progress view acts as a lock, so typing
        // six during a send request or a pending submit is ignored until the host hides it.
        // Deleting to five and typing back to six submits again once it is hidden.
        if(s.toString().length() == 6){
            if(pbView.getVisibility() == View.VISIBLE){
                return;
            }
            pbView.setVisibility(View.VISIBLE);
            if (loginVCodeListener != null){
                loginVCodeListener.onBindLogin(s.toString());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so run cannot touch the views after the fragment is destroyed.
        mHandler.removeCallbacks(this);
    }

    /** @Description: 获取验证码
     */
    public interface OnLoginVCodeListener{
        /**
         * Gated by isSend, so it fires at most once until the countdown or setSend reopens
         * sending.
         */
        void onBindGetVCode();
        /**
         * Receives the six-character text as typed; the progress view stays shown until onLoginEnd
         * or onGetCaptchaEnd.
         */
        void onBindLogin(String vCode);
    }
}
