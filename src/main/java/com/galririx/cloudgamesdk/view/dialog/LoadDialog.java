/*
 * Shows a connecting dialog with a frame animation of a bird and a percentage counter. A 60-second
 * ValueAnimator drives the counter from 0 to 99 and repaints the digits with a three-color
 * gradient on each tick. The reconnect and release buttons, and the QUIT_GAME and RECONNECT
 * entries of a quick menu dialog, all forward to the CallBack given to setCallBack, so they do
 * nothing until one is set. A draggable logo button sits in the dialog's main layout: a quick tap
 * opens the quick menu, a drag moves the button, and on release it slides to the nearer side edge
 * in handler-posted steps. show and dismiss start and stop both animations and keep isShow, which
 * setTip checks.
 */
package com.galririx.cloudgamesdk.view.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galririx.cloudgamesdk.Interface.IControlPanelCallBack;
import com.galririx.cloudgamesdk.R;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;
import com.galririx.cloudgamesdk.view.ScreenUtils;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 加载时调用dialog
 */
public class LoadDialog extends BaseDialog implements ValueAnimator.AnimatorUpdateListener, IControlPanelCallBack {

    private Dialog dialog = null;
    private TextView textView = null;
    private AnimationDrawable animationDrawable = null;
    private ValueAnimator mValueAnimator;
    private CallBack mCallBack = null;
    private String mAppId;

    private FrameLayout mMainLayout = null;
    /**
     * Bound to the looper of the thread that builds the dialog, so the tip timeout and the
     * edge-slide steps posted here run on that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper());
    /**
     * Set true in show and false in dismiss; setTip does nothing while it is false.
     */
    private boolean isShow = false;

    /**
     * Side the quick menu opens toward. It starts LEFT to match the initial docking, and
     * stratWeltView1 changes it to the side the logo slides to.
     */
    private QuickMenuDialog1.Direction mQuickMenuDirection = QuickMenuDialog1.Direction.LEFT;
    private QuickMenuDialog1 mQuickMenuDialog = null;
    private long endTime;
    private long startTime;
    private float touchX;
    private float touchY;
    private FrameLayout mLogobg = null;
    /**
     * Side length in pixels of the square logo button, set in addLogoBtn from 80 dp. Half of it
     * centers the button on the touch point and bounds the edges.
     */
    private int dpToPx120 = 0;
    private FrameLayout.LayoutParams mLayoutParams1;
    private FrameLayout.LayoutParams mLogoIvParams;

    private ImageView mLogoIv;
    private ImageView mBgIv;

    public LoadDialog(Context context, String APPId, String orientation, String serverName) {
        super(context);
        mAppId = APPId;
        // Counts once from 0 to 99 over 60 seconds with easing, so the counter moves slowly near
        // both ends; each value reaches onAnimationUpdate.
        mValueAnimator = ValueAnimator.ofInt(0, 99);
        mValueAnimator.setDuration(60000);
        mValueAnimator.setStartDelay(0);
        mValueAnimator.setRepeatCount(0);
        mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mValueAnimator.addUpdateListener(this);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_connecting_layout, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.icon_imag);
        imageView.setImageResource(R.drawable.bird_animation);
        // The cast only succeeds while bird_animation is an animation-list drawable; otherwise it
        // throws ClassCastException.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        textView = (TextView) view.findViewById(R.id.number);
        mMainLayout=view.findViewById(R.id.main);
        // The menu is built once here with this dialog as its control panel callback, but only
        // onClick below reacts; the other callbacks are empty.
        mQuickMenuDialog = new QuickMenuDialog1(mContext, orientation,serverName,0);
        mQuickMenuDialog.setControlPanelCallBack(this);
        view.findViewById(R.id.reconnect).setOnClickListener((view1) -> {
            if (mCallBack != null) {
                mCallBack.reconnect();
            }
        });
        view.findViewById(R.id.release).setOnClickListener((view1) -> {
            if (mCallBack != null) {
                mCallBack.release();
            }
        });
        // addLogoBtn must run after mMainLayout is found above, because it adds the logo button to
        // that layout.
        dialog = createDialog(view);
        addLogoBtn();
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void show() {
        // The guard keeps repeated show calls on a visible dialog from restarting the counter at
        // 0.
        if (!dialog.isShowing()) {
            isShow = true;
            dialog.show();
            mValueAnimator.start();
            animationDrawable.start();
        }
    }

