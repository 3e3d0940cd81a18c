/*
 * Builds and drives a control panel dialog for a PC cloud-game session. init() loads colours, icon
 * drawables and default state into fields. createView() then inflates the layout, binds widgets
 * into parallel arrays and wires the listeners, so init must have run first or the array writes
 * fail on null. User input arrives through onTouch, onClick, onSelectIndex and the inline switch,
 * seek bar and touch listeners; each one updates a state field, restyles the matching widgets and
 * forwards the change to controlPanelCallBack when one is set. Preferences read through
 * CloudGameSDK's SpTool seed the vibration switch and both seek bars, while public setters let the
 * host push state in, some firing callbacks and some not.
 */
package com.galririx.cloudgamesdk.view.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.galririx.cloudgamesdk.Interface.IControlPanelCallBack;
import com.galririx.cloudgamesdk.R;
import com.galririx.cloudgamesdk.http.CloudGameSDK;
import com.galririx.cloudgamesdk.view.ControllerItemView;
import com.galririx.cloudgamesdk.view.SeekBarView;
import com.galririx.cloudgamesdk.view.SlideSelectorView;

/**
 * Serves as its own touch listener for the button row, its own click listener for most buttons,
 * and the SlideSelectorView callback for picture quality.
 */
public class PcControlPanelDialog2 extends ControlPanelDialog implements View.OnTouchListener, View.OnClickListener, SlideSelectorView.CallBack {


    private View controlPanel1, controlPanel2;
    /**
     * Index of the highlighted tab: 0 for but_text_1, 1 for but_text_2. onTouch moves it and uses
     * the old value to unstyle the previous tab.
     */
    private int selectIndex = 0;
    /**
     * butTexts2 holds the 16:9 and full-screen buttons, indexed by frameProportionIndex;
     * boardText2 holds the phone and PC keyboard buttons, indexed by keyBoardType.
     */
    private TextView[] butTexts2, boardText2;
    /**
     * Seven row buttons: slots 0 to 5 are but_text_1 to but_text_6 and slot 6 is but_3. Each slot
     * shares its index with butTextIcon and both icon arrays.
     */
    private TextView[] butTexts;
    /**
     * Normal and selected drawables parallel to butTextIcon; slots 7 and 8 belong to the
     * control-model buttons and are reached through the index i + 7.
     */
    private Drawable[] butIcon, butSeletcIcon;
    private TextView[] controlModelViews;
    /**
     * 0 for touch and 1 for mouse; it picks which controlModelViews entry is highlighted.
     */
    private int controlModel;
    private int color_3388ff, color_707070,color_ffffff;

    /**
     * Nine icon views: 0 to 6 follow butTexts, while 7 and 8 sit beside the touch and mouse
     * control-model buttons.
     */
    private View[] butTextIcon;
    private int configType = 0;
    /**
     * 0 for the phone keyboard, 1 for the PC keyboard; nothing in init resets it, so it starts at
     * 0 from this initializer.
     */
    private int keyBoardType = 0;
    private SlideSelectorView slideSelectorView;
    private Switch openMonitoring, openStatus, openVibration;
    private TextView serverNameText;
    private ControllerItemView mControllerItemView;
    private TextView delayedTextTime;
    private TextView delayedText;
    private TextView useTiemText;
    private TextView switchConfigBut;
    private TextView switchVibrationBut;
    /**
     * Values 0 to 3 map to XXXHDPI, XXHDPI, XHDPI and HDPI; init sets 2.
     */
    private int qualityIndex;
    /**
     * 0 highlights but_1 (16:9) and 1 highlights but_2 (full screen); any other value highlights
     * neither.
     */
    private int frameProportionIndex;
    private SeekBarView seekBarView1, seekBarView2;
    private TextView mWindowChange;
    /**
     * Flags shared between the switches, the toggle buttons and onClick; each change made there is
     * reported through controlPanelCallBack when it is set.
     */
    private boolean isConfigOpen;
    private boolean isJoypadOpen;
    private boolean isKeyboardOpen;
    private boolean isNetStateOpen;
    private boolean isVibrationOpen;

    /**
     * Passes every argument to ControlPanelDialog and sets no state itself; the defaults come from
     * init.
     */
    public PcControlPanelDialog2(Context context, String uid, String pin, int offerId, int serverId) {
        super(context, uid, pin, offerId, serverId);

    }

