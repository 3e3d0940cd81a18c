/*
 * Hosts an editing screen for a virtual gamepad layout: the constructor inflates the layout, puts
 * the KeymapperView in edit mode, wraps it in a dialog and, after a short delay, loads the layout
 * JSON it was given. Tapping the palette buttons adds joypad controls to the KeymapperView, while
 * tapping a placed control opens a popup to change its press mode, resize it or remove it. Restore
 * wipes the view and reloads the starting JSON; save reads the current layout as JSON and, once a
 * name is entered, either creates or updates a config through CloudGameSDK, depending on type.
 * Replies are handled on the handler, which belongs to the thread that built the dialog, and reach
 * the caller through ICallBack.
 */
package com.galririx.cloudgamesdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.R;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.http.CloudGameSDK;
import com.galririx.cloudgamesdk.view.DrawableCenterTextView;
import com.galririx.cloudgamesdk.view.tincorekeymapper.GameButtonView;
import com.galririx.cloudgamesdk.view.tincorekeymapper.KeymapperView;
import com.galririx.cloudgamesdk.view.tincorekeymapper.OperationButton;

import org.json.JSONException;

public class HandShankDialog extends BaseDialog implements View.OnClickListener {
    /**
     * The Dialog built by createDialog around the inflated view; show and dismiss act on it, not
     * on this object.
     */
    private Dialog dialog = null;
    private ImageView mBackIv;
    private KeymapperView keymapperView;
    private TextView mTipTxt;
    private ConstraintLayout mCustomLayout;
    private DrawableCenterTextView mCustomDrawable;
    private ConfirmDialog restoreDialog = null;
    private EditDialog saveDialog = null;
    /**
     * Layout JSON read when save is tapped. It starts empty, keeps its previous value if reading
     * the layout throws, and is both uploaded and passed back through ICallBack.
     */
    private String mapKeyJson = "";
    /**
     * Tracks whether the bottom custom panel is open; hand_custom flips it and restore forces it
     * to false.
     */
    private boolean isCustomMode;
    /**
     * Zero makes save create a new config; any other value makes it update the config named by
     * configId.
     */
    private int type;
    private Gson gson;
    private Handler handler;
    private String appId;
    private String configId;
    private String name;
    private PopupWindow operationButtonPopup = null;
    private PopupWindow operationSizePopup = null;
    private ICallBack callBack;
    /**
     * Starting layout JSON from the constructor, used for the first load and for every restore.
     */
    private String keyConfigContent;

