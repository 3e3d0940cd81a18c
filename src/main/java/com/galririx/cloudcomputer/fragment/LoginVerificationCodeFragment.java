/*
 * Handles the verification-code login step: it shows the number passed in as arguments, requests
 * an SMS code through the listener once a graphic code has been confirmed, runs a resend countdown
 * that ticks once per second, and submits a six-character code after the agreement box is ticked.
 * Before the view is created, the host has to put KEY_PHOME_NUMBER and KEY_HEAD_NUMBER into the
 * arguments. It must also set the listener, and call startReSendVCodeTime, onGetCaptchaEnd and
 * onLoginEnd as its requests finish. isSend gates code requests, graphicCode records that the
 * dialog was confirmed, and the visibility of pbView doubles as a busy flag that blocks login.
 */
package com.galririx.cloudcomputer.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.dialog.GraphicVerificationCodeDialog;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

public class LoginVerificationCodeFragment extends BaseFragment implements View.OnClickListener, Runnable {

    public static final String ID = "LoginVerificationCodeFragment";
    public static final String KEY_PHOME_NUMBER = "PhoneNumber";
    public static final String KEY_HEAD_NUMBER = "HeadNumber";

    private TextView checkBoxView = null;
    private TextView getCaptchaView = null;
    private EditText editVCode = null;
    private View pbView = null;
    /**
     * Ticked and unticked check icons, sized once in onCreate and swapped in as the check box
     * state changes.
     */
    Drawable drawablet;
    Drawable drawablef;

    private String phoneNumber;
    private OnLoginVCodeListener loginVCodeListener = null;
    private Handler mHandler = null;
    /**
     * True while a new code may be requested. It is cleared by senCode and set again only when the
     * countdown reaches zero or through setSend.
     */
    private boolean isSend = true;

    /**
     * Seconds left before a resend is allowed; it stays -1 until a countdown starts.
     */
    private int reSendVCodeTime = -1;

    boolean isChecked = false;

    /**
     * Lets the host allow another request, for example after a failed one, because senCode clears
     * the flag before any countdown has started.
     */
    public void setSend(boolean send) {
        isSend = send;
    }

    public void setLoginVCodeListener(OnLoginVCodeListener loginVCodeListener) {
        this.loginVCodeListener = loginVCodeListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler is bound to the thread that runs onCreate, so the countdown in run() updates
        // views on that thread.
        mHandler = new Handler();

        // Both icons get 14dp square bounds, which setCompoundDrawables needs in order to draw
        // them.
        int w = DisplayTypedValueUtil.dip2px(getActivity(), 14);
        drawablet = getResources().getDrawable(R.mipmap.icon_check_t);
        drawablef = getResources().getDrawable(R.mipmap.icon_check_f);
        drawablet.setBounds(0, 0, w, w);
        drawablef.setBounds(0, 0, w, w);
    }


    /**
     * Code confirmed in the graphic dialog. Zero means none has been confirmed yet, and it is
     * reset to zero when a countdown ends, so the next request opens the dialog again.
     */
    private int graphicCode = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        Bundle bundle = getArguments();
        // getArguments() must be non-null here, so the fragment has to be given its arguments
        // before it is shown.
        phoneNumber = bundle.getString(KEY_PHOME_NUMBER);
        String headAre = bundle.getString(KEY_HEAD_NUMBER);

        View rootView = inflater.inflate(R.layout.fragment_v_code_layout, null);

        ((TextView) rootView.findViewById(R.id.text_phome_number)).
                setText(new StringBuffer("+").append(headAre).append(" ").
                        append(phoneNumber));
        editVCode = rootView.findViewById(R.id.edit_v_code);
        getCaptchaView = rootView.findViewById(R.id.but_get_captcha);
        getCaptchaView.setOnClickListener(this);

        rootView.findViewById(R.id.but_login).setOnClickListener(this);

        //checkBox
        checkBoxView = rootView.findViewById(R.id.checkbox_view);
        checkBoxView.setCompoundDrawables(drawablef, null, null, null);

