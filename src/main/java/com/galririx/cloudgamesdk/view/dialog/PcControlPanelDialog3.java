/*
 * Builds and drives an in-game control panel dialog. createView inflates the layout, wires every
 * control and seeds them from values in the SDK's preference store ("screen_config",
 * "video_quality", "vibrator", "mouseSensitivity", "transparency"). User actions become calls on
 * controlPanelCallBack, each guarded against null, and some also write the new value back to the
 * store. Two tab items switch between controlPanel1 and controlPanel2, while the lower menu items
 * react through touch listeners that call onClick themselves. init must run before createView,
 * because it creates the lists and the array that createView fills. setFrameProportion,
 * setKeyBoardType, setControlMode and setDelayed let outside code update the panel without firing
 * any callback.
 */
package com.galririx.cloudgamesdk.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.galririx.cloudgamesdk.Interface.IControlPanelCallBack;
import com.galririx.cloudgamesdk.R;
import com.galririx.cloudgamesdk.http.CloudGameSDK;
import com.galririx.cloudgamesdk.view.ControllerItemView;
import com.galririx.cloudgamesdk.view.SeekBarView;
import com.galririx.cloudgamesdk.view.SlideSelectorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click dispatcher for its views, keyed on view id. It also receives quality
 * picks from the slide selector through onSelectIndex.
 */
public class PcControlPanelDialog3 extends ControlPanelDialog implements View.OnTouchListener, View.OnClickListener, SlideSelectorView.CallBack {

    /**
     * Kept parallel to mItems: index 0 holds item 1's label and index 1 holds item 2's. This lets
     * updateItemStyle recolour a tab by the same index it uses for the background. Only these two
     * tabs are ever added.
     */
    private List<TextView> mItemTvs;
    private List<View> mItems;

    private ImageView mIv1, mIv2, mIv3, mIv4, mIv5, mIv6, mIv7;
    private TextView mText1, mText2, mText3, mText4, mText5, mText6, mText7;
    private View mItem1, mItem2, mItem3, mItem4, mItem5, mItem6, mItem7;

    /**
     * Index 0 is the phone keyboard button and index 1 the PC keyboard button, so each index
     * equals the keyBoardType value that selects it.
     */
    private TextView[] boardText2;
    private TextView delayedTextTime;

    /**
     * Which screen-ratio button is highlighted: 0 for 16:9, 1 for full screen, 2 for custom. This
     * matches the order in which the buttons are added to mFrameProportions.
     */
    private int frameProportionIndex;

    private List<TextView> mFrameProportions;

    private TextView mFrame16To9Tv, mFrameFullScreen, mFrameCustom;

    private int configType = 0;

    private View controlPanel1, controlPanel2;

    private Switch openMonitoring, openVibration;

    private SeekBarView seekBarView1, seekBarView2;

    private ControllerItemView mControllerItemView;

    private SlideSelectorView slideSelectorView;

    /**
     * Position last reported by the quality selector. The -1 set in init means no pick yet, so the
     * first onSelectIndex call always saves and notifies, whatever quality is stored.
     */
    private int qualityIndex;

    /**
     * Starts false and is not read from storage, so the monitoring switch is unchecked each time
     * the view is built.
     */
    private boolean isNetStateOpen;

    /**
     * Written only by the vibration switch listener; the switch's initial state comes from storage
     * instead.
     */
    private boolean isVibrationOpen;

    /**
     * 0 for phone keyboard, 1 for PC keyboard. onClick returns early when the tapped mode already
     * matches this value.
     */
    private int keyBoardType = 0;

    /**
     * Selected tab: 0 shows controlPanel1 and 1 shows controlPanel2. It starts at 0, so
     * updateItemStyle(0) does nothing until tab 1 has been chosen, and the layout's own styling
     * stands at first.
     */
    private int mItemType = 0;