    /**
     * json is the layout to start from, type picks create or update on save, and id is the app id
     * sent with either request.
     */
    public HandShankDialog(Context context,String json,int type, String id) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_hand_shank_layout, null);
        keyConfigContent = json;
        mTipTxt = (TextView) contentView.findViewById(R.id.hand_tip);
        mBackIv = (ImageView) contentView.findViewById(R.id.hand_back);
        keymapperView = (KeymapperView) contentView.findViewById(R.id.hand_key_view);
        mCustomLayout = (ConstraintLayout) contentView.findViewById(R.id.layout_bottom);
        mCustomDrawable = (DrawableCenterTextView) contentView.findViewById(R.id.hand_custom);
        keymapperView.setEditMode(true);
        dialog = createDialog(contentView);
        this.type=type;
        this.appId=id;
        handler = new Handler();
        gson = new Gson();
        initData();
        initListener(contentView);
    }
    /**
     * Must be called before saving when type is not zero, because the update request sends
     * configId; name also fills the save dialog's text the first time that dialog is built.
     */
    public void setData(String configId,String name){
        this.configId=configId;
        this.name=name;
    }
    private void initListener(View view){
        view.findViewById(R.id.hand_left).setOnClickListener(this);
        view.findViewById(R.id.hand_right).setOnClickListener(this);
        view.findViewById(R.id.hand_direction).setOnClickListener(this);
        view.findViewById(R.id.hand_ls).setOnClickListener(this);
        view.findViewById(R.id.hand_rs).setOnClickListener(this);
        view.findViewById(R.id.hand_y).setOnClickListener(this);
        view.findViewById(R.id.hand_x).setOnClickListener(this);
        view.findViewById(R.id.hand_b).setOnClickListener(this);
        view.findViewById(R.id.hand_a).setOnClickListener(this);
        view.findViewById(R.id.hand_lb).setOnClickListener(this);
        view.findViewById(R.id.hand_rt).setOnClickListener(this);
        view.findViewById(R.id.hand_lt).setOnClickListener(this);
        view.findViewById(R.id.hand_rb).setOnClickListener(this);
        view.findViewById(R.id.hand_start).setOnClickListener(this);
        view.findViewById(R.id.hand_back_1).setOnClickListener(this);
        view.findViewById(R.id.hand_custom).setOnClickListener(this);
        view.findViewById(R.id.hand_reduction).setOnClickListener(this);
        view.findViewById(R.id.hand_save).setOnClickListener(this);
        view.findViewById(R.id.hand_close).setOnClickListener(this);
        // Only edit-mode taps are acted on here: tapping a placed control opens its option popup,
        // and keyboard, joypad and mouse actions are ignored.
        keymapperView.setKeyboardActionListener(new KeymapperView.KeyboardActionListener() {
            @Override
            public void OnKeyboardAction(boolean isKeyDown, short keyCode, int mod) {

            }

            @Override
            public void OnJoypadKeyAction(int key, int value, int index) {

            }

            @Override
            public void OnMouseKeyAction(boolean isKeyDown, int x, int y, int buttonCode) {

            }

            @Override
            public void OnEditModeClick(OperationButton operationButton) {
                showEditOperationDialog(operationButton);
            }
        });
    }

    /**
     * Exposes the back image so the caller can attach its own handler; nothing in this class sets
     * a listener on it.
     */
    public ImageView goBack() {
        return mBackIv;
    }

    private void isShowCustomKeyView(boolean isShow){
        if (isShow) {
            mCustomLayout.setVisibility(View.VISIBLE);
        } else {
            mCustomLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Selected shows the checked icon with blue text, otherwise the plain icon with white text.
     */
    private void updateDrawableView(boolean isSelect){
        if (isSelect) {
            mCustomDrawable.setLeftDrawable(mContext.getResources().getDrawable(R.drawable.sdk_handbord_checked));
            mCustomDrawable.setTextColor(mContext.getResources().getColor(R.color.color_3388FF));
        } else {
            mCustomDrawable.setLeftDrawable(mContext.getResources().getDrawable(R.drawable.sdk_handbord));
            mCustomDrawable.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
        }
    }

    private void initData() {
        mTipTxt.setText(Html.fromHtml("点击单个<font color='#3388FF'>按钮</font>即可<font color='#3388FF'>添加</font>至<font color='#3388FF'>手柄操控台</font>"));
        // The layout is applied 500 ms later through the handler rather than at once; a
        // JSONException is only printed and nothing else is done with it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    keymapperView.setLayoutToJsonString(keyConfigContent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },500);

    }

    @Override
    public void show() {
        // Guarded so that calling show on a shown dialog, or dismiss on a hidden one, does
        // nothing.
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

    /**
     * Each palette id adds one control of its JoypadType to the view; the remaining ids drive the
     * custom panel, restore, save and close.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.hand_left) {
            keymapperView.addXboxJoypadButton(KeymapperView.JoypadType.L_ROCKER);
        } else if (viewId == R.id.hand_right) {
            keymapperView.addXboxJoypadButton(KeymapperView.JoypadType.R_ROCKER);
        } else if (viewId == R.id.hand_direction) {
            keymapperView.addXboxJoypadButton(KeymapperView.JoypadType.DIRECTION);
        } else if (viewId == R.id.hand_ls) {
            keymapperView.addXboxJoypadButton(KeymapperView.JoypadType.LS);
        } else if (viewId == R.id.hand_rs) {
            keymapperView.addXboxJoypadButton(KeymapperView.JoypadType.RS);
        } else if (viewId == R.id.hand_y) {
            keymapperView.addXboxJoypadButton(KeymapperView.JoypadType.Y);
        } else if (viewId == R.id.hand_x) {
            keymapperView.addXboxJoypadButton(KeymapperView.JoypadType.X);
        } else if (viewId == R.id.hand_b) {
            keymapperView.addXboxJoypadButton(KeymapperView.JoypadType.B);
        } else if (viewId == R.id.hand_a) {
            keymapperView.addXboxJoypadButton(KeymapperView.JoypadType.A);
        } else if (viewId == R.id.hand_lb) {
            keymapperView.addXboxJoypadButton(KeymapperView.JoypadType.LB);
        } else if (viewId == R.id.hand_rt) {
            keymapperView.addXboxJoypadButton(KeymapperView.JoypadType.RT);
        } else if (viewId == R.id.hand_lt) {
            keymapperView.addXboxJoypadButton(KeymapperView.JoypadType.LT);
        } else if (viewId == R.id.hand_rb) {
            keymapperView.addXboxJoypadButton(KeymapperView.JoypadType.RB);
        } else if (viewId == R.id.hand_start) {
            keymapperView.addXboxJoypadButton(KeymapperView.JoypadType.BACK);
        } else if (viewId == R.id.hand_back_1) {
            keymapperView.addXboxJoypadButton(KeymapperView.JoypadType.START);
        } else if (viewId == R.id.hand_custom) {
            // Opens the panel and highlights the toggle when custom mode is off, closes and
            // unhighlights it otherwise, then flips the flag to match.
            if (!isCustomMode) {
                isShowCustomKeyView(true);
                updateDrawableView(true);
            } else {
                isShowCustomKeyView(false);
                updateDrawableView(false);
            }
            isCustomMode = !isCustomMode;
        } else if (viewId == R.id.hand_reduction) {
            // The confirm dialog is created once and reused; its title, message and sure listener
            // are set again on every tap.
            if (restoreDialog == null) {
                restoreDialog = new ConfirmDialog(mContext).setCenter(true);
            }
            restoreDialog.setTitle("还原设置");
            restoreDialog.setMessage("即将还原初始设置");
            restoreDialog.show();
            restoreDialog.setSureClickListener(new ConfirmDialog.OnClickListener() {
                @Override
                public void onSure() {
                    restoreDialog.dismiss();
                    // Clears the view and resets the custom panel and flag before reapplying the
                    // starting JSON, returning the screen to its opening state.
                    keymapperView.clean();
                    isShowCustomKeyView(false);
                    updateDrawableView(false);
                    isCustomMode = false;
                    try {
                        keymapperView.setLayoutToJsonString(keyConfigContent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (viewId == R.id.hand_save) {
            // The layout is read when save is tapped, before any name is entered, so the uploaded
            // JSON is the one captured here.
            try {
                mapKeyJson=keymapperView.getLayoutJsonString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (saveDialog == null) {
                // setContent(name) runs only when the dialog is first built, so it uses whatever
                // name setData had set at that moment.
                saveDialog = new EditDialog(mContext).setTitle("保存配置").setSureText("保存且应用").setContent(name);
            }
            saveDialog.show();
            saveDialog.setSureClickListener(new EditDialog.OnClickListener() {
                @Override
                public void onSure() {
                    String content = saveDialog.getInputContent();
                    // An empty name shows a toast and keeps the dialog open; otherwise the dialog
                    // closes and the request goes out.
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(mContext, "输入的内容不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    saveDialog.dismiss();
                    // Type 0 creates a new config; any other type updates the one named by
                    // configId.
                    if(type==0){
                        createVirtualKeyConfig(content);
                    }else {
                        editVirtualKeyConfig(content);
                    }
                }
            });
        } else if (viewId == R.id.hand_close) {
            mCustomLayout.setVisibility(View.GONE);
            updateDrawableView(false);
            isCustomMode = !isCustomMode;
        }
    }
    /**
     * name here is the text typed in the save dialog and shadows the field. Sends that name, 1,
     * appId, the captured JSON and an empty string to createVirtualKeyConfig.
     */
    private void createVirtualKeyConfig(String name){
        CloudGameSDK.getSingCloudGameSDK(mContext).createVirtualKeyConfig(name,1,appId,mapKeyJson,"",
                new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                // The reply is parsed with Gson on whatever thread the callback runs on; the UI
                // work is then posted to the handler.
                Result result1 = gson.fromJson(result,new TypeToken<Result>(){}.getType());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On success the data is cast to String and passed with the name and JSON
                        // to the callback, if one is set; on failure a tip dialog shows the server
                        // message and the handler closes it 3000 ms later.
                        if (result1.isOk()) {
                            if(callBack!=null){
                                callBack.onResult((String) result1.getData(),name,mapKeyJson);
                            }
                        }else {
                            TipDialog tipDialog=new TipDialog(mContext);
                            tipDialog.setTitle("操作失败");
                            tipDialog.setMessage(result1.getMsg());
                            tipDialog.show();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tipDialog.dismiss();
                                }
                            },3000);
                        }
                    }
                });
            }

            @Override
            public void onFail(int errorCode) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "新建失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
    /**
     * Same flow as createVirtualKeyConfig, but sends appId, configId, the new name and the
     * captured JSON to updateVirtualKeyConfig; replies are handled the same way, with a different
     * failure toast.
     */
    private void editVirtualKeyConfig(String name){
        CloudGameSDK.getSingCloudGameSDK(mContext).updateVirtualKeyConfig(appId, configId, name,
                mapKeyJson, "", new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                Result result1 = gson.fromJson(result,new TypeToken<Result>(){}.getType());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result1.isOk()) {
                            if(callBack!=null){
                                callBack.onResult((String) result1.getData(),name,mapKeyJson);
                            }
                        }else {
                            TipDialog tipDialog=new TipDialog(mContext);
                            tipDialog.setTitle("操作失败");
                            tipDialog.setMessage(result1.getMsg());
                            tipDialog.show();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tipDialog.dismiss();
                                }
                            },3000);
                        }
                    }
                });
            }

            @Override
            public void onFail(int errorCode) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
    /**
     * Optional; when it is null, a successful save still closes the name dialog but reports
     * nothing back.
     */
    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Receives the server's data as the config id, the saved name and the saved layout JSON.
     */
    public interface ICallBack{
        void onResult(String id,String name,String mapKeyJson);
    }
    /**
     * GameButtonView controls get the layout with tap and sticky options, with the current mode
     * shown in blue; other controls get a layout with only size and remove.
     */
    private void showEditOperationDialog(OperationButton operationButton) {
        View contentView;
        if (operationButton instanceof GameButtonView) {
            final GameButtonView gameButtonView = (GameButtonView) operationButton;

            contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_operation_button_layout, null, false);
            TextView but_click = contentView.findViewById(R.id.but_click);
            if (!gameButtonView.isStickyMode()) {
                but_click.setTextColor(mContext.getResources().getColor(R.color.color_3388FF));
            }
            but_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tap turns sticky mode off and long-tap turns it on; either choice closes the
                    // popup.
                    gameButtonView.setStickyMode(false);
                    if (operationButtonPopup != null) {
                        operationButtonPopup.dismiss();
                    }
                }
            });

            TextView but_long_click = contentView.findViewById(R.id.but_long_click);
            if (gameButtonView.isStickyMode()) {
                but_long_click.setTextColor(mContext.getResources().getColor(R.color.color_3388FF));
            }
            but_long_click.findViewById(R.id.but_long_click).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gameButtonView.setStickyMode(true);
                    if (operationButtonPopup != null) {
                        operationButtonPopup.dismiss();
                    }
                }
            });
        } else {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_operation_button_layout2, null, false);
        }

        // The option popup is closed before the size popup opens, so only one is on screen at a
        // time.
        contentView.findViewById(R.id.but_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((operationButtonPopup != null) && operationButtonPopup.isShowing()) {
                    operationButtonPopup.dismiss();
                }

                showEditOperationSizeDialog(operationButton);
            }
        });

        contentView.findViewById(R.id.but_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the control from the view also closes its popup.
                if (keymapperView != null) {
                    keymapperView.removeView(operationButton);
                }

                if (operationButtonPopup != null) {
                    operationButtonPopup.dismiss();
                }
            }
        });

        // Outside touches dismiss the popup, and the dismiss listener clears the field, so a null
        // field means no option popup is open.
        operationButtonPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        operationButtonPopup.setOutsideTouchable(true);
        operationButtonPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                operationButtonPopup = null;
            }
        });

        // Place the popup centered above the button
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown anchors at the button's bottom-left corner. For a popup 200 px wide and
        // 120 px tall over an 80 x 80 button, xOff is -100 + 40 = -60 and yOff is -80 - 120 =
        // -200, which places the popup centered directly above the button.
        int xOff = -1 * contentView.getMeasuredWidth() / 2 + operationButton.getWidth() / 2;
        int yOff = -1 * operationButton.getHeight() - contentView.getMeasuredHeight();
        operationButtonPopup.showAsDropDown(operationButton, xOff, yOff);

    }

    private void showEditOperationSizeDialog(OperationButton operationButton) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_operation_size_layout, null, false);

        final TextView number_text = contentView.findViewById(R.id.number_text);
        // Size is shown as a percentage, so a size of 75 reads "75%".
        number_text.setText(String.format("%d%%", operationButton.getSize()));

        final SeekBar seekbar_view = contentView.findViewById(R.id.seekbar_view);
        // The progress is set before the listener is attached, so this initial value does not call
        // setSize again.
        seekbar_view.setProgress(operationButton.getSize());
        seekbar_view.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                number_text.setText(String.format("%d%%", progress));
                operationButton.setSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Same outside-touch dismissal and null-on-dismiss handling as the option popup.
        operationSizePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        operationSizePopup.setOutsideTouchable(true);
        operationSizePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                operationSizePopup = null;
            }
        });

        // Place the popup centered above the button
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Same centering math as the option popup, using this popup's measured size.
        int xOff = -1 * contentView.getMeasuredWidth() / 2 + operationButton.getWidth() / 2;
        int yOff = -1 * operationButton.getHeight() - contentView.getMeasuredHeight();
        operationSizePopup.showAsDropDown(operationButton, xOff, yOff);
    }
}
