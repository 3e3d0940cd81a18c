/*
 * Builds the in-game quick menu as a dialog anchored to the left or right edge and passes every
 * menu action to an IControlPanelCallBack. The constructor inflates the layout, fills in the
 * server and device names, and routes item clicks to onClick. onClick maps each item to a
 * ClickType, or flips the key-display or pointer-mode flag through its setter. show(Direction)
 * opens the dialog, and the callback hears opening and closing through onMenuSwitch. A main-thread
 * runnable, run by start() and cancelled by stop(), refreshes the online-time label once a minute
 * and reports the running minute count.
 */
package com.galririx.cloudgamesdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galririx.cloudgamesdk.Interface.IControlPanelCallBack;
import com.galririx.cloudgamesdk.R;
import com.galririx.cloudgamesdk.http.CloudGameSDK;

public class QuickMenuDialog  extends BaseDialog1 implements View.OnClickListener {
    /**
     * Side of the screen the menu is anchored to; show treats any value other than LEFT, null
     * included, as RIGHT.
     */
    public enum Direction {
        LEFT,
        RIGHT
    }

    protected String devName = null;
    protected String serverName = null;
    /**
     * Built once by createDialog at the end of the constructor and reused by every show and
     * dismiss call.
     */
    private Dialog dialog = null;
    /**
     * Read again at each click, tick and dismiss, so replacing it takes effect on the next event;
     * it may stay null.
     */
    protected IControlPanelCallBack controlPanelCallBack = null;
    /**
     * Both flags start false; onClick flips them and hands the new value to the matching setter,
     * which brings the icon and label into line.
     */
    private boolean isKeyShow = false;
    private boolean isControll = false;
    private int controlModel = 0;
    private View mQuickRepairll;
    private View mQuickKeyboardll;
    private View mQuickKeyll;
    private View mQuickControll;
    private View mQuickSettingll;
    private View mQuickLogoutll;
    private ImageView mKeyIv;
    private TextView mKeyText;
    private ImageView mControllIv;
    private TextView mControllText;
    private TextView mTimeText;
    /**
     * Bound to the main looper so the timer runnable, which writes to views, runs on the UI thread
     * whichever thread calls start.
     */
    Handler handler;
    /**
     * Minute count shown and reported; it starts at the constructor's useMinute, grows by one per
     * tick, and parseTimeString resets a negative value to 0.
     */
    private int mUseMinute;
    /**
     * One minute in milliseconds, the delay between timer ticks.
     */
    static final int TIME_INTERVAL = 1000 * 60;
    /**
     * Self-rescheduling tick that shows and reports the count before incrementing it, so with
     * useMinute 10 the label reads 10 right after start() and 11 a minute later.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            final SpannableString spannable = new SpannableString("\u4e0a\u673a: " + parseTimeString());
            if (null != mTimeText) {
                // The gray span ends just before the colon and the blue span starts just after it,
                // leaving the colon uncolored; with the two-character prefix the colon sits at
                // index 2, so the spans cover [0,2) and [3,length).
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#707070")), 0, spannable.toString().indexOf(":"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#3387ff")), spannable.toString().indexOf(":") + 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTimeText.setText(spannable);
            }
            // The callback gets the value the label has just shown, before the increment.
            if(controlPanelCallBack != null) {
                controlPanelCallBack.onOnLineTime(mUseMinute);
            }
            mUseMinute++;
            // Reposting itself keeps the chain going until stop() removes it.
            handler.postDelayed(this, TIME_INTERVAL);
        }
    };

    public QuickMenuDialog(Context context, String devName, String serverName, int useMinute) {
        super(context);
        this.devName = devName;
        this.serverName = serverName;
        mUseMinute = useMinute;
        handler = new Handler(Looper.getMainLooper());
        final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_layout_quick_menu, null);
        // 显示服务器
        TextView text = contentView.findViewById(R.id.quick_server);
        text.setText(serverName);
        // 显示设备
        text = contentView.findViewById(R.id.quick_dev);
        text.setText(devName);
        // quick menu item
        mQuickRepairll = contentView.findViewById(R.id.quick_repair_ll);
        mQuickKeyboardll = contentView.findViewById(R.id.quick_keyboard_ll);
        mQuickKeyll = contentView.findViewById(R.id.quick_key_ll);
        mQuickControll = contentView.findViewById(R.id.quick_controll_ll);
        mQuickSettingll = contentView.findViewById(R.id.quick_setting_ll);
        mQuickLogoutll = contentView.findViewById(R.id.quick_logout_ll);
        // item监听
        mQuickRepairll.setOnClickListener(this);
        mQuickKeyboardll.setOnClickListener(this);
        mQuickKeyll.setOnClickListener(this);
        mQuickControll.setOnClickListener(this);
        mQuickSettingll.setOnClickListener(this);
        mQuickLogoutll.setOnClickListener(this);
        mKeyIv = contentView.findViewById(R.id.key_iv);
        mKeyText = contentView.findViewById(R.id.key_iv_text);
        mControllIv = contentView.findViewById(R.id.controll_iv);
        mControllText = contentView.findViewById(R.id.controll_iv_text);
        mTimeText = contentView.findViewById(R.id.time_text);

        // These two items appear only in this menu; the window-switch item has its own listener
        // while restart shares onClick.
        final View qiehuanLl = contentView.findViewById(R.id.quick_qiehuan_ll);
        final View restartLl = contentView.findViewById(R.id.quick_restart_ll);

        qiehuanLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a press-then-release pair, onWindowSwitch(true) then
                // onWindowSwitch(false), with a 30 ms pause on the clicking thread between them.
                if(controlPanelCallBack != null) {
                    controlPanelCallBack.onWindowSwitch(true);
                }
                try {
                    java.lang.Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(controlPanelCallBack != null) {
                    controlPanelCallBack.onWindowSwitch(false);
                }
            }
        });

        restartLl.setOnClickListener(this);

        dialog = createDialog(contentView);
    }

    /**
     * Every use of the callback below is null-checked, so passing null simply silences the menu's
     * events.
     */
    public void setControlPanelCallBack(IControlPanelCallBack callBack) {
        controlPanelCallBack = callBack;
    }

