/*
 * Builds a top-anchored TV quick menu inside a TvBaseDialog and relays choices to an
 * IControlPanelCallBack: reconnect, restart, quit, a window-switch pulse, a network-monitor switch
 * and a video quality picker. The constructor stores names, usage minutes and the VIP flag, then
 * inflates the layout, wires listeners in initView and builds the window in initDialog. Actions
 * reach the caller only once setControlPanelCallBack has been called. Quality is read from and
 * saved to the SDK preference store against a codec-specific table, and start/stop drive a
 * once-per-minute main-thread timer that refreshes the usage label and reports minutes.
 */
package com.galririx.cloudgamesdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.galririx.cloudgamesdk.Interface.IControlPanelCallBack;
import com.galririx.cloudgamesdk.R;
import com.galririx.cloudgamesdk.http.CloudGameSDK;
import com.galririx.cloudgamesdk.tool.HDQualityConfig;

import java.util.Objects;

public class TvQuickMenuDialog extends QuickMenuDialog implements View.OnClickListener, View.OnFocusChangeListener {
    View layoutHD;
    View layoutWindowSwitch;
    View layoutFix;
    View layoutExit;
    View layoutReStart;

    TextView tvServerDev;
    Switch openMonitoring;
    View layoutHDList;
    TextView tvHD180;
    TextView tvHD360;
    TextView tvHD720;
    TextView tvHD1080;
    TextView tvConnectTime;

    /**
     * Codec-dependent table of the four quality values, picked once in initView, so a codec change
     * later does not alter an already built menu.
     */
    HDQualityConfig mHDQualityConfig;



    /**
     * Currently selected quality value, compared with the table's hd180 to hd1080 to choose the
     * highlighted entry and to skip reselecting it.
     */
    private int mHDQuality = 0;
    protected IControlPanelCallBack controlPanelCallBack = null;
    /**
     * The on-screen dialog; show, dismiss and isShowing in this class act on it.
     */
    private Dialog mTvDialog = null;
    protected boolean isVip;
    protected String devName = null;
    protected String serverName = null;
    /**
     * Minutes shown as usage time; starts at the constructor's useTime and grows by one on each
     * timer tick.
     */
    private int mUseMinute;

    /**
     * Bound to the main looper, so each tick updates views on the UI thread.
     */
    Handler handler;
    /**
     * Each run renders the current minutes, reports them to the callback, then increments and
     * re-posts itself one TIME_INTERVAL later. Example: useTime 5 and start() at t=0 shows and
     * reports 5, then 6 at one minute, 7 at two, until stop() removes the pending post.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            SpannableString spannableString = new SpannableString("上机: " + parseTimeString());
            if (tvConnectTime != null) {
                // Text before the colon gets one color and text after it another; the colon comes
                // from the fixed label, so indexOf always finds it.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#707070")), 0, spannableString.toString().indexOf(":"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3387ff")), spannableString.toString().indexOf(":") + 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvConnectTime.setText(spannableString);
            }

            if (controlPanelCallBack != null) {
                controlPanelCallBack.onOnLineTime(mUseMinute);
            }
            // Incremented after reporting, so the callback receives the value just displayed.
            mUseMinute++;
            handler.postDelayed(this, TIME_INTERVAL);
        }
    };


    /**
     * One minute in milliseconds (60,000), the delay between ticks.
     */
    final static int TIME_INTERVAL = 1000 * 60;

    @Override
    public void start() {
        // Zero delay runs the first tick as soon as the main thread gets to it, so the label is
        // refreshed immediately.
        handler.postDelayed(runnable, 0);
    }

    @Override
    public void stop() {
        // Removes only pending posts of this runnable; the minute count is kept, so a later
        // start() resumes from it.
        handler.removeCallbacks(runnable);
    }

    private String parseTimeString() {
        // A negative count is clamped to zero, and the clamp also changes the stored value used by
        // later ticks.
        if (mUseMinute < 0) {
            mUseMinute = 0;
        }
        return mUseMinute + mContext.getString(R.string.TEXT_65);
    }

    /**
     * isVip arrives as an int; any nonzero value unlocks the 1080 entry.
     */
    public TvQuickMenuDialog(Context context, String devName, String serverName, int useTime, int isVip) {
        super(context, devName, serverName, useTime);
        this.devName = devName;
        this.serverName = serverName;
        this.mUseMinute = useTime;
        this.isVip = isVip != 0;

        // Fields are assigned before initView, which reads serverName and devName for the header
        // text.
        handler = new Handler(Looper.getMainLooper());

        // Inflated without a parent; initDialog attaches it with wrap-width, full-height params.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout_quick_menu_tv, null);
        initView(view);
        initDialog(view);
    }

