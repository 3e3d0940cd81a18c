/*
 * Provides the same two-step keypad entry as the login view model, but wired straight to an
 * activity's views and with no network calls of its own. The constructor looks up the keypad
 * views, routes every click to onClick, and observes the four LiveData values with the activity as
 * lifecycle owner to redraw the phone, code, tip and button text. Valid input goes out through
 * NumBoardCallBack. The owner must then call startTimerCounter and stepNext after a successful
 * code request, and cleared() when it is done.
 */
package com.galririx.cloudgame.tv.login;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudgame.R;
import com.galririx.cloudgame.tv.base.TvBaseActivity;
import com.galririx.cloudgame.tv.compenent.Toaster;
import com.galririx.cloudgame.tv.util.CommonUtil;
import com.galririx.cloudgame.tv.util.LogUtils;

public class TvNumKeyBoardHelper implements View.OnClickListener {
    TvBaseActivity mContext;
    TextView tvPhoneNum;
    TextView tvSmsCode;
    TextView tvSmsCodeTip;
    TextView tvNum0;
    TextView tvNum1;
    TextView tvNum2;
    TextView tvNum3;
    TextView tvNum4;
    TextView tvNum5;
    TextView tvNum6;
    TextView tvNum7;
    TextView tvNum8;
    TextView tvNum9;
    TextView tvClear;
    TextView tvDelete;
    TextView tvNext;
    TextView tvAgreement;

    /**
     * These are the same buffers and step as in the view model. Step 0 is the phone field and step
     * 1 the code field.
     */
    MutableLiveData<String> mInputPhoneNum = new MutableLiveData<>();
    MutableLiveData<String> mInputSmsCode = new MutableLiveData<>();
    MutableLiveData<Integer> mInputStep = new MutableLiveData<>();
    MutableLiveData<Integer> mTimeCounterNum = new MutableLiveData<>();

    NumBoardCallBack mBoardCallBack;

    /**
     * The step is set before initView so its observer's first delivery unboxes a real value;
     * initView needs mContext, so the assignment must come first.
     */
    public TvNumKeyBoardHelper(TvBaseActivity context) {
        mInputStep.setValue(0);
        this.mContext = context;
        initView();
    }

    void initView() {
        tvPhoneNum = (TextView) mContext.findViewById(R.id.tvPhoneNum);
        tvSmsCode = (TextView) mContext.findViewById(R.id.tvSmsCode);
        tvSmsCodeTip = (TextView) mContext.findViewById(R.id.tvSmsCodeTip);
        tvNum1 = (TextView) mContext.findViewById(R.id.tvNum1);
        tvNum2 = (TextView) mContext.findViewById(R.id.tvNum2);
        tvNum3 = (TextView) mContext.findViewById(R.id.tvNum3);
        tvNum4 = (TextView) mContext.findViewById(R.id.tvNum4);
        tvNum5 = (TextView) mContext.findViewById(R.id.tvNum5);
        tvNum6 = (TextView) mContext.findViewById(R.id.tvNum6);
        tvNum7 = (TextView) mContext.findViewById(R.id.tvNum7);
        tvNum8 = (TextView) mContext.findViewById(R.id.tvNum8);
        tvNum9 = (TextView) mContext.findViewById(R.id.tvNum9);
        tvNum0 = (TextView) mContext.findViewById(R.id.tvNum0);
        tvClear = (TextView) mContext.findViewById(R.id.tvClear);
        tvDelete = (TextView) mContext.findViewById(R.id.tvDelete);
        tvNext = (TextView) mContext.findViewById(R.id.tvNext);
        tvAgreement = (TextView) mContext.findViewById(R.id.tvAgreement);

        // Initial focus goes to the 1 key.
        tvNum1.requestFocus();
        tvNum1.setOnClickListener(this);
        tvNum2.setOnClickListener(this);
        tvNum3.setOnClickListener(this);
        tvNum4.setOnClickListener(this);
        tvNum5.setOnClickListener(this);
        tvNum6.setOnClickListener(this);
        tvNum7.setOnClickListener(this);
        tvNum8.setOnClickListener(this);
        tvNum9.setOnClickListener(this);
        tvNum0.setOnClickListener(this);
        tvClear.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);