    /**
     * Passes every argument to ControlPanelDialog. vip is read later in this class: when it is 0,
     * the item-6 action is refused, and the selector's VIP flag is set.
     */
    public PcControlPanelDialog3(Context context, String selectAccelerationNode, String preferentialState, int vip, int use) {
        super(context, selectAccelerationNode, preferentialState, vip, use);
    }

    @Override
    public View createView() {
        View panelView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pc_control_panel_layout_3, null);
        // A tap on the root background that no clickable child consumes closes the dialog.
        panelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        delayedTextTime = panelView.findViewById(R.id.text_delayed_time);

        controlPanel1 = panelView.findViewById(R.id.control_panel_1);
        controlPanel2 = panelView.findViewById(R.id.control_panel_2);

        mItem1 = panelView.findViewById(R.id.menu_item1_ll);
        mText1 = (TextView) panelView.findViewById(R.id.item1_text);
        mIv1 = (ImageView) panelView.findViewById(R.id.item1_iv);

        mItem2 = panelView.findViewById(R.id.menu_item2_ll);
        mText2 = (TextView) panelView.findViewById(R.id.item2_text);
        mIv2 = (ImageView) panelView.findViewById(R.id.item2_iv);


        mItem3 = panelView.findViewById(R.id.menu_item3_ll);
        mText3 = (TextView) panelView.findViewById(R.id.item3_text);
        mIv3 = (ImageView) panelView.findViewById(R.id.item3_iv);

        mItem4 = panelView.findViewById(R.id.menu_item4_ll);
        mText4 = (TextView) panelView.findViewById(R.id.item4_text);
        mIv4 = (ImageView) panelView.findViewById(R.id.item4_iv);

        mItem5 = panelView.findViewById(R.id.menu_item5_ll);
        mText5 = (TextView) panelView.findViewById(R.id.item5_text);
        mIv5 = (ImageView) panelView.findViewById(R.id.item5_iv);

        mItem6 = panelView.findViewById(R.id.menu_item6_ll);
        mText6 = (TextView) panelView.findViewById(R.id.item6_text);
        mIv6 = (ImageView) panelView.findViewById(R.id.item6_iv);

        mItem7 = panelView.findViewById(R.id.menu_item7_ll);
        mText7 = (TextView) panelView.findViewById(R.id.item7_text);
        mIv7 = (ImageView) panelView.findViewById(R.id.item7_iv);

        // Only items 1 and 2 join the tab lists; items 3 to 7 get their handling in initListener.
        mItems.add(mItem1);
        mItems.add(mItem2);
        mItemTvs.add(mText1);
        mItemTvs.add(mText2);
        mItem1.setOnClickListener(this);
        mItem2.setOnClickListener(this);


        openMonitoring = panelView.findViewById(R.id.text_openmonitoring1);
        // The state is set before the listener is attached, so this first setChecked sends no
        // onNetStateSwitch call.
        openMonitoring.setChecked(isNetStateOpen);
        openMonitoring.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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

        mControllerItemView = (ControllerItemView) panelView.findViewById(R.id.but_4);

        mFrame16To9Tv = (TextView) panelView.findViewById(R.id.frame_16_9);

        mFrameFullScreen = (TextView) panelView.findViewById(R.id.frame_full_screen);

        mFrameCustom = (TextView) panelView.findViewById(R.id.frame_custom);

        mFrameProportions.add(mFrame16To9Tv);
        mFrameProportions.add(mFrameFullScreen);
        mFrameProportions.add(mFrameCustom);

        // Defaults to 0 (16:9) when nothing is stored. The value indexes mFrameProportions, which
        // is filled just above, so these steps must stay in this order.
        frameProportionIndex = CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().getInt("screen_config", 0);
        updateFrameProportionBut();