        // Characters 3 to 9 link to the agreement page and characters 10 to the end link to the
        // privacy page, both opened through FunctionManager. setSpan throws if user_agreement is
        // shorter than these offsets.
        SpannableString spannableString = new SpannableString(getString(R.string.user_agreement));

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                FunctionManager.getSingFunctionManager(getActivity()).openWebActivity(getActivity(), "https://cg.cloud.example/agreement.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Underlines are removed; the link colour comes from the single colour span
                // applied below.
                ds.setUnderlineText(false);
            }
        }, 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                FunctionManager.getSingFunctionManager(getActivity()).openWebActivity(getActivity(), "https://cg.cloud.example/privacy-agreement.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 10, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // One colour span from offset 3 to the end covers both links and the character between
        // them.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_456dfb)), 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        checkBoxView.setText(spannableString);
        // A fully transparent highlight hides the background that would otherwise flash when a
        // link is pressed.
        checkBoxView.setHighlightColor(Color.parseColor("#00ffffff"));
        // Without LinkMovementMethod, the ClickableSpans never receive taps.
        checkBoxView.setMovementMethod(LinkMovementMethod.getInstance());
        checkBoxView.setOnClickListener(this);

        pbView = rootView.findViewById(R.id.pb_view);
        return rootView;
    }

    /**
     * When the dialog is confirmed, it stores the code and requests the SMS code straight away.
     */
    private void showDialog() {
        GraphicVerificationCodeDialog dialog = new GraphicVerificationCodeDialog(getActivity(),phoneNumber);
        dialog.setData(new GraphicVerificationCodeDialog.OnClickListener() {
            @Override
            public void onConfirm(int code) {
                graphicCode = code;
                senCode();
            }
        }).show();
    }

    /**
     * Clearing isSend and showing the progress bar before calling onGetVCode makes further taps do
     * nothing until the request ends. Nothing happens while no listener is set.
     */
    private void senCode() {
        if (isSend) {
            if (loginVCodeListener != null) {
                isSend = false;
                pbView.setVisibility(View.VISIBLE);
                loginVCodeListener.onGetVCode();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_get_captcha:
                //获取验证码
                if (graphicCode == 0){
                    showDialog();
                    return;
                }
                senCode();
                break;
            case R.id.but_login:
                //登陆
                if (pbView.getVisibility() == View.VISIBLE) return;
                if (!isChecked) {
                    Toast.makeText(getActivity(), R.string.please_check_the_agreement_option_first, Toast.LENGTH_SHORT).show();
                } else {
                    String vCode = editVCode.getText().toString();
                    // Only the length is checked, and it must be exactly 6; "12345" and "1234567"
                    // are rejected, but letters are not.
                    if (vCode.isEmpty() || vCode.length() != 6) {
                        Toast.makeText(getActivity(), R.string.verification_code_format_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The progress bar stays visible until the host calls onLoginEnd, and until
                    // then every later login tap is ignored.
                    pbView.setVisibility(View.VISIBLE);
                    if (loginVCodeListener != null) {
                        loginVCodeListener.onLogin(vCode);
                    }
                }
                break;

            case R.id.checkbox_view:
                // Each tap flips the agreement state and swaps the icon to match.
                if (isChecked) {
                    isChecked = false;
                    checkBoxView.setCompoundDrawables(drawablef, null, null, null);
                } else {
                    isChecked = true;
                    checkBoxView.setCompoundDrawables(drawablet, null, null, null);
                }
                break;
        }
    }

    /**
     * A value of 0 or less restores the blue "get captcha" text, clears graphicCode and allows a
     * new request. A positive value shows the formatted seconds in grey.
     */
    private void setGetCaptchaViewText(int number) {

        if (number <= 0) {
            graphicCode = 0;
            getCaptchaView.setText(getResources().getString(R.string.get_captcha));
            getCaptchaView.setTextColor(getResources().getColor(R.color.text_456dfb));
            isSend = true;
        } else {
            String formatStr = getResources().getString(R.string.format_get_captcha);
            getCaptchaView.setText(String.format(formatStr, number));
            getCaptchaView.setTextColor(getResources().getColor(R.color.text_848484));
        }
    }

    /**
     * For time 3, the first tick comes after one second and shows 3, then 2, then 1, and the
     * fourth tick shows the reset text. After that the counter is -1 and no further tick is
     * posted.
     */
    public void startReSendVCodeTime(int time) {
        reSendVCodeTime = time;
        mHandler.postDelayed(this, 1000);
    }

    public void onGetCaptchaEnd() {
        pbView.setVisibility(View.GONE);
    }

    public void onLoginEnd() {
        pbView.setVisibility(View.GONE);
    }

    @Override
    public void run() {
        // The current value is shown before it is decremented, so the zero tick is the one that
        // resets the button.
        setGetCaptchaViewText(reSendVCodeTime);
        --reSendVCodeTime;
        if (reSendVCodeTime >= 0)
            mHandler.postDelayed(this, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending tick, so run() does not touch the views after the fragment is
        // destroyed.
        mHandler.removeCallbacks(this);
    }

    /**
     * Implemented by the host to send the code request and the login request; it reports back
     * through the public end methods.
     */
    public interface OnLoginVCodeListener {

        public void onGetVCode();

        public void onLogin(String vCode);
    }


}