    @Override
    public View createView() {
        // Inflated without a parent; the root click listener below dismisses the dialog on any tap
        // that no child consumes.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pc_control_panel_layout_2, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Two content panels that the tab branches of onClick toggle: but_text_1 shows panel 1 and
        // but_text_2 shows panel 2.
        controlPanel1 = view.findViewById(R.id.control_panel_1);
        controlPanel2 = view.findViewById(R.id.control_panel_2);

        // These array writes need init to have allocated butTexts2 and the other arrays. The
        // update call after each group styles the newly bound views from the current state.
        butTexts2[0] = (TextView) view.findViewById(R.id.but_1);
        butTexts2[1] = (TextView) view.findViewById(R.id.but_2);
        setClickListener(butTexts2);
        updateFrameProportionBut();

        boardText2[0] = (TextView) view.findViewById(R.id.phone_keyboard);
        boardText2[1] = (TextView) view.findViewById(R.id.pc_keyboard);
        setClickListener(boardText2);
        updateKeyBoardView();

        slideSelectorView = (SlideSelectorView) view.findViewById(R.id.slide_selector_view);
        slideSelectorView.setCallBack(this);
        // Passes a null view, so nothing is restyled here; the method applies a background only
        // when it is given a view.
        updateConfigButView(null, false);


        serverNameText = (TextView) view.findViewById(R.id.text_server_name);
        // serverName and devName are fields of the base dialog and are read once here, so they
        // must hold their values before createView runs.
        serverNameText.setText(serverName + ": " + devName);
        mControllerItemView = (ControllerItemView) view.findViewById(R.id.but_4);
        delayedTextTime = (TextView) view.findViewById(R.id.text_delayed_time);


        openMonitoring = (Switch) view.findViewById(R.id.text_openmonitoring1);
        // Seeded from isNetStateOpen, which init sets to false. The listener is attached
        // afterwards, so this setChecked fires no callback.
        openMonitoring.setChecked(isNetStateOpen);
        openMonitoring.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Copies the switch state into isNetStateOpen and forwards it; the text_delayed
                // branch of onClick flips the same flag.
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
        // The openStatus listener also runs when setStatusSwitch changes its checked state,
        // because setChecked notifies the listener whenever the value actually changes.
        openStatus = (Switch) view.findViewById(R.id.key_status_switch);
        openVibration = (Switch) view.findViewById(R.id.key_vibration_switch);
        openStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Shares isConfigOpen with the but_7 toggle in onClick; either path sends
                // onKeyConfigSwitch with the new value.
                if (isChecked) {
                    isConfigOpen = true;
                } else {
                    isConfigOpen = false;
                }
                if (controlPanelCallBack != null) {
                    controlPanelCallBack.onKeyConfigSwitch(isConfigOpen);
                }
            }
        });
       // The stored "vibrator" flag is inverted: true in preferences shows the switch off and sets
       // isVibrationOpen to false, and false shows it on.
       Boolean isVibrator = CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().getBoolean("vibrator");
        // Checked before its listener is attached, so restoring the preference sends no
        // onShockSwitch.
        openVibration.setChecked(!isVibrator);
        isVibrationOpen = !isVibrator;
        openVibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Shares isVibrationOpen with the but_8 toggle; neither path in this class writes
                // the "vibrator" preference back.
                if (isChecked) {
                    isVibrationOpen = true;
                } else {
                    isVibrationOpen = false;
                }
                if (controlPanelCallBack != null) {
                    controlPanelCallBack.onShockSwitch(isVibrationOpen);
                }
            }
        });


        delayedText = (TextView) view.findViewById(R.id.text_delayed);
        // Styles the latency toggle from isNetStateOpen: the highlighted shape with blue text when
        // on, the plain shape with white text when off.
        setTextViewStyle2(delayedText, isNetStateOpen);

        useTiemText = (TextView) view.findViewById(R.id.text_use_time);
        switchConfigBut = (TextView) view.findViewById(R.id.but_7);
        switchConfigBut.setOnClickListener(this);
        switchVibrationBut = (TextView) view.findViewById(R.id.but_8);
        switchVibrationBut.setOnClickListener(this);


        // Sensitivity is stored on a 0 to 25 scale and the seek bar progress is treated as a
        // percentage. setProgress scales by 4 and truncates, so 12.5 becomes 50 and 3.3 becomes
        // 13.
        Float sensitivity =
                CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().getFloat("mouseSensitivity");


        seekBarView1 = (SeekBarView) view.findViewById(R.id.seekbar_1);
        seekBarView1.setProgress((int) (sensitivity/25*100));
        seekBarView1.setCallBack(new SeekBarView.CallBack() {
            @Override
            public void onProgressChange(int progress) {
                if (controlPanelCallBack != null) {
                    // Inverse of the scaling above: progress 50 gives 50 * 25 / 100 = 12.5, and
                    // zero or negative progress sends 0.
                    controlPanelCallBack.onMouseSensitivityChange(progress <= 0 ? 0 : progress * 1.0f * 25 / 100);
                }
            }
        });

        // Transparency is stored as a fraction and shown as a percentage: 0.4 becomes progress 40,
        // and the callback divides by 100 to send 0.4 back.
        Float transparency =
                CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().getFloat1("transparency");

        seekBarView2 = (SeekBarView) view.findViewById(R.id.seekbar_2);
        seekBarView2.setProgress((int) (transparency * 100));
        seekBarView2.setCallBack(new SeekBarView.CallBack() {
            @Override
            public void onProgressChange(int progress) {
                if (controlPanelCallBack != null) {
                    controlPanelCallBack.onKeyTransparencyChange(progress <= 0 ? 0 : progress / 100.0f);
                }
            }
        });


        // Slot indices here must match butTextIcon and the icon arrays, because the style methods
        // look all three up by the same index.
        butTexts[0] = (TextView) view.findViewById(R.id.but_text_1);
        butTexts[1] = (TextView) view.findViewById(R.id.but_text_2);
        butTexts[2] = (TextView) view.findViewById(R.id.but_text_3);
        butTexts[3] = (TextView) view.findViewById(R.id.but_text_4);
        butTexts[4] = (TextView) view.findViewById(R.id.but_text_5);
        butTexts[5] = (TextView) view.findViewById(R.id.but_text_6);
        butTexts[6] = (TextView) view.findViewById(R.id.but_3);
        // The restart, accelerator and leave buttons sit outside the arrays and get their own
        // touch handling in initListener.
        mRestartTv = (TextView) view.findViewById(R.id.but_text_7);
        mRestartIv = view.findViewById(R.id.but_text_icon_7);
        mOpenAcceleratorTv = (TextView) view.findViewById(R.id.but_text_10);
        mOpenAcceleratorIv = view.findViewById(R.id.but_text_icon_10);
        mLeaveTv = (TextView) view.findViewById(R.id.but_text_8);
        mLeaveIv = view.findViewById(R.id.but_text_icon_8);


        butTextIcon[0] = view.findViewById(R.id.but_text_icon_1);
        butTextIcon[1] = view.findViewById(R.id.but_text_icon_2);
        butTextIcon[2] = view.findViewById(R.id.but_text_icon_3);
        butTextIcon[3] = view.findViewById(R.id.but_text_icon_4);
        butTextIcon[4] = view.findViewById(R.id.but_text_icon_5);
        butTextIcon[5] = view.findViewById(R.id.but_text_icon_6);
        butTextIcon[6] = view.findViewById(R.id.icon_3);
        butTextIcon[7] = view.findViewById(R.id.icon_8);
        butTextIcon[8] = view.findViewById(R.id.icon_13);
        // Only the seven array buttons are routed through this class's onTouch.
        for (int i = 0; i < butTexts.length; i++) {
            butTexts[i].setOnTouchListener(this);
        }


        // Runs after both arrays are filled. With selectIndex at 0, only the first tab starts
        // highlighted and but_3 starts in its unselected box.
        updateButText();


        controlModelViews[0] = (TextView) view.findViewById(R.id.control_model_touch);
        controlModelViews[1] = (TextView) view.findViewById(R.id.control_model_mouse);
        setClickListener(controlModelViews);
        // controlModel from init is 0, so the touch button starts highlighted, using icon slot 7.
        updateControlModelView();

        mWindowChange = (TextView) view.findViewById(R.id.text_task_change);
        // Needs mWindowChange, mControllerItemView and the restart, accelerator and leave views
        // bound above, so it must stay after them.
        initListener();
        return view;
    }

    private void initListener() {
        mWindowChange.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This is press-and-hold behaviour: DOWN sends onWindowSwitch(true) and UP or
                // CANCEL sends false. Returning true keeps the UP event coming to this listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (controlPanelCallBack != null) {
                        controlPanelCallBack.onWindowSwitch(true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (controlPanelCallBack != null) {
                        controlPanelCallBack.onWindowSwitch(false);
                    }
                }
                return true;
            }
        });

        // Only taps on the right icon of the controller row send KEY_CONFIG.
        mControllerItemView.getRightIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlPanelCallBack != null) {
                    controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.KEY_CONFIG);
                }
            }
        });

        // Gives press feedback by swapping colour and icon on DOWN and restoring them on UP. It
        // then calls onClick only when isInside accepts the release point, so the action depends
        // on where the finger lifts.
        mRestartTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mRestartTv.setTextColor(color_3388ff);
                    mRestartIv.setBackground(mContext.getResources().getDrawable(R.drawable.sdk_restart_app1));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mRestartTv.setTextColor(color_707070);
                    mRestartIv.setBackground(mContext.getResources().getDrawable(R.drawable.sdk_restart_app));
                    if (isInside(view, motionEvent)) {
                        onClick(view);
                    }
                }
                // Returning true consumes every event, so the view's own click handling does not
                // run on touch; onClick is invoked above instead.
                return true;
            }
        });
        // Same press-feedback pattern as restart, dispatching to the but_text_10 branch of
        // onClick, which sends OPEN_ACCELERATOR and dismisses.
        mOpenAcceleratorTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mOpenAcceleratorTv.setTextColor(color_3388ff);
                    mOpenAcceleratorIv.setBackground(mContext.getResources().getDrawable(R.drawable.sdk_restart_app1));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mOpenAcceleratorTv.setTextColor(color_707070);
                    mOpenAcceleratorIv.setBackground(mContext.getResources().getDrawable(R.drawable.sdk_restart_app));
                    if (isInside(view, motionEvent)) {
                        onClick(view);
                    }
                }
                return true;
            }
        });

        // Same pattern with mipmap icons; a release that isInside accepts dispatches to the
        // but_text_8 branch, which sends LEAVE and dismisses.
        mLeaveTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mLeaveTv.setTextColor(color_3388ff);
                    mLeaveIv.setBackground(mContext.getResources().getDrawable(R.mipmap.sdk_icon_20));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mLeaveTv.setTextColor(color_707070);
                    mLeaveIv.setBackground(mContext.getResources().getDrawable(R.mipmap.sdk_icon_15));

                    if (isInside(view, motionEvent)) {
                        onClick(view);
                    }
                }
                return true;
            }
        });

        // Because the touch listeners consume every event, these registrations handle clicks
        // delivered through performClick rather than finger taps.
        mRestartTv.setOnClickListener(this);
        mLeaveTv.setOnClickListener(this);
        mOpenAcceleratorTv.setOnClickListener(this);
    }

    /**
     * Bound in createView and restyled by the touch listeners in initListener.
     */
    private TextView mRestartTv;
    private View mRestartIv;
    private TextView mOpenAcceleratorTv;
    private View mOpenAcceleratorIv;

    private TextView mLeaveTv;
    private View mLeaveIv;

    @Override
    public void onUseMinuteTextChange(String text) {
        // Writes the view directly, unlike setDelayed, so it must be called on the thread that
        // owns the view and after createView has bound useTiemText.
        useTiemText.setText(text);
    }

    @Override
    public void init() {
        // Resets state and allocates every array and drawable that createView writes into. The
        // sizes fix the layout contract: seven row buttons, nine icon slots and two entries for
        // each pair of choices. Defaults are touch control, 16:9, quality slot 2, net-state off,
        // and vibration and key configuration on.
        controlModel = 0;
        isKeyboardOpen = false;
        isJoypadOpen = false;
        qualityIndex = 2;
        frameProportionIndex = 0;
        isNetStateOpen = false;
        isVibrationOpen = true;
        isConfigOpen = true;
        butTexts2 = new TextView[2];
        butTexts = new TextView[7];
        butTextIcon = new View[9];
        butIcon = new Drawable[9];
        butSeletcIcon = new Drawable[9];
        controlModelViews = new TextView[2];
        boardText2 = new TextView[2];
        // Colours are resolved once here and reused by most of the style methods.
        color_707070 = mContext.getResources().getColor(R.color.color_707070);
        color_3388ff = mContext.getResources().getColor(R.color.color_3388ff);
        color_ffffff = mContext.getResources().getColor(R.color.color_ffffff);
        butIcon[0] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_52);
        butIcon[1] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_56);
        butIcon[2] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_54);
        butIcon[3] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_14);
        butIcon[4] = mContext.getResources().getDrawable(R.drawable.sdk_game_background1);
        butIcon[5] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_16);
        butIcon[6] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_60);
        butIcon[7] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_88);
        butIcon[8] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_89);

        // Selected variants, each at the same index as its normal drawable in butIcon.
        butSeletcIcon[0] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_53);
        butSeletcIcon[1] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_57);
        butSeletcIcon[2] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_55);
        butSeletcIcon[3] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_19);
        butSeletcIcon[4] = mContext.getResources().getDrawable(R.drawable.sdk_game_background);
        butSeletcIcon[5] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_21);
        butSeletcIcon[6] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_61);

        butSeletcIcon[7] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_75);
        butSeletcIcon[8] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_77);

    }

    /**
     * Updates the highlight without sending a callback; index 0 or 1 matches a button, and other
     * values leave both unhighlighted. It must follow createView, which binds butTexts2.
     */
    public void setFrameProportion(int index) {
        this.frameProportionIndex = index;
        updateFrameProportionBut();
    }

    public int getFrameProportionIndex() {
        return frameProportionIndex;
    }

    /**
     * Delayed is final so the runnable can capture it. The text is set through handler rather than
     * on the caller's thread, and createView must already have bound delayedTextTime; for 35, the
     * %d part of the format yields 35 followed by ms.
     */
    @Override
    public void setDelayed(final int Delayed) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                delayedTextTime.setText(String.format("\u65f6\u5ef6:%dms", Delayed));
            }
        });

    }

    /**
     * Registers this class as the click listener on every entry; the array must be filled first,
     * since a null slot would throw.
     */
    private void setClickListener(View[] views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(this);
        }
    }

    /**
     * but_3 gets the boxed style of setTextViewStyle3 and the others get the icon-and-colour style
     * of setTextViewStyle. The entry whose index equals selectIndex is shown as selected.
     */
    private void updateButText() {
        for (int i = 0; i < butTexts.length; i++) {
            if (butTexts[i].getId() != R.id.but_3) {
                setTextViewStyle(butTexts[i], selectIndex == i, i);
            } else {
                setTextViewStyle3(butTexts[i], selectIndex == i, i);
            }
        }
    }

    /**
     * Highlights the one button whose index equals frameProportionIndex.
     */
    private void updateFrameProportionBut() {
        for (int i = 0; i < butTexts2.length; i++) {
            setTextViewStyle2(butTexts2[i], frameProportionIndex == i);
        }
    }

    /**
     * Swaps the icon at the same index between its normal and selected drawable, and colours the
     * text blue or grey; index must lie within 0 to 8.
     */
    private void setTextViewStyle(TextView textView, boolean b, int index) {
        if (b) {
            butTextIcon[index].setBackground(butSeletcIcon[index]);
            textView.setTextColor(color_3388ff);
        } else {
            butTextIcon[index].setBackground(butIcon[index]);
            textView.setTextColor(color_707070);
        }
    }

    /**
     * For index 6 the icon is left alone and only the text colour and rounded background change,
     * so but_3 shows its state through its own box.
     */
    private void setTextViewStyle3(TextView textView, boolean b, int index) {
        if (b) {
            if (index != 6) {
                butTextIcon[index].setBackground(butSeletcIcon[index]);
            }
            textView.setTextColor(color_3388ff);
            textView.setBackgroundResource(R.drawable.sdk_round_shape_2);
        } else {
            if (index != 6) {
                butTextIcon[index].setBackground(butIcon[index]);
            }
            textView.setTextColor(color_ffffff);
            textView.setBackgroundResource(R.drawable.sdk_round_shape_1);
        }
    }

    /**
     * Used for toggles whose state shows only through text colour and background, with no icon.
     */
    private void setTextViewStyle2(TextView textView, boolean b) {
        if (b) {
            textView.setTextColor(color_3388ff);
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.sdk_round_shape_2));
        } else {
            textView.setTextColor(color_ffffff);
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.sdk_round_shape_1));
        }
    }

    /**
     * Passes i + 7 so touch maps to icon slot 7 and mouse to slot 8.
     */
    private void updateControlModelView() {
        for (int i = 0; i < controlModelViews.length; i++) {
            setTextViewStyle4(controlModelViews[i], i == controlModel, i + 7);
        }
    }

    /**
     * Selected shows white text on sdk_round_shape_11, and unselected shows grey on
     * sdk_round_shape_12. The colours are looked up on each call instead of coming from the cached
     * fields.
     */
    private void setTextViewStyle4(TextView textView, boolean b, int index) {
        if (b) {
            butTextIcon[index].setBackground(butSeletcIcon[index]);
            textView.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
            textView.setBackgroundResource(R.drawable.sdk_round_shape_11);
        } else {
            butTextIcon[index].setBackground(butIcon[index]);
            textView.setTextColor(mContext.getResources().getColor(R.color.color_707070));
            textView.setBackgroundResource(R.drawable.sdk_round_shape_12);
        }
    }

    private void updateKeyBoardView() {
        for (int i = 0; i < boardText2.length; i++) {
            setTextViewStyle5(boardText2[i], i == keyBoardType, i);
        }
    }

    /**
     * Same look as setTextViewStyle4 but without an icon; index is not read.
     */
    private void setTextViewStyle5(TextView textView, boolean b, int index) {
        if (b) {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
            textView.setBackgroundResource(R.drawable.sdk_round_shape_11);
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_707070));
            textView.setBackgroundResource(R.drawable.sdk_round_shape_12);
        }
    }


    /**
     * Picks sdk_round_shape_2 when b is true and sdk_round_shape_1 otherwise, and applies it only
     * when view is not null.
     */
    private void updateConfigButView(View view, boolean b) {
        int background;
        if (b) {
            background = R.drawable.sdk_round_shape_2;
            int icon = color_3388ff;
            if (configType == 1)
                mContext.getResources().getDrawable(R.mipmap.sdk_icon_66);
            else if (configType == 2)
                mContext.getResources().getDrawable(R.mipmap.sdk_icon_64);
        } else {
            background = R.drawable.sdk_round_shape_1;
            int icon = color_ffffff;
            if (configType == 1)
                mContext.getResources().getDrawable(R.mipmap.sdk_icon_67);
            else if (configType == 2)
                mContext.getResources().getDrawable(R.mipmap.sdk_icon_65);
        }
        if (view != null) {
            view.setBackgroundResource(background);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int vid = view.getId();
        boolean isOpen;
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            isOpen = true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            isOpen = false;
            if (isInside(view, motionEvent) || vid == R.id.but_text_1 || vid == R.id.but_text_2) {
                onClick(view);
            }
        } else {
            return true;
        }
        // Overwritten in every branch that reaches the selection check below.
        int index = 1;


        // The tabs force isOpen to true so they stay highlighted after release.
        if (vid == R.id.but_text_1) {
            setTextViewStyle(butTexts[0], true, 0);
            index = 0;
            isOpen = true;
        } else if (vid == R.id.but_text_2) {
            setTextViewStyle(butTexts[1], true, 1);
            index = 1;
            isOpen = true;
        } else if (vid == R.id.but_text_3) {
            setTextViewStyle(butTexts[2], isOpen, 2);
            index = 2;
        } else if (vid == R.id.but_text_4) {
            setTextViewStyle(butTexts[3], isOpen, 3);
            index = 3;
        } else if (vid == R.id.but_text_5) {
            setTextViewStyle(butTexts[4], isOpen, 4);
            index = 4;
        } else if (vid == R.id.but_text_6) {
            setTextViewStyle(butTexts[5], isOpen, 5);
            index = 5;
        } else if (vid == R.id.but_3) {
            setTextViewStyle3(butTexts[6], isOpen, 6);
            return true;
        } else {
            // Any other id returns true only for but_4.
            return vid == R.id.but_4;
        }


        // Only a release on a tab moves the selection. Tapping tab 1 while tab 0 is selected
        // unstyles slot 0 and sets selectIndex to 1; tapping the selected tab again changes
        // nothing.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (index == 0 || index == 1) {
                if (selectIndex != index) {
                    setTextViewStyle(butTexts[selectIndex], false, selectIndex);
                    selectIndex = index;
                }
            }
        }
        return true;
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id. Tabs swap the visible panel, and action buttons forward a
        // ClickType, with quit, restart, leave and accelerator then dismissing. Paired choices
        // return early when already selected, so repeated taps send no duplicate callback.
        int id = view.getId();
        if (id == R.id.but_text_1) {
            controlPanel1.setVisibility(View.VISIBLE);
            controlPanel2.setVisibility(View.GONE);
        } else if (id == R.id.but_text_2) {
            controlPanel1.setVisibility(View.GONE);
            controlPanel2.setVisibility(View.VISIBLE);
        } else if (id == R.id.but_text_3) {
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.VIRTUAL_KEYBOARD);
            }
        } else if (id == R.id.but_text_4) {
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.RECONNECT);
            }
        } else if (id == R.id.but_text_5) {
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.LEAVE_A_WHILE);
            }
        } else if (id == R.id.but_text_6) {
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.QUIT_GAME);
            }
            // dismiss runs even when no callback is set.
            dismiss();
        } else if (id == R.id.but_text_7) {
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.RESTART_APP);
            }
            dismiss();
        } else if (id == R.id.but_text_8) {
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.LEAVE);
            }
            dismiss();
        } else if (id == R.id.but_text_10) {
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.OPEN_ACCELERATOR);
            }
            dismiss();
        } else if (id == R.id.text_delayed) {
            // Toggles rather than sets the flag, and shares isNetStateOpen with the openMonitoring
            // switch.
            isNetStateOpen = !isNetStateOpen;
            setTextViewStyle2(delayedText, isNetStateOpen);
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onNetStateSwitch(isNetStateOpen);
            }
        } else if (id == R.id.but_2) {
            // Sets the index before restyling so updateFrameProportionBut highlights but_2.
            frameProportionIndex = 1;
            updateFrameProportionBut();
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.FULL_SCREEN);
            }
        } else if (id == R.id.but_1) {
            frameProportionIndex = 0;
            updateFrameProportionBut();
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.SCREEN_16_9);
            }
        } else if (id == R.id.but_4) {


        } else if (id == R.id.but_3) {
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.ZOOM_SCREEN);
            }

        } else if (id == R.id.control_model_touch) {
            if (controlModel == 0) return;
            controlModel = 0;
            updateControlModelView();
            // Writes the two preferences as opposites: touch stores cloud_game false and cloud_pc
            // true, and mouse stores the reverse.
            CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().putBoolean("cloud_game", false);
            CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().putBoolean("cloud_pc", true);
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onControlModelChange(IControlPanelCallBack.IControlModel.TOUCH);
            }
        } else if (id == R.id.control_model_mouse) {
            if (controlModel == 1) return;
            controlModel = 1;
            updateControlModelView();
            CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().putBoolean("cloud_pc", false);
            CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().putBoolean("cloud_game", true);
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onControlModelChange(IControlPanelCallBack.IControlModel.MOUSE);
            }
        } else if (id == R.id.phone_keyboard) {
            if (keyBoardType == 0) return;
            keyBoardType = 0;
            updateKeyBoardView();
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onKeyBoardChange(IControlPanelCallBack.KeyBoardModel.MOBILEKEYBOARD);
            }
        } else if (id == R.id.pc_keyboard) {
            if (keyBoardType == 1) return;
            keyBoardType = 1;
            updateKeyBoardView();
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onKeyBoardChange(IControlPanelCallBack.KeyBoardModel.PCKEYBOARD);
            }
        } else if (id == R.id.but_7) {
            isConfigOpen = !isConfigOpen;
            if (isConfigOpen) {
                // The label follows the new flag, and the style call below colours the button to
                // match.
                switchConfigBut.setText("\u663e\u793a");
            } else {
                switchConfigBut.setText("\u9690\u85cf");
            }
            setTextViewStyle2(switchConfigBut, isConfigOpen);
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onKeyConfigSwitch(isConfigOpen);
            }
        } else if (id == R.id.but_8) {
            isVibrationOpen = !isVibrationOpen;
            if (isVibrationOpen) {
                switchVibrationBut.setText("\u5f00\u542f");
            } else {
                switchVibrationBut.setText("\u5173\u95ed");
            }
            setTextViewStyle2(switchVibrationBut, isVibrationOpen);
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onShockSwitch(isVibrationOpen);
            }
        } else if (id == R.id.but_virtual_joypad_setup) {
            // Setup is forwarded only while the joypad is open; otherwise the tap does nothing.
            if (isJoypadOpen) {
                if (controlPanelCallBack != null) {
                    controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.JOYPAD_SET_UP);
                }
            }
        } else if (id == R.id.but_virtual_joypad_open) {
            if (isJoypadOpen) return;
            // Opening the joypad clears isKeyboardOpen, so after either open branch at most one of
            // the two is open.
            isJoypadOpen = true;
            isKeyboardOpen = false;
            updateVirtualOpenView();
            updateVirtualCloseView();
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onVirtualSwitch(IControlPanelCallBack.VirtualSwitch.JOYPAD_OPEN);
            }
        } else if (id == R.id.but_virtual_joypad_close) {
            if (!isJoypadOpen) return;
            isJoypadOpen = false;
            updateVirtualOpenView();
            updateVirtualCloseView();
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onVirtualSwitch(IControlPanelCallBack.VirtualSwitch.JOYPAD_CLOSE);
            }
        } else if (id == R.id.but_virtual_keyboard_setup) {
            if (isKeyboardOpen) {
                if (controlPanelCallBack != null) {
                    controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.KEYBOARD_SET_UP);
                }
            }
        } else if (id == R.id.but_virtual_keyboard_open) {
            if (isKeyboardOpen) return;
            // Mirrors the joypad branch: opening the keyboard clears isJoypadOpen.
            isKeyboardOpen = true;
            isJoypadOpen = false;
            updateVirtualOpenView();
            updateVirtualCloseView();
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onVirtualSwitch(IControlPanelCallBack.VirtualSwitch.KEYBOARD_OPEN);
            }
        } else if (id == R.id.but_virtual_keyboard_close) {
            if (!isKeyboardOpen) return;
            isKeyboardOpen = false;
            updateVirtualOpenView();
            updateVirtualCloseView();
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onVirtualSwitch(IControlPanelCallBack.VirtualSwitch.KEYBOARD_CLOSE);
            }
        } else if (id == R.id.but_quality_1) {
            // Same 0 to 3 quality mapping as onSelectIndex.
            if (qualityIndex == 0) return;
            qualityIndex = 0;
            updateQualityView();
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.XXXHDPI);
            }
        } else if (id == R.id.but_quality_2) {
            if (qualityIndex == 1) return;
            qualityIndex = 1;
            updateQualityView();
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.XXHDPI);
            }
        } else if (id == R.id.but_quality_3) {
            if (qualityIndex == 2) return;
            qualityIndex = 2;
            updateQualityView();
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.XHDPI);
            }
        } else if (id == R.id.but_quality_4) {
            if (qualityIndex == 3) return;
            qualityIndex = 3;
            updateQualityView();
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.HDPI);
            }
        }
    }

    private void updateVirtualOpenView() {
    }

    private void updateVirtualCloseView() {
    }

    private void updateQualityView() {
    }

    @Override
    public void onSelectIndex(int index) {
        // The SlideSelectorView callback maps indices 0 to 3 to XXXHDPI, XXHDPI, XHDPI and HDPI.
        // Repeating the current index returns without a callback, any other index is ignored, and
        // no view is restyled here.
        switch (index) {
            case 0:
                if (qualityIndex == 0) return;
                qualityIndex = 0;
                if (controlPanelCallBack != null) {
                    controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.XXXHDPI);
                }
                break;
            case 1:
                if (qualityIndex == 1) return;
                qualityIndex = 1;
                if (controlPanelCallBack != null) {
                    controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.XXHDPI);
                }
                break;
            case 2:
                if (qualityIndex == 2) return;
                qualityIndex = 2;
                if (controlPanelCallBack != null) {
                    controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.XHDPI);
                }
                break;
            case 3:
                if (qualityIndex == 3) return;
                qualityIndex = 3;
                if (controlPanelCallBack != null) {
                    controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.HDPI);
                }
                break;
        }
    }

    public void setStatusSwitch(boolean b) {
        // setChecked notifies openStatus's listener when the value changes, so this updates
        // isConfigOpen and sends onKeyConfigSwitch; passing the current value sends nothing.
        openStatus.setChecked(b);
    }

    public void setControlMode(int i, String devName) {
        // Modes 0 and 2 get the keyboard icon and every other value gets the controller icon. The
        // devName parameter hides the base field of the same name, and a null or empty name keeps
        // the current title.
        if (i == 0 || i == 2) {
            //键盘
            mControllerItemView.setLeftIcon(R.drawable.sdk_keyword);
        } else {

            mControllerItemView.setLeftIcon(R.drawable.sdk_handbord);
        }
        if (!TextUtils.isEmpty(devName)) {
            mControllerItemView.setTitle(devName);
        }
    }

    public void setMouseOrHandBord(boolean b) {
        // true selects touch (0) and false selects mouse (1). Unlike the onClick branches, it
        // always sends the callback, even for the current mode, and writes no preferences.
        if (b) {
            controlModel = 0;
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onControlModelChange(IControlPanelCallBack.IControlModel.TOUCH);
            }
        } else {
            controlModel = 1;
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onControlModelChange(IControlPanelCallBack.IControlModel.MOUSE);
            }
        }
        updateControlModelView();
    }

    public void setKeyBoardType(IControlPanelCallBack.KeyBoardModel keyBoardModel) {
        // Updates the highlight only and sends no callback; switching on a null argument throws
        // NullPointerException.
        switch (keyBoardModel) {
            case MOBILEKEYBOARD:
                keyBoardType = 0;
                break;
            case PCKEYBOARD:
                keyBoardType = 1;
                break;
            default:
                keyBoardType = 0;
                break;
        }
        updateKeyBoardView();
    }
}
