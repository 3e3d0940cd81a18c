/*
 * Implements the control panel as a column of five tabs with two sub-panels. init, run by the
 * superclass constructor before createView, allocates the view arrays and loads colors and icons;
 * createView binds the views and draws the starting state. Tab touches go through onTouch for
 * pressed feedback and then onClick, which updates selectIndex, qualityIndex or isNetStateOpen,
 * restyles through the update methods and reports actions to the callback. Tabs 0 and 1 open the
 * network-state toggle and the quality picker; tabs 2 to 4 send LEAVE, RECONNECT and QUIT_GAME.
 */
package com.galririx.cloudgamesdk.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudgamesdk.Interface.IControlPanelCallBack;
import com.galririx.cloudgamesdk.R;

public class AndroidControlPanelDialog extends ControlPanelDialog implements View.OnTouchListener,
        View.OnClickListener {

    private TextView devNameText, serverNameText, delayedText, useTiemText;
    /**
     * Arrays are parallel by index: tab i uses butTexts[i], butTextIcon[i], butIcon[i] and
     * butSeletcIcon[i], and quality option i uses qualityViews[i] and qualityIcons[i].
     */
    private TextView[] butTexts, qualityViews;
    private View[] butTextIcon, qualityIcons;
    private View qualityView, netStateView, netStateIcon;
    private Drawable[] butIcon, butSeletcIcon;
    /**
     * Index of the selected tab, or -1 when none is selected; tabs 2 to 4 reset it to -1 after
     * acting.
     */
    private int selectIndex;
    /**
     * Selected quality option from 0 to 3, mapping to XXXHDPI, XXHDPI, XHDPI and HDPI; init starts
     * it at 2.
     */
    private int qualityIndex;
    private TextView netStateTextView;
    private int color_707070, color_3388ff;
    private int color_ffffff;
    private boolean isNetStateOpen;

    /**
     * The superclass constructor calls init and then createView, so both run before this
     * constructor returns.
     */
    public AndroidControlPanelDialog(Context context, String devName, String serverName, int minute, int vip) {
        super(context, devName, serverName, minute, vip);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View createView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_android_control_panel_layout, null);
        // Taps that reach the root rather than a child with its own listener dismiss the panel.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        qualityView = view.findViewById(R.id.quality_view);
        netStateView = view.findViewById(R.id.net_state_view);
        netStateIcon = view.findViewById(R.id.net_state_icon);
        netStateTextView = view.findViewById(R.id.but_net_state);
        netStateView.setOnClickListener(this);
        // Needs only the net-state text and icon bound just above; with isNetStateOpen false it
        // draws the closed look.
        updateNetStateView();

        devNameText = view.findViewById(R.id.text_dev_name);
        devNameText.setText(devName);
        serverNameText = view.findViewById(R.id.text_server_name);
        serverNameText.setText(serverName);
        delayedText = view.findViewById(R.id.text_delayed);

        useTiemText = view.findViewById(R.id.text_use_time);

        // Slots must follow layout order, because onTouch and onClick map each tab id to its array
        // index.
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

        for (int i = 0; i < butTexts.length; i++) {
            butTexts[i].setOnTouchListener(this);
        }

        // Needs netStateView, qualityView and butTextIcon bound first; with selectIndex -1 it
        // hides both sub-panels and draws all five tabs unselected.
        updateButText();

        qualityIcons[0] = view.findViewById(R.id.quality_icon_1);
        qualityIcons[1] = view.findViewById(R.id.quality_icon_2);
        qualityIcons[2] = view.findViewById(R.id.quality_icon_3);
        qualityIcons[3] = view.findViewById(R.id.quality_icon_4);
        qualityViews[0] = view.findViewById(R.id.but_quality_1);
        qualityViews[1] = view.findViewById(R.id.but_quality_2);
        qualityViews[2] = view.findViewById(R.id.but_quality_3);
        qualityViews[3] = view.findViewById(R.id.but_quality_4);
        // Quality options use plain click listeners, with no pressed feedback.
        setClickListener(qualityViews);

        // With qualityIndex 2 the third option starts highlighted.
        updateQualityView();

        return view;
    }

    /**
     * Open and closed use the same blue or white text and sdk_icon_25 or sdk_icon_24 pair as a
     * selected or unselected quality option.
     */
    private void updateNetStateView() {
        if (isNetStateOpen) {
            netStateTextView.setText(R.string.open);
            netStateTextView.setTextColor(color_3388ff);
            netStateIcon.setBackgroundResource(R.mipmap.sdk_icon_25);
        } else {
            netStateTextView.setText(R.string.close);
            netStateTextView.setTextColor(color_ffffff);
            netStateIcon.setBackgroundResource(R.mipmap.sdk_icon_24);
        }
    }

    @Override
    public void onUseMinuteTextChange(String timeStr) {
        // Called from the superclass timer on the thread that created its handler; useTiemText is
        // already bound because createView runs in the constructor.
        useTiemText.setText(timeStr);
    }

    @Override
    public void init() {

        // This class declares no field initializers, so values set here survive the subclass field
        // initialization that follows the superclass constructor; an initializer added to any of
        // these fields would overwrite what init set.
        selectIndex = -1;
        qualityIndex = 2;

        isNetStateOpen = false;

        butTexts = new TextView[5];
        butTextIcon = new View[5];
        butIcon = new Drawable[5];
        butSeletcIcon = new Drawable[5];

        qualityIcons = new View[4];
        qualityViews = new TextView[4];

        // Colors and drawables are resolved once here and reused on every restyle.
        color_707070 = mContext.getResources().getColor(R.color.color_707070);
        color_3388ff = mContext.getResources().getColor(R.color.color_3388ff);
        color_ffffff = mContext.getResources().getColor(R.color.color_ffffff);

        butIcon[0] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_22);
        butIcon[1] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_12);
        butIcon[2] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_15);
        butIcon[3] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_14);
        butIcon[4] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_16);

        butSeletcIcon[0] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_23);
        butSeletcIcon[1] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_17);
        butSeletcIcon[2] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_20);
        butSeletcIcon[3] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_19);
        butSeletcIcon[4] = mContext.getResources().getDrawable(R.mipmap.sdk_icon_21);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setDelayed(final int delayed) {
        // Posting to the handler moves the text update onto the handler's thread, so callers may
        // report delay from any thread; a delay of 35 ends the text with 35ms.
        handler.post(new Runnable() {
            @Override
            public void run() {
                delayedText.setText("延迟：" + delayed + "ms");
            }
        });
    }

    private void updateQualityView() {
        for (int i = 0; i < qualityViews.length; i++) {
            // Only the option whose index equals qualityIndex is styled as selected, so exactly
            // one of the four is highlighted.
            setTextViewStyle2(qualityViews[i], qualityIcons[i], (qualityIndex == i));
        }
    }

    private void setClickListener(View[] views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(this);
        }
    }

    private void updateButText() {
        // Tab 0 shows the net-state panel and tab 1 the quality panel; since selectIndex holds one
        // value, at most one sub-panel is visible.
        if (selectIndex == 0) {
            netStateView.setVisibility(View.VISIBLE);
        } else {
            netStateView.setVisibility(View.GONE);
        }
        if (selectIndex == 1) {
            qualityView.setVisibility(View.VISIBLE);
        } else {
            qualityView.setVisibility(View.GONE);
        }
        for (int i = 0; i < butTexts.length; i++) {
            setTextViewStyle(butTexts[i], (selectIndex == i), i);
        }
    }

    private void setTextViewStyle(TextView textView, boolean isPress, int index) {
        if (isPress) {
            // The selected tab gets its selected icon, blue text and the color_252c4c background;
            // the others get their normal icon and grey text.
            butTextIcon[index].setBackground(butSeletcIcon[index]);
            textView.setTextColor(color_3388ff);
            textView.setBackgroundResource(R.color.color_252c4c);
        } else {
            butTextIcon[index].setBackground(butIcon[index]);
            textView.setTextColor(color_707070);
            textView.setBackgroundResource(R.color.color_ff1d233c);
        }
    }

    private void setTextViewStyle2(TextView textView, View view, boolean isPress) {
        if (isPress) {
            textView.setTextColor(color_3388ff);
            view.setBackgroundResource(R.mipmap.sdk_icon_25);
        } else {
            textView.setTextColor(color_ffffff);
            view.setBackgroundResource(R.mipmap.sdk_icon_24);
        }
    }

    /**
     * DOWN shows the pressed look, UP inside the tab performs the click, UP and CANCEL restore the
     * look; other actions are consumed unchanged.
     * Returning true consumes the gesture, so the view's own click listener never fires, which is
     * why onClick is called here.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean isPress = false;
        TextView textView;
        int viewID = view.getId();
        int textID = -1;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isPress = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            isPress = false;
            // onClick runs before restyling, so selectIndex below already holds the new value.
            // A lift outside the tab abandons the press.
            if (isInside(view, event)) {
                onClick(view);
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            isPress = false;
        } else {
            return true;
        }

        if (viewID == R.id.but_text_1) {
            textID = 0;
            textView = butTexts[textID];
        } else if (viewID == R.id.but_text_2) {
            textID = 1;
            textView = butTexts[textID];
        } else if (viewID == R.id.but_text_3) {
            textID = 2;
            textView = butTexts[textID];
        } else if (viewID == R.id.but_text_4) {
            textID = 3;
            textView = butTexts[textID];
        } else if (viewID == R.id.but_text_5) {
            textID = 4;
            textView = butTexts[textID];
        } else {
            // Returning false leaves touches on views other than the five tabs to their normal
            // handling.
            return false;
        }
        // The selected tab keeps its selected style. Pressing tab 0 with nothing selected: DOWN
        // draws it pressed, UP runs onClick, which sets selectIndex 0 and restyles it, so this
        // check skips it; pressing tab 2 makes onClick reset selectIndex to -1, so UP redraws it
        // unpressed.
        if (selectIndex != textID) {
            setTextViewStyle(textView, isPress, textID);
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.but_text_1) {
            // Tabs 0 and 1 only select and reveal their sub-panel; no callback fires.
            selectIndex = 0;
            updateButText();

        } else if (id == R.id.but_text_2) {
            selectIndex = 1;
            updateButText();

        } else if (id == R.id.but_text_3) {
            // Tabs 2 to 4 report their action when a callback is set, then clear the selection so
            // no tab stays highlighted.
            if (controlPanelCallBack != null)
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.LEAVE);
            selectIndex = -1;
            updateButText();

        } else if (id == R.id.but_text_4) {
            if (controlPanelCallBack != null)
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.RECONNECT);
            selectIndex = -1;
            updateButText();

        } else if (id == R.id.but_text_5) {
            if (controlPanelCallBack != null)
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.QUIT_GAME);
            selectIndex = -1;
            updateButText();
            // Quit also closes the panel, after the callback and restyle.
            dismiss();

        } else if (id == R.id.net_state_view) {
            // Each tap flips the state, redraws it, and then reports the new value.
            isNetStateOpen = !isNetStateOpen;
            updateNetStateView();
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onNetStateSwitch(isNetStateOpen);
            }
        } else if (id == R.id.but_quality_1) {
            // Tapping the already selected quality returns early, so no redundant onQualityChange
            // is sent.
            if (qualityIndex == 0) return;
            qualityIndex = 0;
            updateQualityView();
            if (controlPanelCallBack != null)
                controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.XXXHDPI);
        } else if (id == R.id.but_quality_2) {
            if (qualityIndex == 1) return;
            qualityIndex = 1;
            updateQualityView();
            if (controlPanelCallBack != null)
                controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.XXHDPI);
        } else if (id == R.id.but_quality_3) {
            if (qualityIndex == 2) return;
            qualityIndex = 2;
            updateQualityView();
            if (controlPanelCallBack != null)
                controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.XHDPI);
        } else if (id == R.id.but_quality_4) {
            if (qualityIndex == 3) return;
            qualityIndex = 3;
            updateQualityView();
            if (controlPanelCallBack != null)
                controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.HDPI);
        }
    }
}