        slideSelectorView = (SlideSelectorView) panelView.findViewById(R.id.slide_selector_view);
        // Stored values map to selector positions as 10000 to 0, 5000 to 1, 3000 to 2 and 1000 to
        // 3. The default of 5000 puts a fresh store at position 1. Any other stored number leads
        // to no setPosition call at all.
        int qualityConfig = CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().getInt("video_quality", 5000);
        if (qualityConfig == 10000) {
            slideSelectorView.setPosition(0);
        } else if (qualityConfig == 5000) {
            slideSelectorView.setPosition(1);
        } else if (qualityConfig == 3000) {
            slideSelectorView.setPosition(2);
        } else if (qualityConfig == 1000) {
            slideSelectorView.setPosition(3);
        }
        // Passes true exactly when vip is 0.
        slideSelectorView.setVip(vip == 0);
        slideSelectorView.setCallBack(this);

        // Both entries must be assigned before setClickListener and updateKeyBoardView, which walk
        // the whole array.
        boardText2[0] = (TextView) panelView.findViewById(R.id.phone_keyboard);
        boardText2[1] = (TextView) panelView.findViewById(R.id.pc_keyboard);
        setClickListener(boardText2);
        updateKeyBoardView();


        openVibration = panelView.findViewById(R.id.key_vibration_switch);
        Boolean isOpen = CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().getBoolean("vibrator");
        // The switch shows the inverse of the stored "vibrator" flag, so a stored true leaves it
        // unchecked. As with the monitoring switch, it is set before its listener exists, so no
        // onShockSwitch goes out here.
        openVibration.setChecked(!isOpen);
        openVibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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

        Float mouseSensitivity = CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().getFloat("mouseSensitivity");
        seekBarView1 = (SeekBarView) panelView.findViewById(R.id.seekbar_1);
        // The stored float is scaled to 0-100 and truncated, so 0.755 becomes 75. The listener
        // divides back by 100, so 75 reports 0.75, and any progress at or below 0 reports 0.
        seekBarView1.setProgress((int) (mouseSensitivity * 100));
        seekBarView1.setCallBack(new SeekBarView.CallBack() {
            @Override
            public void onProgressChange(int progress) {
                if (controlPanelCallBack != null) {
                    controlPanelCallBack.onMouseSensitivityChange(progress <= 0 ? 0.0f : progress * 1.0f / 100.0f);
                }
            }
        });

        Float transparency = CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().getFloat1("transparency");
        seekBarView2 = (SeekBarView) panelView.findViewById(R.id.seekbar_2);
        // Uses the same scaling as the mouse bar: a stored 0.5 gives progress 50, which reports
        // 0.5 to onKeyTransparencyChange.
        seekBarView2.setProgress((int) (transparency * 100));
        seekBarView2.setCallBack(new SeekBarView.CallBack() {
            @Override
            public void onProgressChange(int progress) {
                if (controlPanelCallBack != null) {
                    controlPanelCallBack.onKeyTransparencyChange(progress <= 0 ? 0.0f : progress * 1.0f / 100.0f);
                }
            }
        });