    @Override
    public void dismiss() {
        if (dialog.isShowing()) {
            animationDrawable.stop();
            isShow = false;
            dialog.dismiss();
            // end() jumps to the final value and fires one last update, so the counter reads 99
            // when the dialog closes early.
            if (mValueAnimator.isRunning()) mValueAnimator.end();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int s = (int) animation.getAnimatedValue();
        String prompt;
        // For a value of 42 this yields "<big>42</big><small>%</small>"; the doubled percent sign
        // is the format escape for a literal percent sign.
        prompt = String.format("<big>%d</big><small>%%</small>", s);
        textView.setText(Html.fromHtml(prompt));
        int[] mColorlist = {Color.parseColor(mContext.getString(R.string.TEXT_67)), Color.parseColor(mContext.getString(R.string.TEXT_68)), Color.parseColor(mContext.getString(R.string.TEXT_69))};
        float[] position = {0, 0.5f, 1};
        // The gradient spans the text size times the character count. For "42%" at a 48 px text
        // size it runs 144 px wide, with the three colors at 0, 72 and 144 px.
        Shader mShader = new LinearGradient(0, 0, textView.getPaint().getTextSize() * textView.getText().length(), textView.getPaint().getTextSize(), mColorlist, position, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(mShader);
        textView.invalidate();
    }

    public void setTip() {
        if (!isShow) {
            return;
        }
        // This local tip dialog shadows the field of the same name and is closed by the delayed
        // runnable below, 10 seconds later.
        ReconnectTipDialog dialog = new ReconnectTipDialog(mContext);
        dialog.show();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 10 * 1000);
    }

    /**
     * Implemented by the owner of the dialog; both the buttons and the quick menu call into it
     * only when it is non-null.
     */
    public interface CallBack {
        void reconnect();

        void release();
    }

    @Override
    public void onQualityChange(QualityType type) {

    }

    @Override
    public void onVirtualSwitch(VirtualSwitch virtualSwitch) {

    }

    @Override
    public void onMouseSensitivityChange(float seekProgress) {

    }

    @Override
    public void onKeyTransparencyChange(float seekProgress) {

    }

    @Override
    public void onKeyConfigSwitch(boolean switchValue) {

    }

    @Override
    public void onOnLineTime(int seekProgress) {

    }

    @Override
    public void onNetStateSwitch(boolean switchValue) {

    }

    @Override
    public void onMenuSwitch(boolean switchValue) {

    }

    @Override
    public void onWindowSwitch(boolean switchValue) {

    }

    @Override
    public void onShockSwitch(boolean switchValue) {

    }

    @Override
    public void onControlModelChange(IControlModel controlModel) {

    }

    @Override
    public void onKeyBoardChange(KeyBoardModel keyBoardModel) {

    }

    @Override
    public void onClick(ClickType clickType) {
        // Only quit and reconnect are handled, and each closes the quick menu before calling back;
        // other click types are ignored.
        switch (clickType) {
            case QUIT_GAME://退出游戏
                mQuickMenuDialog.dismiss();
                if (mCallBack != null) {
                    mCallBack.release();
                }
                break;
            case RECONNECT://重连
                mQuickMenuDialog.dismiss();
                if (mCallBack != null) {
                    mCallBack.reconnect();
                }
                break;
        }
    }

    private void addLogoBtn() {
        mLogobg = new FrameLayout(mContext);
        mBgIv = new ImageView(mContext);
        mLogoIv = new ImageView(mContext);

        mBgIv.setImageResource(R.drawable.n_logo_bg);

        mLogobg.setFocusable(false);
        mLogoIv.setFocusable(false);

        mBgIv.setFocusable(false);
        // A 50 dp background is centered in the button. The 32 dp logo sits at 19/24 dp for the
        // left side, and updateLogo moves it to 29 dp when docked right.
        int sizeDp1 = DisplayTypedValueUtil.dip2px(mContext, 50);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(sizeDp1, sizeDp1);

        layoutParams1.gravity = Gravity.CENTER;
        mLogobg.addView(mBgIv, layoutParams1);

        int i = DisplayTypedValueUtil.dip2px(mContext, 32);
        mLogoIvParams = new FrameLayout.LayoutParams(i, i);
        mLogoIvParams.leftMargin = DisplayTypedValueUtil.dip2px(mContext, 19);
        mLogoIvParams.topMargin = DisplayTypedValueUtil.dip2px(mContext, 24);
        // The logo URL format receives the app id twice; Glide loads the image asynchronously and
        // crops it to a circle.
        String logoUrl = String.format(HttpClient.URL_BASE_FILE_LOGO, mAppId, mAppId);
        Glide.with(mContext).load(logoUrl).centerCrop().bitmapTransform(new CropCircleTransformation(mContext)).into(mLogoIv);
        mLogobg.addView(mLogoIv, mLogoIvParams);
        dpToPx120 = DisplayTypedValueUtil.dip2px(mContext, 80);
        mLayoutParams1 = new FrameLayout.LayoutParams(dpToPx120, dpToPx120);
        // A negative margin of half the size hides half of the button past the left edge, the same
        // docked state a left slide ends in.
        mLayoutParams1.leftMargin = -dpToPx120 / 2;
        mLayoutParams1.topMargin = 0;
        mMainLayout.addView(mLogobg, mLayoutParams1);
        mLogobg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While an edge slide is running, touches are consumed and ignored so they cannot
                // fight the posted position updates.
                if (isStratWelting) {
                    return true;
                }
                touchX = event.getRawX();
                touchY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startTime = System.currentTimeMillis();
                        downTouchX = touchX;
                        downTouchY = touchY;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Movement under 5 px on both axes counts as no drag; break then falls
                        // through to return false.
                        if (Math.abs(downTouchX - touchX) < 5 && Math.abs(downTouchY - touchY) < 5) {
                            break;
                        }
                        updateViewPosition();
                        return true;
                    case MotionEvent.ACTION_UP:
                        endTime = System.currentTimeMillis();
                        // A release within 100 ms and within 5 px of the press opens the menu;
                        // anything else docks. For example, 80 ms with 3 px drift opens the menu,
                        // while 80 ms with 20 px drift slides the button.
                        if ((endTime - startTime) < 100.0) {
                            if ((Math.abs(downTouchX - touchX) < 5 && Math.abs(downTouchY - touchY) < 5)) {
                                mQuickMenuDialog.show1(mQuickMenuDirection);
                            } else {
                                stratWeltView1();
                            }
                        } else {
                            stratWeltView1();
                        }
                        downTouchX = -1;
                        downTouchY = -1;
                        break;
                }

                return false;
            }
        });
    }

    private float downTouchX = -1;
    private float downTouchY = -1;

    //更新位置信息
    private void updateViewPosition() {
        // 更新浮动窗口位置参数

        mLayoutParams1.leftMargin = (int) (touchX - dpToPx120 / 2);
        // Real metrics include the system bars in the height, and the cast requires the dialog to
        // have been built with an Activity context.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        float y = 0;
        // Example at 160 px size and 1080 px height: touchY below 80 gives 0, touchY of 1000 or
        // more gives 920, otherwise touchY minus 80.
        if (touchY < dpToPx120 / 2) {
            y = 0;
        } else if (touchY >= height - dpToPx120 / 2) {
            y = height - dpToPx120;
        } else {
            y = touchY - dpToPx120 / 2;
        }
        mLayoutParams1.topMargin = (int) (y);
        mMainLayout.updateViewLayout(mLogobg, mLayoutParams1);
    }

    /**
     * True from the start of an edge slide until its final step, and checked by the touch
     * listener.
     */
    boolean isStratWelting = false;

    private void stratWeltView1() {
        isStratWelting = true;
        int screenContentWidth = ScreenUtils.getScreenContentWidth(mContext);
        // Compares the button's horizontal center with half the content width. At 1920 px wide and
        // a 160 px button, a leftMargin of 900 gives a center of 980, which is at least 960, so it
        // slides right.
        if (mLayoutParams1.leftMargin + (dpToPx120 / 2) >= screenContentWidth / 2) {
            if (mHandler == null) {
                return;
            }
            int viewWidth = screenContentWidth;
            // Each run moves touchX 30 px right and reposts itself until it reaches the width
            // minus half the size. All-screen devices stop there, leaving the button fully visible
            // at a leftMargin of width minus size. Other devices set touchX to the full width,
            // which leaves half the button off-screen.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (touchX < viewWidth - dpToPx120 / 2) {
                        touchX += 30;
                    }
                    if (touchX >= viewWidth - dpToPx120 / 2) {
                        if (ScreenUtils.isAllScreenDevice(mContext)) {
                            touchX = viewWidth - dpToPx120 / 2;
                        } else {
                            touchX = viewWidth;
                        }
                        updateViewPosition();
                        updateLogo(true);
                        isStratWelting = false;
                        return;
                    }
                    updateViewPosition();
                    if (mHandler == null) {
                        return;
                    }
                    mHandler.post(this);
                }
            });
            // The direction is set at once, while the slide itself continues over later handler
            // turns.
            mQuickMenuDirection = QuickMenuDialog1.Direction.RIGHT;
        } else {

            if (mHandler == null) {
                return;
            }
            // Steps 60 px left per run. Once at or below half the size, touchX becomes 0, giving a
            // leftMargin of minus half the size, the same half-hidden spot as at start.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (touchX > dpToPx120 / 2f) {
                        touchX -= 60;
                    }
                    if (touchX <= dpToPx120 / 2f) {
                        touchX = 0;
                        updateViewPosition();
                        updateLogo(false);
                        isStratWelting = false;
                        return;
                    }
                    updateViewPosition();
                    if (mHandler == null) {
                        return;
                    }
                    mHandler.post(this);
                }
            });
            mQuickMenuDirection = QuickMenuDialog1.Direction.LEFT;
        }
    }

    /**
     * Swaps the background art and moves the logo to 29 dp from the left for the right edge, or
     * back to 19 dp for the left; the top margin stays 24 dp in both cases.
     */
    public void updateLogo(boolean isRight) {
        if (isRight) {
            mBgIv.setImageResource(R.drawable.n_logo_bg1);
            mLogoIvParams.leftMargin = DisplayTypedValueUtil.dip2px(mContext, 29);
            mLogoIvParams.topMargin = DisplayTypedValueUtil.dip2px(mContext, 24);
            mLogobg.updateViewLayout(mLogoIv, mLogoIvParams);

        } else {
            mLogoIvParams.leftMargin = DisplayTypedValueUtil.dip2px(mContext, 19);
            mLogoIvParams.topMargin = DisplayTypedValueUtil.dip2px(mContext, 24);
            mBgIv.setImageResource(R.drawable.n_logo_bg);
            mLogobg.updateViewLayout(mLogoIv, mLogoIvParams);
        }
    }
}
