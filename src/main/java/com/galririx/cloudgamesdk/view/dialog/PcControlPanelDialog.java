/*
 * Builds a control panel dialog for a PC-style cloud game session. It shows device, server,
 * latency and elapsed-time text, and lets the user pick a menu action, touch or mouse input, a
 * virtual keyboard or joypad overlay, and one of four quality levels. init must run before
 * createView, because init sets the default state (touch input, both overlays closed, quality
 * index 2) and allocates the view arrays that createView fills by resource id. User choices flow
 * through onClick, which updates the selection fields, restyles the affected views from those
 * fields, and then reports the change to controlPanelCallBack if one is set. setControlModel and
 * setVirtualSwitch drive the same path with callOnClick, so they also notify the callback.
 */
package com.galririx.cloudgamesdk.view.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.galririx.cloudgamesdk.Interface.IControlPanelCallBack;
import com.galririx.cloudgamesdk.R;

/**
 * Acts as its own touch listener for the five menu buttons and its own click listener for the
 * other choice buttons, so the selection logic lives in onTouch and onClick.
 */
public class PcControlPanelDialog extends ControlPanelDialog implements View.OnTouchListener, View.OnClickListener{

    private TextView devNameText;
    private TextView serverNameText;
    private TextView delayedText;
    private TextView useTiemText;

    /**
     * Index of the menu button drawn as selected. Nothing in this class changes it from 0, so the
     * first menu button keeps its selected style and onTouch never restyles it.
     */
    private int selectIndex = 0;
    private TextView[] butTexts;
    private View[] butTextIcon;
    /**
     * Normal icons for the five menu buttons, paired by index with butTextIcon and butSeletcIcon;
     * loaded once in init.
     */
    private Drawable[] butIcon;
    private Drawable[] butSeletcIcon;
    /**
     * 0 means touch input and 1 means mouse, matching the index into controlModelViews.
     */
    private int  controlModel;
    private TextView[] controlModelViews;
    /**
     * Index 0 is the keyboard row and index 1 the joypad row, here and in virtualCloses and
     * virtualSetups.
     */
    private TextView[] virtualOpens;
    private TextView[] virtualCloses;
    private View[] virtualSetups;
    private TextView[] qualityViews;
    /**
     * onClick never sets both this flag and isJoypadOpen, because opening either overlay clears
     * the other flag.
     */
    private boolean isKeyboardOpen;
    private boolean isJoypadOpen;
    /**
     * Ranges from 0 to 3, which onClick maps to XXXHDPI, XXHDPI, XHDPI and HDPI; init starts it at
     * 2.
     */
    private int qualityIndex;

    /**
     * Resolved once in init so the styling helpers do not look the colors up on each repaint.
     */
    private int color_707070;
    private int color_ffffff;
    private int color_3388ff;

    public PcControlPanelDialog(Context mContext, String devName, String serverName, int tryDuration, int gameOneHour) {
        super(mContext, devName, serverName, tryDuration, gameOneHour);
    }