        // initListener uses mItem3 to mItem7, mFrameProportions and mControllerItemView, all
        // looked up above, so this call must stay after them.
        initListener();
        return panelView;
    }

    private void setClickListener(TextView[] textViews) {
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setOnClickListener(this);
        }
    }

    /**
     * Recolours every tab to the unselected text and background, then paints the chosen one. It
     * also swaps the two panels and the item-1 and item-2 icons to match. index must be 0 or 1,
     * since only two tabs are in the lists. The early return means a repeated tap on the current
     * tab does nothing.
     */
    private void updateItemStyle(int index) {
        if (mItemType == index) {
            return;
        }

        mItemType = index;
        for (int i = 0; i < mItemTvs.size(); i++) {
            mItemTvs.get(i).setTextColor(mContext.getResources().getColor(R.color.color_707070));
            mItems.get(i).setBackgroundColor(mContext.getResources().getColor(R.color.color_1e2029));
        }

        mItemTvs.get(mItemType).setTextColor(mContext.getResources().getColor(R.color.color_3388ff));
        mItems.get(mItemType).setBackgroundColor(mContext.getResources().getColor(R.color.color_b21e2029));

        if (mItemType == 0) {
            controlPanel1.setVisibility(View.VISIBLE);
            controlPanel2.setVisibility(View.GONE);
            mIv1.setImageResource(R.drawable.n_menu_11);
            mIv2.setImageResource(R.drawable.n_menu_20);
        } else if (mItemType == 1) {
            controlPanel1.setVisibility(View.GONE);
            controlPanel2.setVisibility(View.VISIBLE);
            mIv1.setImageResource(R.drawable.n_menu_10);
            mIv2.setImageResource(R.drawable.n_menu_21);
        }
    }

    private void initListener() {
        // The touch listener returns true for every event, so the normal click path never runs for
        // this view. onClick is called by hand on an ACTION_UP inside the item instead, after the
        // pressed colour and icon are reset.
        mItem3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mText3.setTextColor(mContext.getResources().getColor(R.color.color_3388FF));
                    mIv3.setImageResource(R.drawable.n_menu_31);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mText3.setTextColor(mContext.getResources().getColor(R.color.color_707070));
                    mIv3.setImageResource(R.drawable.n_menu_30);

                    if (isInside(v, event)) {
                        onClick(v);
                    }
                }
                return true;
            }
        });

        // Press and hold: onWindowSwitch(true) is sent on ACTION_DOWN and onWindowSwitch(false) on
        // ACTION_UP or ACTION_CANCEL. This item has no click action.
        mItem4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mText4.setTextColor(mContext.getResources().getColor(R.color.color_3388FF));
                    mIv4.setImageResource(R.drawable.n_menu_41);
                    if (controlPanelCallBack != null) {
                        controlPanelCallBack.onWindowSwitch(true);
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mText4.setTextColor(mContext.getResources().getColor(R.color.color_707070));
                    mIv4.setImageResource(R.drawable.n_menu_40);
                    if (controlPanelCallBack != null) {
                        controlPanelCallBack.onWindowSwitch(false);
                    }
                }
                return true;
            }
        });

        // Follows the item-3 pattern: highlight on press, restore on release, and call onClick
        // only when released inside. Here onClick sends LEAVE and dismisses.
        mItem5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mText5.setTextColor(mContext.getResources().getColor(R.color.color_3388FF));
                    mIv5.setImageResource(R.drawable.n_menu_51);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mText5.setTextColor(mContext.getResources().getColor(R.color.color_707070));
                    mIv5.setImageResource(R.drawable.n_menu_50);

                    if (isInside(v, event)) {
                        onClick(v);
                    }
                }
                return true;
            }
        });

        // Follows the item-3 pattern. Its onClick action is refused with a toast when vip is 0.
        mItem6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mText6.setTextColor(mContext.getResources().getColor(R.color.color_3388FF));
                    mIv6.setImageResource(R.drawable.n_menu_61);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mText6.setTextColor(mContext.getResources().getColor(R.color.color_707070));
                    mIv6.setImageResource(R.drawable.n_menu_60);

                    if (isInside(v, event)) {
                        onClick(v);
                    }
                }
                return true;
            }
        });

        // Follows the item-3 pattern. A release inside sends RESTART_APP without dismissing the
        // dialog.
        mItem7.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mText7.setTextColor(mContext.getResources().getColor(R.color.color_3388FF));
                    mIv7.setImageResource(R.drawable.n_menu_71);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mText7.setTextColor(mContext.getResources().getColor(R.color.color_707070));
                    mIv7.setImageResource(R.drawable.n_menu_70);

                    if (isInside(v, event)) {
                        onClick(v);
                    }
                }
                return true;
            }
        });

        // onClick dispatches on v.getId(), so the view that the touch handlers pass in is matched
        // by its item id.
        mItem3.setOnClickListener(this);

        mItem5.setOnClickListener(this);

        mItem6.setOnClickListener(this);

        mItem7.setOnClickListener(this);

        // Covers all three ratio buttons, mFrameCustom included.
        for (TextView textView : mFrameProportions) {
            textView.setOnClickListener(this);
        }

        mFrameCustom.setOnClickListener(this);

        // The controller row's right icon bypasses onClick and sends KEY_CONFIG directly.
        mControllerItemView.getRightIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlPanelCallBack != null) {
                    controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.KEY_CONFIG);
                }
            }
        });
    }

    @Override
    public void init() {
        // createView fills these, so this method has to run first or createView fails with a
        // NullPointerException.
        mItemTvs = new ArrayList<TextView>();
        mItems = new ArrayList<View>();

        mFrameProportions = new ArrayList<>();

        qualityIndex = -1;

        frameProportionIndex = 0;

        boardText2 = new TextView[2];
    }

    /**
     * Moves the highlight without saving to "screen_config" or notifying the callback. Index 2 is
     * the only way the custom button gets highlighted, because tapping it leaves the index
     * unchanged. An index outside 0-2 leaves no button highlighted.
     */
    public void setFrameProportion(int index) {
        frameProportionIndex = index;
        updateFrameProportionBut();
    }

    /**
     * Also called from createView before any tap, which is why mFrameProportions must already be
     * filled by then.
     */
    private void updateFrameProportionBut() {
        for (int i = 0; i < mFrameProportions.size(); i++) {
            setTextViewStyle2(mFrameProportions.get(i), frameProportionIndex == i);
        }
    }

    public int getFrameProportionIndex() {
        return frameProportionIndex;
    }

    @Override
    public void setDelayed(int delayed) {
        // The text is set inside a Runnable posted to handler, so it runs on that handler's
        // thread. delayedTextTime is assigned in createView, so the view must exist by the time
        // the Runnable runs. For a delay of 42, the label ends in "42ms" after its fixed prefix.
        handler.post(new Runnable() {
            @Override
            public void run() {
                delayedTextTime.setText(String.format("时延:%dms", delayed));
            }
        });
    }

    /**
     * Selected means blue text on sdk_round_shape_2; otherwise the text is white on
     * sdk_round_shape_1.
     */
    private void setTextViewStyle2(TextView textView, boolean isSelect) {
        if (isSelect) {
            textView.setTextColor(Color.parseColor("#3388ff"));
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.sdk_round_shape_2));
        } else {
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.sdk_round_shape_1));
        }
    }


    /**
     * Highlights the button whose array index equals keyBoardType and dims the other.
     */
    private void updateKeyBoardView() {
        for (int i = 0; i < boardText2.length; i++) {
            setTextViewStyle5(boardText2[i], i == keyBoardType, i);
        }
    }

    private void setTextViewStyle5(TextView textView, boolean isSelect, int position) {
        if (isSelect) {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
            textView.setBackgroundResource(R.drawable.sdk_round_shape_11);
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_707070));
            textView.setBackgroundResource(R.drawable.sdk_round_shape_12);
        }
    }


    @Override
    public void onClick(View v) {
        // Each branch matches one view id; ids not listed fall through and do nothing.
        int id = v.getId();

        if (id == R.id.menu_item1_ll) {
            updateItemStyle(0);

        } else if (id == R.id.menu_item2_ll) {
            updateItemStyle(1);

        } else if (id == R.id.menu_item3_ll) {
            dismiss();

        } else if (id == R.id.menu_item5_ll) {
            // LEAVE is sent before dismiss is called, so the callback runs while the dialog is
            // still showing.
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.LEAVE);
            }
            dismiss();

        } else if (id == R.id.menu_item6_ll) {
            // With vip 0, the toast appears and the callback is skipped. Either way, the dialog
            // stays open.
            if (vip == 0) {
                Toast.makeText(mContext, "开通会员,可设置挂机", Toast.LENGTH_SHORT).show();
                return;
            }
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.LEAVE_A_WHILE);
            }

        } else if (id == R.id.menu_item7_ll) {
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.RESTART_APP);
            }

        } else if (id == R.id.frame_16_9) {
            // The 16:9 and full-screen buttons save their index to "screen_config", so the next
            // createView restores the highlight. They then notify the callback.
            frameProportionIndex = 0;
            CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().putDataInt("screen_config", frameProportionIndex);
            updateFrameProportionBut();
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.SCREEN_16_9);
            }


        } else if (id == R.id.frame_full_screen) {
            frameProportionIndex = 1;
            CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().putDataInt("screen_config", frameProportionIndex);
            updateFrameProportionBut();
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.FULL_SCREEN);
            }


        } else if (id == R.id.frame_custom) {
            // The custom button only notifies ZOOM_SCREEN; it neither saves nor changes
            // frameProportionIndex.
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onClick(IControlPanelCallBack.ClickType.ZOOM_SCREEN);
            }


        } else if (id == R.id.phone_keyboard) {
            // A second tap on the active mode returns before any restyle or callback.
            if (keyBoardType == 0) {
                return;
            }
            keyBoardType = 0;
            updateKeyBoardView();
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onKeyBoardChange(IControlPanelCallBack.KeyBoardModel.MOBILEKEYBOARD);
            }


        } else if (id == R.id.pc_keyboard) {
            if (keyBoardType == 1) {
                return;
            }
            keyBoardType = 1;
            updateKeyBoardView();
            if (controlPanelCallBack != null) {
                controlPanelCallBack.onKeyBoardChange(IControlPanelCallBack.KeyBoardModel.PCKEYBOARD);
            }
        }
    }

    @Override
    public void onUseMinuteTextChange(String text) {

    }

    /**
     * Each case saves its "video_quality" value and reports its quality type: 0 gives 10000 and
     * XXXHDPI, 1 gives 5000 and XXHDPI, 2 gives 3000 and XHDPI, 3 gives 1000 and HDPI. Repeating
     * the current index returns early. An index outside 0-3 matches no case and changes nothing.
     */
    @Override
    public void onSelectIndex(int index) {
        switch (index) {
            case 0:
                if (qualityIndex == 0) {
                    return;
                }
                qualityIndex = 0;
                CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().putDataInt("video_quality", 10000);
                if (controlPanelCallBack != null) {
                    controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.XXXHDPI);
                }
                break;
            case 1:
                if (qualityIndex == 1) {
                    return;
                }
                qualityIndex = 1;
                CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().putDataInt("video_quality", 5000);
                if (controlPanelCallBack != null) {
                    controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.XXHDPI);
                }
                break;
            case 2:
                if (qualityIndex == 2) {
                    return;
                }
                qualityIndex = 2;
                CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().putDataInt("video_quality", 3000);
                if (controlPanelCallBack != null) {
                    controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.XHDPI);
                }
                break;
            case 3:
                if (qualityIndex == 3) {
                    return;
                }
                qualityIndex = 3;
                CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().putDataInt("video_quality", 1000);
                if (controlPanelCallBack != null) {
                    controlPanelCallBack.onQualityChange(IControlPanelCallBack.QualityType.HDPI);
                }
                break;
        }
    }

    public void setControlMode(int mask, String hint) {
        // modes 0 and 2 use the keyboard icon, all others the gamepad icon
        if (mask != 0 && mask != 2) {
            mControllerItemView.setLeftIcon(R.drawable.sdk_handbord);
        } else {
            mControllerItemView.setLeftIcon(R.drawable.sdk_keyword);
        }
        // TextUtils.isEmpty also treats null as empty, so a null or empty hint keeps the existing
        // title.
        if (!TextUtils.isEmpty(hint)) {
            mControllerItemView.setTitle(hint);
        }
    }

    /**
     * Updates only the highlight and makes no onKeyBoardChange call, so the change is not sent
     * back through the callback. Unrecognised models fall back to the phone keyboard (0).
     * keyBoardModel must not be null, since switching on a null enum throws a
     * NullPointerException.
     */
    public void setKeyBoardType(IControlPanelCallBack.KeyBoardModel keyBoardModel) {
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

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