    /**
     * Each call reapplies outside-touch cancelling, the dismiss listener, gravity and animation.
     * Only a hidden dialog is actually shown and reported with onMenuSwitch(false). The listener
     * reports onMenuSwitch(true) however the dialog closes, so the callback sees false on open and
     * true on close.
     */
    @Override
    public void show(Direction direction) {
        final Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (controlPanelCallBack != null) {
                    controlPanelCallBack.onMenuSwitch(true);
                }
            }
        });
        if (direction == Direction.LEFT) {
            window.setGravity(Gravity.LEFT);
            window.setWindowAnimations(R.style.AnimLeft);
        } else {
            window.setGravity(Gravity.RIGHT);
            window.setWindowAnimations(R.style.AnimRight);
        }
        if (!dialog.isShowing()) {
            dialog.show();
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onMenuSwitch(false);
            }
        }
    }

    /**
     * Does nothing in this class, which is opened through show(Direction); show1 takes the sibling
     * class's Direction type.
     */
    @Override
    public void show1(QuickMenuDialog1.Direction direction) {
    }

    /**
     * Dismisses only a showing dialog; the listener set in show then reports onMenuSwitch(true).
     */
    @Override
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Stores the flag, swaps the icon and label (n_quick_key1 for false, n_quick_key2 for true)
     * and reports the new state through onKeyConfigSwitch.
     */
    public void setKeyShow(boolean isShow) {
        isKeyShow = isShow;
        if(!isShow) {
            mKeyIv.setImageResource(R.drawable.n_quick_key1);
            mKeyText.setText("\u6309\u952e\u663e\u793a");
        }else {
            mKeyIv.setImageResource(R.drawable.n_quick_key2);
            mKeyText.setText("\u6309\u952e\u9690\u85cf");
        }
        if(null != controlPanelCallBack){
            controlPanelCallBack.onKeyConfigSwitch(isKeyShow);
        }
    }

    /**
     * Same flag, icon and label update as setKeyShow, but onKeyConfigSwitch is never called.
     */
    public void setKeyShow1(boolean isShow) {
        isKeyShow = isShow;
        if(!isShow) {
            mKeyIv.setImageResource(R.drawable.n_quick_key1);
            mKeyText.setText("\u6309\u952e\u663e\u793a");
        }else {
            mKeyIv.setImageResource(R.drawable.n_quick_key2);
            mKeyText.setText("\u6309\u952e\u9690\u85cf");
        }
    }



    /**
     * false selects touch: touch icon and label, cloud_game stored false and cloud_pc true, then
     * TOUCH reported. true selects mouse with the two keys reversed and MOUSE reported. After any
     * call the two keys hold opposite values.
     */
    public void setMouseOrHandBord(boolean isPad) {
        isControll = isPad;
        if(!isControll) {
            mControllIv.setImageResource(R.drawable.n_quick_mouse);
            mControllText.setText("\u89e6\u63a7\u6a21\u5f0f");
            CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().putBoolean("cloud_game", false);
            CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().putBoolean("cloud_pc", true);
            if(null != controlPanelCallBack){
                controlPanelCallBack.onControlModelChange(IControlPanelCallBack.IControlModel.TOUCH);
            }
        }else {
            mControllIv.setImageResource(R.drawable.n_quick_mouse1);
            mControllText.setText("\u9f20\u6807\u6a21\u5f0f");
            CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().putBoolean("cloud_pc", false);
            CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().putBoolean("cloud_game", true);
            if(null != controlPanelCallBack){
                controlPanelCallBack.onControlModelChange(IControlPanelCallBack.IControlModel.MOUSE);
            }
        }
    }

    /**
     * Posts the tick with no delay so the label updates at once; a second call before stop()
     * queues another chain of the same runnable, and each chain advances the count.
     */
    public void start(){
        handler.postDelayed(runnable, 0);
    }

    /**
     * removeCallbacks drops every pending post of this runnable, ending all chains; mUseMinute is
     * kept, so a later start() resumes from it.
     */
    public void stop(){
        handler.removeCallbacks(runnable);
    }


    /**
     * Produces the minute count followed by the TEXT_65 string; a negative count is written back
     * as 0, so -3 shows as 0 and the next tick shows 1.
     */
    private String parseTimeString() {
        if (mUseMinute < 0) {
            mUseMinute = 0;
        }
        return new StringBuffer().append(mUseMinute).append(mContext.getString(R.string.TEXT_65)).toString();
    }
    /**
     * Dispatches on the clicked view's id. Plain items become ClickType events for the callback,
     * while the key and control items flip their flag and pass it to the setter, which reports the
     * change itself; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.quick_repair_ll) { // 重新连接
            if (null != controlPanelCallBack) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.RECONNECT);
            }
        } else if (id == R.id.quick_logout_ll) { // 退出游戏
            if (null != controlPanelCallBack) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.QUIT_GAME);
            }
        } else if (id == R.id.quick_setting_ll) { // 更多设置
            if (null != controlPanelCallBack) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.MORE_SETTING);
            }
        }else if(id == R.id.quick_restart_ll) { // 重启app
            if (null != controlPanelCallBack) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.RESTART_APP);
            }
        }else if(id == R.id.quick_key_ll) { // 按键显示隐藏
            isKeyShow = !isKeyShow;
            setKeyShow(isKeyShow);
        }else if(id == R.id.quick_controll_ll) { // 鼠标与触控选择
            isControll = !isControll;
            setMouseOrHandBord(isControll);
        }else if(id == R.id.quick_keyboard_ll) { // 虚拟键盘
            if (null != controlPanelCallBack) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.VIRTUAL_KEYBOARD);
            }
        }
    }
}