    void initDialog(View view) {
        // Wrapping in TvBaseDialog gives the menu the gamepad A/B remapping with its default
        // flags.
        mTvDialog = new TvBaseDialog(mContext, R.style.ActionSheetDialogStyle1);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTvDialog.setContentView(view, layoutParams);
        Window window = mTvDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.1f;
        // Not cancelable here, but show() calls setCanceledOnTouchOutside(true), which in the
        // platform Dialog also turns cancelable on. Once shown, Back or gamepad B can close it.
        mTvDialog.setCancelable(false);
        window.setAttributes(lp);
    }

    void initView(View view) {
        tvServerDev = view.findViewById(R.id.tvServerDev);
        openMonitoring = view.findViewById(R.id.text_openmonitoring1);
        tvConnectTime = view.findViewById(R.id.tvConnectTime);

        layoutHD = view.findViewById(R.id.layoutHD);
        layoutWindowSwitch = view.findViewById(R.id.layoutWindowSwitch);
        layoutFix = view.findViewById(R.id.layoutFix);
        layoutReStart = view.findViewById(R.id.layoutReStart);
        layoutExit = view.findViewById(R.id.layoutExit);
        layoutHDList = view.findViewById(R.id.layoutHDList);
        tvHD180 = view.findViewById(R.id.tvHD180);
        tvHD360 = view.findViewById(R.id.tvHD360);
        tvHD720 = view.findViewById(R.id.tvHD720);
        tvHD1080 = view.findViewById(R.id.tvHD1080);

        // All five rows and four quality entries share onClick, which tells them apart by view id.
        layoutHD.setOnClickListener(this);
        layoutWindowSwitch.setOnClickListener(this);
        layoutFix.setOnClickListener(this);
        layoutReStart.setOnClickListener(this);
        layoutExit.setOnClickListener(this);
        tvHD180.setOnClickListener(this);
        tvHD360.setOnClickListener(this);
        tvHD720.setOnClickListener(this);
        tvHD1080.setOnClickListener(this);

        // Focus on these rows collapses the quality list. layoutHD, layoutReStart and the quality
        // entries are not registered, so focus there leaves the list as it is.
        openMonitoring.setOnFocusChangeListener(this);
        layoutWindowSwitch.setOnFocusChangeListener(this);
        layoutFix.setOnFocusChangeListener(this);
        layoutExit.setOnFocusChangeListener(this);

        tvServerDev.setText(serverName + "     " + devName);
        // isNetStateOpen is still false here, so the switch starts off. Setting it before
        // attaching the listener keeps this initial state from firing onNetStateSwitch.
        openMonitoring.setChecked(isNetStateOpen);
        openMonitoring.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle updates the flag and reports the new state; without a callback the
                // flag still changes.
                if (isChecked) {
                    isNetStateOpen = true;
                } else {
                    isNetStateOpen = false;
                }
                if (controlPanelCallBack != null) {
                    controlPanelCallBack.onNetStateSwitch(isNetStateOpen);
                }
            }
        });

        //按照当前配置设置码率
        if (Objects.equals(CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().getString("video_codec","0"),"1"))mHDQualityConfig = HDQualityConfig.ofTvH265();
        else mHDQualityConfig = HDQualityConfig.ofTvH264();
        // Reads an index under video_quality_type (default 2) and maps it through the codec table:
        // codec "1" picks H.265, anything else H.264. The clicks below store the quality value
        // itself under video_quality, which is preferred here when present.
        int qualityIndex = CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().getInt("video_quality_type",2);
        // setCurrentHDText compares against mHDQualityConfig, which is why the table is picked
        // before the quality is read.
        mHDQuality = CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().getInt("video_quality", mHDQualityConfig.getQualityByIndex(qualityIndex));
        setCurrentHDText(mHDQuality);
    }

    @Override
    public void onClick(View v) {
        // Action rows only forward a ClickType; with no callback set the click does nothing.
        if (v.getId() == R.id.layoutFix) {
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.RECONNECT);
            }
        } else if (v.getId() == R.id.layoutReStart) {
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.RESTART_APP);
            }
        } else if (v.getId() == R.id.layoutExit) {
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.QUIT_GAME);
            }
        } else if (v.getId() == R.id.layoutWindowSwitch) {
            // Sends true, then false 300 ms later through the clicked view's queue, giving a short
            // pulse.
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onWindowSwitch(true);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        controlPanelCallBack.onWindowSwitch(false);
                    }
                }, 300);
            }
        } else if (v.getId() == R.id.layoutHD) {
            // Toggles the quality list, which is also collapsed by focus on other rows and on
            // dismiss.
            if (layoutHDList.getVisibility() == View.VISIBLE) {
                layoutHDList.setVisibility(View.GONE);
            } else {
                layoutHDList.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.tvHD180) {
            // Reselecting the current quality returns early, so nothing is saved or reported.
            // Otherwise the value is highlighted, stored under video_quality and reported as its
            // QualityType: hd180 to HDPI, hd360 to XHDPI, hd720 to XXHDPI, hd1080 to XXXHDPI.
            if (mHDQuality == mHDQualityConfig.hd180) return;
            mHDQuality = mHDQualityConfig.hd180;
            setCurrentHDText(mHDQuality);
            CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().putDataInt("video_quality", mHDQuality);
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.HDPI);
            }
        } else if (v.getId() == R.id.tvHD360) {
            if (mHDQuality == mHDQualityConfig.hd360) return;
            mHDQuality = mHDQualityConfig.hd360;
            setCurrentHDText(mHDQuality);
            CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().putDataInt("video_quality", mHDQuality);
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.XHDPI);
            }
        } else if (v.getId() == R.id.tvHD720) {
            if (mHDQuality == mHDQualityConfig.hd720) return;
            this.mHDQuality = mHDQualityConfig.hd720;
            setCurrentHDText(mHDQuality);
            CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().putDataInt("video_quality", mHDQuality);
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.XXHDPI);
            }
        } else if (v.getId() == R.id.tvHD1080) {
            if (mHDQuality == mHDQualityConfig.hd1080) return;
            // 1080 needs VIP; other users get a toast, and the stored quality and callback stay
            // untouched.
            if (isVip) {
                mHDQuality = mHDQualityConfig.hd1080;
                setCurrentHDText(mHDQuality);
                CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().putDataInt("video_quality", mHDQuality);
                if (controlPanelCallBack != null) {
                    controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.XXXHDPI);
                }
            } else {
                Toast.makeText(mContext, "开通会员，可设置超清", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus matters; losing focus never changes the list.
        if (hasFocus) {
            if (v.getId() == R.id.text_openmonitoring1 || v.getId() == R.id.layoutWindowSwitch || v.getId() == R.id.layoutExit || v.getId() == R.id.layoutFix) {
                layoutHDList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void show(QuickMenuDialog.Direction direction) {
        // Gravity, animation and listeners are set on every call, but show is skipped if already
        // visible, so repeated calls do not reopen it.
        Window dialogWindow = mTvDialog.getWindow();
        mTvDialog.setCanceledOnTouchOutside(true);
        mTvDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Collapses the quality list so the next show starts with it hidden.
                layoutHDList.setVisibility(View.GONE);
            }
        });
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setWindowAnimations(R.style.AnimTop);
        if (!mTvDialog.isShowing()) {
            mTvDialog.show();
        }
    }

    @Override
    public void setControlPanelCallBack(IControlPanelCallBack controlPanelCallBack) {
        this.controlPanelCallBack = controlPanelCallBack;
    }

    /**
     * No-op for the TV menu, as are setKeyShow1, setMouseOrHandBord and show1.
     */
    @Override
    public void setKeyShow(boolean show) {

    }

    @Override
    public void setKeyShow1(boolean show) {

    }

    @Override
    public void setMouseOrHandBord(boolean isMouseMode) {

    }

    @Override
    public void dismiss() {
        // Guarded so dismissing a hidden menu does nothing.
        if (mTvDialog.isShowing()) {
            mTvDialog.dismiss();
        }
    }

    @Override
    public void show1(QuickMenuDialog1.Direction direction) {

    }

    public boolean isShowing() {
        return mTvDialog.isShowing();
    }

    void setCurrentHDText(int hdPx) {
        // All four entries are reset first, then at most one is highlighted; a value the current
        // table does not contain leaves none highlighted.
        tvHD180.setTextColor(Color.WHITE);
        tvHD360.setTextColor(Color.WHITE);
        tvHD720.setTextColor(Color.WHITE);
        tvHD1080.setTextColor(Color.WHITE);

        if (hdPx == mHDQualityConfig.hd1080) {
            tvHD1080.setTextColor(0xFF456DFB);
        } else if (hdPx == mHDQualityConfig.hd720) {
            tvHD720.setTextColor(0xFF456DFB);
        } else if (hdPx == mHDQualityConfig.hd360) {
            tvHD360.setTextColor(0xFF456DFB);
        } else if (hdPx == mHDQualityConfig.hd180) {
            tvHD180.setTextColor(0xFF456DFB);
        }
    }

    public void setConnectState(boolean connecting) {
        // Shows the quality, window-switch and restart rows only while connecting is true; fix and
        // exit stay visible either way.
        layoutHD.setVisibility(connecting ? View.VISIBLE : View.GONE);
        layoutWindowSwitch.setVisibility(connecting ? View.VISIBLE : View.GONE);
        layoutReStart.setVisibility(connecting ? View.VISIBLE : View.GONE);
    }

    /**
     * Network-monitor switch state; starts false and is changed only by the switch listener.
     */
    private boolean isNetStateOpen;
}
