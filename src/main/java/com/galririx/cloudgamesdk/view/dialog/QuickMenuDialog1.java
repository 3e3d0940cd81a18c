/*
 * Builds a second quick menu from dialog_layout_quick_menu1 with the same server and device
 * labels, key and pointer toggles and ClickType dispatch as QuickMenuDialog, but without the
 * window-switch and restart items. It opens through show1 with this class's own Direction, and its
 * dismiss tells the callback the menu is closing. Its once-a-minute runnable only refreshes the
 * time label and never calls onOnLineTime. Each use of the callback is null-checked, so the
 * callback may be missing or set late.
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

public class QuickMenuDialog1 extends BaseDialog1 implements View.OnClickListener {
    protected String devName = null;
    protected String serverName = null;
    /**
     * Created by createDialog as the constructor's last step; every later method acts on this
     * instance.
     */
    private Dialog dialog = null;
    protected IControlPanelCallBack controlPanelCallBack = null;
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
     * Tied to the main looper, so ticks update views on the UI thread no matter which thread calls
     * start.
     */
    Handler handler;
    /**
     * Counter shown in the label, seeded from useMinute, bumped each tick and clamped to 0 when
     * negative.
     */
    private int mUseMinute;
    /**
     * Delay between ticks: 60,000 ms.
     */
    static final int TIME_INTERVAL = 1000 * 60;
    /**
     * Shows the count, then increments and reposts itself; starting from 0, the label reads 0,
     * then 1 a minute later, then 2.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            final SpannableString spannable = new SpannableString("\u4e0a\u673a: " + parseTimeString());
            if (null != mTimeText) {
                // Colors the text before the colon gray and the text after it blue; the colon
                // itself stays uncolored.
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#707070")), 0, spannable.toString().indexOf(":"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#3387ff")), spannable.toString().indexOf(":") + 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTimeText.setText(spannable);
            }
            mUseMinute++;
            // Without this repost the label would update only once.
            handler.postDelayed(this, TIME_INTERVAL);
        }
    };

    /**
     * Only the six standard items are found and wired to onClick here; this layout gets no extra
     * listeners.
     */
    public QuickMenuDialog1(Context context, String devName, String serverName, int useMinute) {
        super(context);
        this.devName = devName;
        this.serverName = serverName;
        mUseMinute = useMinute;
        handler = new Handler(Looper.getMainLooper());
        final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_layout_quick_menu1, null);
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
        dialog = createDialog(contentView);
    }

    /**
     * Null is allowed; it only stops events from being passed on.
     */
    public void setControlPanelCallBack(IControlPanelCallBack callBack) {
        controlPanelCallBack = callBack;
    }

    /**
     * Re-sets the dismiss listener, gravity and slide animation on every call, but shows and
     * reports onMenuSwitch(false) only when the dialog is hidden; a direction other than LEFT
     * anchors right.
     */
    @Override
    public void show1(Direction direction) {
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
     * Does nothing in this class, which is opened through show1.
     */
    @Override
    public void show(QuickMenuDialog.Direction direction) {
    }

    /**
     * Reports onMenuSwitch(true) before the showing check, so the callback hears it even when the
     * dialog is already hidden; a showing dialog's dismiss listener from show1 reports it as well.
     */
    @Override
    public void dismiss() {
        if (controlPanelCallBack != null) {
            controlPanelCallBack.onMenuSwitch(true);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Updates the flag, icon and label, then passes the new state to onKeyConfigSwitch.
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
     * Changes only the flag, icon and label; the callback is not told.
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
     * false stores cloud_game=false, cloud_pc=true and reports TOUCH; true stores the reverse and
     * reports MOUSE, updating icon and label to match.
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
     * Runs the first tick immediately; each extra call before stop() adds another repeating chain.
     */
    public void start(){
        handler.postDelayed(runnable, 0);
    }

    /**
     * Cancels every queued tick of the runnable while keeping the counter.
     */
    public void stop(){
        handler.removeCallbacks(runnable);
    }


    /**
     * Appends the TEXT_65 string to the count; the negative-to-zero reset is stored, not just
     * displayed.
     */
    private String parseTimeString() {
        if (mUseMinute < 0) {
            mUseMinute = 0;
        }
        return new StringBuffer().append(mUseMinute).append(mContext.getString(R.string.TEXT_65)).toString();
    }
    /**
     * No restart case exists here; ids other than the six wired items have no effect.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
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

    /**
     * Separate from QuickMenuDialog.Direction, so a value of one type cannot be passed to the
     * other class's show method.
     */
    public enum Direction {
        LEFT,
        RIGHT
    }
}