    @Override
    public View createView() {
        View view =  LayoutInflater.from(mContext).inflate(R.layout.dialog_pc_control_panel_layout, null);
        // A tap on the root view that no child consumes dismisses the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        devNameText = view.findViewById(R.id.text_dev_name);
        devNameText.setText(devName);
        serverNameText = view.findViewById(R.id.text_server_name);
        serverNameText.setText(serverName);

        delayedText = view.findViewById(R.id.text_delayed);
        useTiemText = view.findViewById(R.id.text_use_time);

        Switch net_switch = view.findViewById(R.id.switch_net_state);
        // Each toggle passes the new checked state straight to the callback; the dialog keeps no
        // copy of it.
        net_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (controlPanelCallBack != null){
                    controlPanelCallBack.onNetStateSwitch(isChecked);
                }
            }
        });

        Switch shock_switch = view.findViewById(R.id.switch_key_vibration);
        shock_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (controlPanelCallBack != null){
                    controlPanelCallBack.onShockSwitch(isChecked);
                }
            }
        });

        // These writes need the arrays allocated in init; if createView ran first they would throw
        // a NullPointerException.
        butTexts[0] = view.findViewById(R.id.but_text_1);
        butTexts[1] = view.findViewById(R.id.but_text_2);
        butTexts[2] = view.findViewById(R.id.but_text_3);
        butTexts[3] = view.findViewById(R.id.but_text_4);
        butTexts[4] = view.findViewById(R.id.but_text_5);
        butTextIcon[0] = view.findViewById(R.id.but_text_icon_1);
        butTextIcon[1] = view.findViewById(R.id.but_text_icon_2);
        butTextIcon[2] = view.findViewById(R.id.but_text_icon_3);
        butTextIcon[3] = view.findViewById(R.id.but_text_icon_4);
        butTextIcon[4] = view.findViewById(R.id.but_text_icon_5);
        // Menu buttons get a touch listener rather than a click listener: onTouch draws the press
        // highlight and calls onClick itself on release.
        for (int i = 0; i < butTexts.length; i++){
            butTexts[i].setOnTouchListener(this);
        }
        // Each update call paints the views from the fields set in init, so the panel opens
        // showing the current state.
        updateButText();

        controlModelViews[0] = view.findViewById(R.id.control_model_touch);
        controlModelViews[1] = view.findViewById(R.id.control_model_mouse);
        setClickListener(controlModelViews);
        updateControlModelView();

        // Setup views are filled before the open row because updateVirtualOpenView restyles
        // virtualSetups as well.
        virtualSetups[0] = view.findViewById(R.id.but_virtual_keyboard_setup);
        virtualSetups[1] = view.findViewById(R.id.but_virtual_joypad_setup);
        setClickListener(virtualSetups);

        virtualOpens[0] = view.findViewById(R.id.but_virtual_keyboard_open);
        virtualOpens[1] = view.findViewById(R.id.but_virtual_joypad_open);
        setClickListener(virtualOpens);
        updateVirtualOpenView();

        virtualCloses[0] = view.findViewById(R.id.but_virtual_keyboard_close);
        virtualCloses[1] = view.findViewById(R.id.but_virtual_joypad_close);
        setClickListener(virtualCloses);
        // Close buttons take the highlighted style while their overlay is closed, so the open and
        // close buttons of a row behave like a two-way toggle.
        updateVirtualCloseView();

        qualityViews[0] = view.findViewById(R.id.but_quality_1);
        qualityViews[1] = view.findViewById(R.id.but_quality_2);
        qualityViews[2] = view.findViewById(R.id.but_quality_3);
        qualityViews[3] = view.findViewById(R.id.but_quality_4);
        setClickListener(qualityViews);
        updateQualityView();
        return view;
    }

    /**
     * Uses callOnClick so the state, styles and callback change exactly as for a user tap. The
     * early return in onClick makes it do nothing when the model is already active. It needs
     * createView to have run, since it uses the filled views.
     */
    public void setControlModel(IControlPanelCallBack.IControlModel model){
        if (model == IControlPanelCallBack.IControlModel.TOUCH){
            controlModelViews[0].callOnClick();
        } else if (model == IControlPanelCallBack.IControlModel.MOUSE){
            controlModelViews[1].callOnClick();
        }
    }

    /**
     * Maps each VirtualSwitch value to its open or close view and clicks it. Opening one overlay
     * this way also clears the other overlay's flag, as in onClick. Any other value does nothing.
     */
    public void setVirtualSwitch(IControlPanelCallBack.VirtualSwitch virtualSwitch){
        if (virtualSwitch == IControlPanelCallBack.VirtualSwitch.KEYBOARD_OPEN){
            virtualOpens[0].callOnClick();
        } else if (virtualSwitch == IControlPanelCallBack.VirtualSwitch.JOYPAD_OPEN){
            virtualOpens[1].callOnClick();
        } else if (virtualSwitch == IControlPanelCallBack.VirtualSwitch.KEYBOARD_CLOSE){
            virtualCloses[0].callOnClick();
        } else if (virtualSwitch == IControlPanelCallBack.VirtualSwitch.JOYPAD_CLOSE){
            virtualCloses[1].callOnClick();
        }
    }

    @Override
    public void onUseMinuteTextChange(String text) {
        useTiemText.setText(text);
    }

    /**
     * Resets the state to touch input, both overlays closed and quality index 2. It sizes the
     * arrays to the button counts (5 menu, 2 model, 2 per virtual row, 4 quality) and caches the
     * colors and the menu icons.
     */
    @Override
    public void init() {
        controlModel = 0;
        isKeyboardOpen = false;
        isJoypadOpen = false;
        qualityIndex = 2;

        butTexts = new TextView[5];
        butTextIcon = new View[5];
        butIcon = new Drawable[5];
        butSeletcIcon = new Drawable[5];
        controlModelViews = new TextView[2];
        virtualOpens = new TextView[2];
        virtualCloses = new TextView[2];
        virtualSetups = new View[2];
        qualityViews = new TextView[4];

        color_707070 = mContext.getResources().getColor(R.color.color_707070);
        color_3388ff = mContext.getResources().getColor(R.color.color_3388ff);
        color_ffffff = mContext.getResources().getColor(R.color.color_ffffff);
        butIcon[0] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_12);
        butIcon[1] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_13);
        butIcon[2] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_14);
        butIcon[3] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_15);
        butIcon[4] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_16);
        butSeletcIcon[0] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_17);
        butSeletcIcon[1] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_18);
        butSeletcIcon[2] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_19);
        butSeletcIcon[3] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_20);
        butSeletcIcon[4] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_21);
    }

    @Override
    public void setDelayed(final int Delayed) {
        // Posts to handler so the text update runs on that handler's thread whichever thread
        // reports the latency. For Delayed = 35 the label reads 延迟：35ms.
        handler.post(new Runnable() {
            @Override
            public void run() {
                delayedText.setText(String.format("延迟：%dms", Delayed));
            }
        });
    }

    private void updateQualityView(){
        // Exactly one quality view gets the highlighted style: the one whose index equals
        // qualityIndex.
        for (int i = 0; i < qualityViews.length; i++){
            setTextViewStyle2(qualityViews[i], qualityIndex == i);
        }
    }

    private void setClickListener(View[] views){
        for (int i = 0; i < views.length; i++){
            views[i].setOnClickListener(this);
        }
    }

    private void updateButText(){
        for (int i = 0; i < butTexts.length; i++){
            setTextViewStyle(butTexts[i], selectIndex == i, i);
        }
    }

    /**
     * When selected, the button shows the icon from butSeletcIcon with blue text on a darker
     * background; otherwise it shows the normal icon with grey text. iconIndex must be 0 to 4.
     */
    private void setTextViewStyle(TextView textView, boolean isSelect, int iconIndex){
        if (isSelect){
            butTextIcon[iconIndex].setBackground(butSeletcIcon[iconIndex]);
            textView.setTextColor(color_3388ff);
            textView.setBackgroundResource(R.color.color_252c4c);
        } else {
            butTextIcon[iconIndex].setBackground(butIcon[iconIndex]);
            textView.setTextColor(color_707070);
            textView.setBackgroundResource(R.color.color_ff1d233c);
        }
    }

    /**
     * Shared by the model, quality and close buttons. When selected they get blue text on
     * sdk_round_shape_2, otherwise white text on sdk_round_shape_1. The drawables are fetched
     * again on every call.
     */
    private void setTextViewStyle2(TextView textView, boolean isSelect){
        if (isSelect){
            textView.setTextColor(color_3388ff);
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.sdk_round_shape_2));
        } else {
            textView.setTextColor(color_ffffff);
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.sdk_round_shape_1));
        }
    }

    private void updateControlModelView(){
        for (int i = 0; i < controlModelViews.length; i++){
            setTextViewStyle2(controlModelViews[i], i == controlModel);
        }
    }

    private void updateVirtualOpenView(){
        // An open overlay gets sdk_round_shape_4 on its open button and sdk_round_shape_6 on its
        // setup button, and a closed one gets shapes 3 and 5. With only the joypad open, index 1
        // takes 4 and 6 and index 0 takes 3 and 5.
        for (int i = 0; i < virtualOpens.length; i++){
            if ((i == 0 && isKeyboardOpen) || (i == 1 && isJoypadOpen)){
                virtualOpens[i].setBackground(mContext.getResources().getDrawable(R.drawable.sdk_round_shape_4));
                virtualSetups[i].setBackground(mContext.getResources().getDrawable(R.drawable.sdk_round_shape_6));
            } else {
                virtualOpens[i].setBackground(mContext.getResources().getDrawable(R.drawable.sdk_round_shape_3));
                virtualSetups[i].setBackground(mContext.getResources().getDrawable(R.drawable.sdk_round_shape_5));
            }
        }
    }

    private void updateVirtualCloseView(){
        for (int i = 0; i < virtualCloses.length; i++){
            if ((i == 0 && !isKeyboardOpen) || (i == 1 && !isJoypadOpen)){
                setTextViewStyle2(virtualCloses[i], true);
            } else {
                setTextViewStyle2(virtualCloses[i], false);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isSelect;
        int index;
        TextView textView;
        int id = v.getId();
        // Highlight the button while pressed; on release dispatch the click and restore its style
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            isSelect = true;
        } else if(event.getAction() == android.view.MotionEvent.ACTION_UP){
            // onClick runs only when isInside(v, event) holds; either way the highlight is removed
            // below.
            if (isInside(v, event)) {
                onClick(v);
            }
            isSelect = false;
        } else if(event.getAction() == android.view.MotionEvent.ACTION_CANCEL){
            isSelect = false;
        } else {
            // Moves and other actions are consumed with no style change.
            return true;
        }
        if (id == R.id.but_text_1){
            index = 0;
            textView = butTexts[index];
        } else if (id == R.id.but_text_2){
            index = 1;
            textView = butTexts[index];
        } else if (id == R.id.but_text_3){
            index = 2;
            textView = butTexts[index];
        } else if (id == R.id.but_text_4){
            index = 3;
            textView = butTexts[index];
        } else if (id == R.id.but_text_5){
            index = 4;
            textView = butTexts[index];
        } else {
            // Views other than the five menu buttons are not handled here, and the event is left
            // unconsumed.
            return false;
        }
        // The selected button keeps its selected style through press and release. With selectIndex
        // fixed at 0, only buttons 2 to 5 show the press highlight.
        if (selectIndex != index){
            setTextViewStyle(textView, isSelect, index);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Menu buttons map one-to-one to ClickType values, and none of them changes the dialog's
        // selection state.
        if (id == R.id.but_text_1){
            if (controlPanelCallBack != null){
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.GENERAL_SETTINGS);
            }
        } else if (id == R.id.but_text_2){
            if (controlPanelCallBack != null){
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.VIRTUAL_KEYBOARD);
            }
        } else if (id == R.id.but_text_3){
            if (controlPanelCallBack != null){
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.RECONNECT);
            }
        } else if (id == R.id.but_text_4){
            if (controlPanelCallBack != null){
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.LEAVE_A_WHILE);
            }
        } else if (id == R.id.but_text_5){
            if (controlPanelCallBack != null){
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.QUIT_GAME);
            }
            // Quit is the only menu action that also closes the dialog, and it does so after the
            // callback has run.
            dismiss();
        }
        else if(id == R.id.control_model_touch){
            // Each choice returns early when it is already active, so repeated taps and
            // callOnClick on the current value fire no callback.
            if (controlModel == 0){
                return;
            }
            controlModel = 0;
            updateControlModelView();
            if (controlPanelCallBack != null){
                controlPanelCallBack.onControlModelChange(IControlPanelCallBack.IControlModel.TOUCH);
            }
        } else if (id == R.id.control_model_mouse){
            if (controlModel == 1){
                return;
            }
            controlModel = 1;
            updateControlModelView();
            if (controlPanelCallBack != null){
                controlPanelCallBack.onControlModelChange(IControlPanelCallBack.IControlModel.MOUSE);
            }
        }
        else if (id == R.id.but_virtual_joypad_setup){
            // A setup tap is ignored while the joypad overlay is closed.
            if (isJoypadOpen && controlPanelCallBack != null){
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.JOYPAD_SET_UP);
            }
        } else if (id == R.id.but_virtual_joypad_open){
            if (isJoypadOpen){
                return;
            }
            // Opening the joypad also clears the keyboard flag, but only JOYPAD_OPEN is reported.
            // Both rows are repainted so the keyboard row shows as closed.
            isJoypadOpen = true;
            isKeyboardOpen = false;
            updateVirtualOpenView();
            updateVirtualCloseView();
            if (controlPanelCallBack != null){
                controlPanelCallBack.onVirtualSwitch(IControlPanelCallBack.VirtualSwitch.JOYPAD_OPEN);
            }
        } else if (id == R.id.but_virtual_joypad_close){
            if (!isJoypadOpen){
                return;
            }
            isJoypadOpen = false;
            updateVirtualOpenView();
            updateVirtualCloseView();
            if (controlPanelCallBack != null){
                controlPanelCallBack.onVirtualSwitch(IControlPanelCallBack.VirtualSwitch.JOYPAD_CLOSE);
            }
        }
        else if (id == R.id.but_virtual_keyboard_setup){
            // A setup tap is ignored while the keyboard overlay is closed.
            if (isKeyboardOpen && controlPanelCallBack != null){
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.KEYBOARD_SET_UP);
            }
        } else if (id == R.id.but_virtual_keyboard_open){
            if (isKeyboardOpen){
                return;
            }
            // Mirrors the joypad case: the joypad flag is cleared and only KEYBOARD_OPEN is
            // reported.
            isKeyboardOpen = true;
            isJoypadOpen = false;
            updateVirtualOpenView();
            updateVirtualCloseView();
            if (controlPanelCallBack != null){
                controlPanelCallBack.onVirtualSwitch(IControlPanelCallBack.VirtualSwitch.KEYBOARD_OPEN);
            }
        } else if (id == R.id.but_virtual_keyboard_close){
            if (!isKeyboardOpen){
                return;
            }
            isKeyboardOpen = false;
            updateVirtualOpenView();
            updateVirtualCloseView();
            if (controlPanelCallBack != null){
                controlPanelCallBack.onVirtualSwitch(IControlPanelCallBack.VirtualSwitch.KEYBOARD_CLOSE);
            }
        }
        else if (id == R.id.but_quality_1){
            // Tapping but_quality_4 from the default of 2 sets qualityIndex to 3, repaints the
            // four views and reports HDPI. The same pattern holds for each quality button.
            if (qualityIndex == 0){
                return;
            }
            qualityIndex = 0;
            updateQualityView();
            if (controlPanelCallBack != null){
                controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.XXXHDPI);
            }
        } else if (id == R.id.but_quality_2){
            if (qualityIndex == 1){
                return;
            }
            qualityIndex = 1;
            updateQualityView();
            if (controlPanelCallBack != null){
                controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.XXHDPI);
            }
        } else if (id == R.id.but_quality_3){
            if (qualityIndex == 2){
                return;
            }
            qualityIndex = 2;
            updateQualityView();
            if (controlPanelCallBack != null){
                controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.XHDPI);
            }
        } else if (id == R.id.but_quality_4){
            if (qualityIndex == 3){
                return;
            }
            qualityIndex = 3;
            updateQualityView();
            if (controlPanelCallBack != null){
                controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.HDPI);
            }
        }
    }
}
