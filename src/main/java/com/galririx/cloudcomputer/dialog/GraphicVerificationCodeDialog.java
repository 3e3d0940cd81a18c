/*
 * Fetches an image verification code for a phone number and checks what the user types against the
 * server. The image loads once when the dialog is built. The refresh icon reloads it and spins for
 * a short time, during which further refresh taps are ignored. setData wires the confirm button,
 * which rejects empty input and then sends the code through HttpClientManager. A result code of
 * 200 closes the dialog and calls onConfirm(1); any other code shows the server's message. Network
 * results are posted to the shared handler before they touch views or toasts.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.tools.ToastUtil;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

import java.util.Date;

public class GraphicVerificationCodeDialog extends BaseDialog1 {
    private Dialog dialog;//dialog
    private OnClickListener onnClickListener;
    private TextView mCancel;
    private TextView mSure;
    private ImageView mIv;
    private ImageView mRefresh;
    private EditText mCode;
    private String phone;
    /**
     * True while the spin animation runs, which blocks repeated refresh taps until onAnimationEnd
     * resets it.
     */
    private boolean isRefresh;
    private Context mContext;

    public GraphicVerificationCodeDialog(Context context, String phone) {
        super(context);
        this.phone = phone;
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_graphic_code_layout, null);
        mCancel = view.findViewById(R.id.report_cancel);
        mSure = view.findViewById(R.id.report_sure);
        mIv = view.findViewById(R.id.graphic_iv);
        mRefresh = view.findViewById(R.id.graphic_refresh);//刷新
        mCode = view.findViewById(R.id.graphic_code);//验证码
        dialog = createDialog(view, Gravity.CENTER);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Loads the first image as soon as the dialog is built.
        refresh();
        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps during the spin are ignored. The typed code is cleared because it belongs
                // to the old image.
                if (!isRefresh) {
                    mCode.setText("");
                    refresh();
                    start();
                }
            }
        });
    }

    private void start() {
        isRefresh = true;
        //RotateAnimation 创建一个 旋转动画
        //参数：起始角度、结束角度，以及相对自身大小的旋转中心x、y
        RotateAnimation ra = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // 200 ms per turn, with 6 repeats, makes 7 turns, about 1400 ms before onAnimationEnd
        // clears isRefresh.
        ra.setDuration(200);
        ra.setRepeatCount(6);
        //当前view(imageView)保持动画结束时候的状态
        ra.setFillAfter(true);
        //使用的动画类型默认是先加速再减速
        mRefresh.setImageResource(R.drawable.graphic_refresh1);
        mRefresh.startAnimation(ra);
        //动画结束后恢复刷新图标
        ra.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isRefresh = false;
                mRefresh.setImageResource(R.drawable.graphic_refresh);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void refresh() {
        // The current time in the query makes each request URL different, so Glide, which caches
        // by URL, fetches a new image every time.
        Glide.with(mContext).load("https://api.example/cgp-saas-authentication/login/getCheckCode?mobilePhone="
                + phone + "&time=" + new Date(System.currentTimeMillis())).into(mIv);
    }

    private void checkCode(final OnClickListener onClickListener) {
        // Empty input shows a toast and sends no request.
        if (TextUtils.isEmpty(mCode.getText().toString())) {
            ToastUtil.showShort(mContext, "验证码不能为空");
            return;
        }
        new HttpClientManager().checkCode(phone, mCode.getText().toString(), new IRequstCallBack() {
            @Override
            public void onSuccess(String data) {
                // The response is parsed on the callback's thread, and only the UI work is posted
                // to the handler.
                final Result result = GlobalUtils.getInstance().getGson().fromJson(data, new TypeToken<Result>() {
                }.getType());
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A non-200 code keeps the dialog open so the user can retry.
                        if (result.getCode() != 200) {
                            ToastUtil.showShort(mContext, result.getMsg());
                        } else {
                            dismiss();
                            if (onClickListener != null) {
                                onClickListener.onConfirm(1);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(int code) {
                // The failure code is ignored, and the user only sees a generic failure toast.
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(mContext, "验证失败");
                    }
                });
            }
        });
    }

    /**
     * Returns this for chaining. Until it is called, the confirm button has no click handler.
     */
    public GraphicVerificationCodeDialog setData(final OnClickListener onClickListener) {
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkCode(onClickListener);
            }
        });
        return this;
    }

    @Override
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface OnClickListener {
        void onConfirm(int type);
    }
}