        // The observers are tied to the activity's lifecycle, and an empty or unset value shows a
        // hint text in place of the digits.
        mInputPhoneNum.observe(mContext, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (s == null || s.isEmpty()) {
                    tvPhoneNum.setText("请输入手机号");
                } else {
                    tvPhoneNum.setText(s);
                }
            }
        });
        mInputSmsCode.observe(mContext, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (s == null || s.isEmpty()) {
                    tvSmsCode.setText("请输入验证码");
                } else {
                    tvSmsCode.setText(s);
                }
            }
        });
        // Only the active field is shown. Entering step 1 fills the tip with the phone number
        // typed in step 0. Going back to step 0 restores the button label only when no countdown
        // runs, so the remaining seconds stay on the button.
        mInputStep.observe(mContext, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                tvPhoneNum.setVisibility(integer == 0 ? View.VISIBLE : View.INVISIBLE);
                tvSmsCode.setVisibility(integer == 1 ? View.VISIBLE : View.INVISIBLE);
                tvSmsCodeTip.setVisibility(integer == 1 ? View.VISIBLE : View.INVISIBLE);
                if (integer == 1) {
                    tvSmsCodeTip.setText("验证码已发送至" + mInputPhoneNum.getValue());
                    tvNext.setText("确认");
                } else {
                    if (!isTicking()) {
                        tvNext.setText("获取验证码");
                    }
                }
            }
        });
        mTimeCounterNum.observe(mContext, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                LogUtils.d("mTimeCounterNum onChange=="+integer);
                // Countdown text is drawn only in step 0, because step 1 owns the button label.
                // The value is never null here because startTimerCounter sets 60 before any tick.
                if (mInputStep.getValue() != 0) {
                    return;
                }
                if (integer > 0) {
                    tvNext.setText(integer + "s后重新获取");
                } else {
                    tvNext.setText("获取验证码");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNum0:
            case R.id.tvNum1:
            case R.id.tvNum2:
            case R.id.tvNum3:
            case R.id.tvNum4:
            case R.id.tvNum5:
            case R.id.tvNum6:
            case R.id.tvNum7:
            case R.id.tvNum8:
            case R.id.tvNum9:
                // A digit key appends its own label text, so each key's label must be exactly its
                // digit.
                onAddNum(((TextView) v).getText());
                break;
            case R.id.tvClear:
                onClearNum();
                break;
            case R.id.tvDelete:
                onDeleteNum();
                break;
            case R.id.tvNext:
                onNext();
                break;
        }
    }

    void onAddNum(CharSequence contentView) {
        if (mInputStep.getValue() == 0) {
            String value = mInputPhoneNum.getValue();
            if (value == null) {
                value = "";
            }
            if (value.length() < 11) {
                mInputPhoneNum.setValue(value + contentView);
            }
        } else {
            String value = mInputSmsCode.getValue();
            if (value == null) {
                value = "";
            }
            if (value.length() < 6) {
                mInputSmsCode.setValue(value + contentView);
            }
        }
    }

    void onDeleteNum() {
        if (mInputStep.getValue() == 0) {
            String value = mInputPhoneNum.getValue();
            if (value == null) {
                value = "";
            }
            if (value.length() > 0) {
                mInputPhoneNum.setValue(value.substring(0, value.length() - 1));
            }
        } else {
            String value = mInputSmsCode.getValue();
            if (value == null) {
                value = "";
            }
            if (value.length() > 0) {
                mInputSmsCode.setValue(value.substring(0, value.length() - 1));
            }
        }
    }

    void onClearNum() {
        if (mInputStep.getValue() == 0) {
            mInputPhoneNum.setValue("");
        } else {
            mInputSmsCode.setValue("");
        }
    }

    /**
     * Applies the same checks as the view model, but passes valid input to mBoardCallBack; with no
     * callback set, valid input is dropped without a message.
     */
    void onNext() {
        String phone = mInputPhoneNum.getValue();
        if (mInputStep.getValue() == 0) {
            if (isTicking()) {
                return;
            }
            if (phone == null || phone.isEmpty()) {
                Toaster.show("请输入手机号");
            } else if (!CommonUtil.isPhoneNum(phone)) {
                Toaster.show("请输入正确的手机号");
            } else if (mBoardCallBack != null) {
                mBoardCallBack.onPhoneNext(phone);
            }
        } else {
            String smsCode = mInputSmsCode.getValue();
            if (smsCode == null || smsCode.isEmpty()) {
                Toaster.show("请输入验证码");
            } else if (mBoardCallBack != null) {
                mBoardCallBack.onCodeNext(phone, smsCode);
            }
        }
    }

    CountDownTimer mCountTimer;

    /**
     * Sets 60 at once so the button shows the countdown before the first tick arrives, and reuses
     * the same timer on later calls.
     */
    public void startTimerCounter() {
        if (mCountTimer == null) {
            // The 200 ms margin makes the first tick read 60 (60200 / 1000). onFinish resets the
            // counter to 0.
            mCountTimer = new CountDownTimer(60200, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // For example, 59199 ms left shows 59.
                    mTimeCounterNum.setValue((int)millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    mTimeCounterNum.setValue(0);
                }
            };
        }
        mTimeCounterNum.setValue(60);
        mCountTimer.start();
    }

    boolean isTicking() {
        return mTimeCounterNum.getValue() != null && mTimeCounterNum.getValue() > 0;
    }

    /**
     * The code buffer is cleared before the step changes, so the code field shows its hint. The
     * owner calls this after a successful send.
     */
    public void stepNext() {
        mInputSmsCode.setValue("");
        mInputStep.setValue(1);
    }

    /**
     * Leaving the code step keeps the countdown running, so onNext in step 0 still waits for it to
     * end. It returns false in step 0 so the owner handles back.
     */
    public boolean onBack() {
        if (mInputStep.getValue() == 1) {
            mInputStep.setValue(0);
            return true;
        }
        return false;
    }

    /**
     * This class has no lifecycle hook of its own, so the owner must call this to stop the timer.
     */
    public void cleared() {
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
    }

    public void setNumBoardCallBack(NumBoardCallBack boardCallBack){
        this.mBoardCallBack = boardCallBack;
    }

    /**
     * onPhoneNext receives a phone number that passed isPhoneNum in step 0. onCodeNext receives
     * that number with a non-empty code from step 1.
     */
    interface NumBoardCallBack {
        void onPhoneNext(String phone);

        void onCodeNext(String phone, String smsCode);
    }
}
