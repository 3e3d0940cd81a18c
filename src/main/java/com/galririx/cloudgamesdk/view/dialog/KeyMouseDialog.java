/*
 * Hosts an editor dialog where on-screen key and mouse buttons are placed over a KeymapperView in
 * edit mode, starting from the layout JSON passed in and saving the edited layout through
 * CloudGameSDK. Three tab texts open a keyboard, direction or mouse panel. Picks from those panels
 * add controls to the mapper view and close the panel again. Tapping a placed control opens popups
 * that change its click mode or size, or remove it. Save serialises the layout into mapKeyJson,
 * asks for a name, then creates a config (type 0) or updates the one set by setData, and reports
 * the result to ICallBack on the Handler made in the constructor.
 */
package com.galririx.cloudgamesdk.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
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
import com.galririx.cloudgamesdk.view.keyboard.KeyBoardBut;
import com.galririx.cloudgamesdk.view.keyboard.WindowKeyboardView;
import com.galririx.cloudgamesdk.view.tincorekeymapper.GameButtonView;
import com.galririx.cloudgamesdk.view.tincorekeymapper.KeymapperView;
import com.galririx.cloudgamesdk.view.tincorekeymapper.OperationButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class KeyMouseDialog extends BaseDialog implements View.OnClickListener{
    /**
     * The platform Dialog that createDialog builds around the inflated layout; show and dismiss
     * check its showing state first.
     */
    private Dialog dialog;
    private TextView mKeyRollback, mKeySave;
    private ImageView mBackIv;
    private KeymapperView mKeymapperView;
    private WindowKeyboardView mKeyBoardView;
    /**
     * Tab texts in index order 0 keyboard, 1 direction, 2 mouse; updateTextStyle reads normal and
     * check at the same index, so the three lists must stay in the same order.
     */
    private List<DrawableCenterTextView> mTextViews = new ArrayList<>();
    private DrawableCenterTextView mKeyBoard,mKeyDirection,mKeyMouse;
    private ConstraintLayout mLayoutDirection,mLayoutMouse;
    private ConfirmDialog restoreDialog;
    private EditDialog saveDialog;
    private int [] normal = {R.drawable.sdk_keyword, R.drawable.sdk_mouse_direction, R.drawable.sdk_mouse_mouse};
    private int [] check = {R.drawable.sdk_keyword_checked, R.drawable.sdk_mouse_direction_check, R.drawable.sdk_mouse_mouse_check};
    private Handler handler = null;
    /**
     * Layout JSON taken from the mapper view when Save is clicked; it is sent by the create or
     * update request and then handed to the callback.
     */
    private String mapKeyJson;
    private Gson gson;
    private ICallBack callBack;
    private String appId;
    /**
     * 0 makes Save create a new config; any other value makes it update the config whose id was
     * given to setData.
     */
    private int type;
    /**
     * keyContent is the starting layout JSON, which Restore reloads; id_2 and name come from
     * setData.
     */
    private String keyContent,id_2,name;
    /**
     * The popups shown for the control being edited; operationButtonPopup is set back to null when
     * dismissButtonPopup closes it.
     */
    private PopupWindow operationButtonPopup=null,operationSizePopup=null;

    public KeyMouseDialog(Context context,String keyContent,int type,String appId) {
        super(context);
        mapKeyJson = "";
        this.keyContent = keyContent;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_key_mouse_layout,null);
        // initView must run before initListener, since the listeners attach to the views it looks
        // up.
        dialog = createDialog(view);
        initView(view);
        this.type = type;
        this.appId = appId;
        // The Handler is bound to the looper of the constructing thread and must exist before
        // initData, which posts to it.
        handler = new Handler();
        gson = new Gson();
        initListener();
        initData();
    }

    /**
     * The id is used only by an update. The name only pre-fills the save dialog if this is called
     * before the first Save, because that dialog is built once.
     */
    public void setData(String id ,String name){
        this.id_2 = id;
        this.name = name;
    }

    private void initData() {

        // The starting layout is applied 500 ms after construction rather than at once; if the
        // JSON fails to parse, the exception is only printed and the view keeps no loaded layout.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mKeymapperView.setLayoutToJsonString(keyContent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },500);


    }

    @SuppressLint("WrongViewCast")
    private void initView(View view) {
        mKeyBoard =  view.findViewById(R.id.hand_custom);
        mKeyDirection = view.findViewById(R.id.hand_direction);
        mKeyMouse = view.findViewById(R.id.hand_mouse);
        mKeyRollback = view.findViewById(R.id.hand_reduction);
        mKeySave = view.findViewById(R.id.hand_save);
        mBackIv = view.findViewById(R.id.hand_back);

        mKeymapperView = view.findViewById(R.id.hand_key_view);

        mTextViews.add(mKeyBoard);
        mTextViews.add(mKeyDirection);
        mTextViews.add(mKeyMouse);

        // Edit mode is switched on here. Taps on placed controls then reach OnEditModeClick, which
        // is registered in initListener.
        mKeymapperView.setEditMode(true);

        mKeyBoardView = view.findViewById(R.id.key_boardView);
        mLayoutDirection = view.findViewById(R.id.layout_direction);
        mLayoutMouse = view.findViewById(R.id.layout_mouse);

        // All nine panel entries share onClick, which tells them apart by view id.
        view.findViewById(R.id.direction_wasd).setOnClickListener(this);
        view.findViewById(R.id.direction_bt).setOnClickListener(this);
        view.findViewById(R.id.rote_wsad).setOnClickListener(this);
        view.findViewById(R.id.rote_bt).setOnClickListener(this);
        view.findViewById(R.id.mouse_left).setOnClickListener(this);
        view.findViewById(R.id.mouse_right).setOnClickListener(this);
        view.findViewById(R.id.mouse_middle).setOnClickListener(this);
        view.findViewById(R.id.mouse_roller_top).setOnClickListener(this);
        view.findViewById(R.id.mouse_roller_bottom).setOnClickListener(this);
        // -1 matches no tab, so all tabs start unselected and all three panels start hidden.
        updateTextStyle(-1);
    }

    private void initListener() {
        mKeyBoard.setOnClickListener(this);
        mKeyDirection.setOnClickListener(this);
        mKeyMouse.setOnClickListener(this);
        mKeyRollback.setOnClickListener(this);
        mKeySave.setOnClickListener(this);

        mKeyBoardView.setKeyboardActionListener(new WindowKeyboardView.KeyboardActionListener() {
            @Override
            public void OnKeyboardAction(boolean onDown, short keyCode, int keyFlag, KeyBoardBut buttonModel) {
                // Only key releases act. A keyFlag of -1 closes the keyboard and clears the tabs,
                // and any other released key is added to the mapper as a button. Presses are
                // ignored.
                if(!onDown && keyFlag == -1){
                    mKeyBoardView.setVisibility(View.GONE);
                    updateTextStyle(-1);
                }else if(!onDown){
                    mKeymapperView.addButton(buttonModel);
                }
            }
        });

        // While editing, only OnEditModeClick does anything; the key, mouse and joypad callbacks
        // are left empty.
        mKeymapperView.setKeyboardActionListener(new KeymapperView.KeyboardActionListener() {
            @Override
            public void OnKeyboardAction(boolean b, short i, int i1) {

            }

            @Override
            public void OnMouseKeyAction(boolean b, int i, int i1, int i2) {

            }

            @Override
            public void OnJoypadKeyAction(int i, int i1, int i2) {

            }

            @Override
            public void OnEditModeClick(OperationButton button) {
                showEditOperationDialog(button);
            }
        });
    }
    /**
     * A GameButtonView gets a layout offering click and long-click choices, with its current mode
     * shown in blue. Any other OperationButton gets a second layout where only size and remove are
     * wired here.
     */
    private void showEditOperationDialog(OperationButton operationButton) {
        View v=null;
        if(operationButton instanceof GameButtonView){
            GameButtonView gameButtonView=(GameButtonView)operationButton;
            v= LayoutInflater.from(mContext).inflate(R.layout.dialog_operation_button_layout,null,false);
            TextView clickText=(TextView)v.findViewById(R.id.but_click);
            if(!gameButtonView.isStickyMode()){
                clickText.setTextColor(mContext.getResources().getColor(R.color.color_3388FF));
            }
            clickText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Click clears sticky mode and long click sets it; each choice closes the
                    // popup.
                    gameButtonView.setStickyMode(false);
                    dismissButtonPopup();
                }
            });
            TextView longClickText=(TextView)v.findViewById(R.id.but_long_click);
            if(gameButtonView.isStickyMode()){
                longClickText.setTextColor(mContext.getResources().getColor(R.color.color_3388FF));
            }
            longClickText.findViewById(R.id.but_long_click).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gameButtonView.setStickyMode(true);
                    dismissButtonPopup();
                }
            });
        }else{
            v= LayoutInflater.from(mContext).inflate(R.layout.dialog_operation_button_layout2,null,false);
        }
        v.findViewById(R.id.but_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This popup is closed before the size popup opens, so the two never show
                // together.
                dismissButtonPopup();
                showEditOperationSizeDialog(operationButton);
            }
        });
        v.findViewById(R.id.but_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mKeymapperView.removeView(operationButton);
                dismissButtonPopup();
            }
        });
        operationButtonPopup=new PopupWindow(v,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        operationButtonPopup.setOutsideTouchable(true);
        operationButtonPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissButtonPopup();
            }
        });
        // measure(0,0) measures with unspecified limits on both axes, giving the popup's natural
        // size for positioning. Example: for a 100x60 button and a 200x80 popup, xoff = -100+50 =
        // -50 and yoff = -60-80 = -140. The popup is then centred on the button, with its bottom
        // edge on the button's top.
        v.measure(0,0);
        operationButtonPopup.showAsDropDown(operationButton,-v.getMeasuredWidth()/2+operationButton.getWidth()/2,-operationButton.getHeight()-v.getMeasuredHeight());
    }
    private void showEditOperationSizeDialog(OperationButton operationButton) {
        View v= LayoutInflater.from(mContext).inflate(R.layout.dialog_operation_size_layout,null,false);
        TextView numberText=(TextView)v.findViewById(R.id.number_text);
        // Shows the size as a percentage; a size of 75 reads "75%".
        numberText.setText(String.format("%d%%",operationButton.getSize()));
        SeekBar seekBar=(SeekBar)v.findViewById(R.id.seekbar_view);
        seekBar.setProgress(operationButton.getSize());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                numberText.setText(String.format("%d%%",i));
                // The size is applied on every progress change, so when the popup closes the last
                // value has already been applied; there is no cancel.
                operationButton.setSize(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        operationSizePopup=new PopupWindow(v,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        operationSizePopup.setOutsideTouchable(true);
        operationSizePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing only clears the field; the size has already been applied.
                operationSizePopup =null;
            }
        });
        v.measure(0,0);
        // Placed above the button using the same centring offsets as the button popup.
        operationSizePopup.showAsDropDown(operationButton,-v.getMeasuredWidth()/2+operationButton.getWidth()/2,-operationButton.getHeight()-v.getMeasuredHeight());
    }
    /**
     * Highlights the tab at index with its checked icon and blue text, and sets the others to
     * normal icons and white. The same index shows one panel: 0 keyboard, 1 direction, 2 mouse.
     * Any other value, such as -1, resets all tabs and hides all panels. Example: index 1
     * highlights direction, shows layout_direction and hides the other two panels.
     */
    private void updateTextStyle(int index) {
        for (int i = 0; i < mTextViews.size(); i++) {
            if(i == index){
                mTextViews.get(i).setLeftDrawable(mContext.getResources().getDrawable(check[i]));
                mTextViews.get(i).setTextColor(mContext.getResources().getColor(R.color.color_3388FF));
            }else {
                mTextViews.get(i).setLeftDrawable(mContext.getResources().getDrawable(normal[i]));
                mTextViews.get(i).setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
            }
        }

        if(index == 0){
            mKeyBoardView.setVisibility(View.VISIBLE);
        }else {
            mKeyBoardView.setVisibility(View.GONE);
        }

        if(index == 1){
            mLayoutDirection.setVisibility(View.VISIBLE);
        }else {
            mLayoutDirection.setVisibility(View.GONE);
        }

        if(index == 2){
            mLayoutMouse.setVisibility(View.VISIBLE);
        }else {
            mLayoutMouse.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the back icon so the caller can attach its own click handling; this class sets no
     * listener on it.
     */
    public ImageView goBack() {
        return mBackIv;

    }
    @Override
    public void show(){
        // The dialog opens only for an Activity context that is not destroyed and only if it is
        // not already showing, so a non-Activity context never shows it.
        if(mContext instanceof Activity && !((Activity)mContext).isDestroyed() && !dialog.isShowing()){
            dialog.show();
        }
    }
    @Override
    public void dismiss(){
        if(dialog.isShowing()){

            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.hand_custom){
            updateTextStyle(0);
        }else if(v.getId() == R.id.hand_direction) {
            updateTextStyle(1);
        }else if(v.getId() == R.id.hand_mouse) {
            updateTextStyle(2);
        }else if(v.getId() == R.id.hand_reduction) {
            // The confirm dialog is created once and reused, and its sure listener is replaced on
            // each click.
            if(restoreDialog == null){
                restoreDialog = new ConfirmDialog(mContext).setCenter(true);
            }
            restoreDialog.setTitle("还原设置");
            restoreDialog.setMessage("即将还原初始设置");
            restoreDialog.show();

            restoreDialog.setSureClickListener(new ConfirmDialog.OnClickListener() {
                @Override
                public void onSure() {
                    restoreDialog.dismiss();
                    try {
                        // Reloads the JSON given at construction, dropping every edit made since.
                        mKeymapperView.setLayoutToJsonString(keyContent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }else if(v.getId() == R.id.hand_save) {
            try {
                // The layout is captured before the name prompt opens. A JSONException leaves
                // mapKeyJson at its previous value, which is the empty string before the first
                // save.
                mapKeyJson = mKeymapperView.getLayoutJsonString();
                Log.v("TAG",mapKeyJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(saveDialog == null){
                // Built only on the first Save, so the pre-filled name is the field's value at
                // that moment.
                saveDialog = new EditDialog(mContext).setTitle("保存配置").setSureText("保存且应用").setContent(name);
            }
            saveDialog.show();

            saveDialog.setSureClickListener(new EditDialog.OnClickListener() {
                @Override
                public void onSure() {
                    // An empty name shows a toast and leaves the dialog open; otherwise it closes
                    // and the request is sent.
                    String name = saveDialog.getInputContent();
                    if(TextUtils.isEmpty(name)){
                        Toast.makeText(mContext,"输入的内容不能为空",Toast.LENGTH_SHORT).show();
                    }else {
                        saveDialog.dismiss();
                        if(type == 0){
                            createVirtualKeyConfig(name);
                        }else {
                            editVirtualKeyConfig(name);
                        }
                    }
                }
            });


        }else if(v.getId() == R.id.direction_wasd) {
            // Each direction or rocker choice adds its control with the given argument, then hides
            // the panel and clears the tab highlight.
            mKeymapperView.addDirection(2);

            mLayoutDirection.setVisibility(View.GONE);
            updateTextStyle(-1);
        }else if(v.getId() == R.id.direction_bt) {
            mKeymapperView.addDirection(1);

            mLayoutDirection.setVisibility(View.GONE);
            updateTextStyle(-1);
        }else if(v.getId() == R.id.rote_wsad) {
            mKeymapperView.addRocker(2);

            mLayoutDirection.setVisibility(View.GONE);
            updateTextStyle(-1);
        }else if(v.getId() == R.id.rote_bt) {
            mKeymapperView.addRocker(1);

            mLayoutDirection.setVisibility(View.GONE);
            updateTextStyle(-1);
        }else if(v.getId() == R.id.mouse_left) {
            // Each mouse entry builds a KeyBoardBut from a label string and a numeric code, adds
            // it to the mapper, and clears the tabs, which also hides the mouse panel.
            KeyBoardBut but = new KeyBoardBut(mContext.getResources().getString(R.string.TEXT_125), 1,false);
            mKeymapperView.addButton(but);

            updateTextStyle(-1);
        }else if(v.getId() == R.id.mouse_right) {
            KeyBoardBut but = new KeyBoardBut(mContext.getResources().getString(R.string.TEXT_126), 3,false);
            mKeymapperView.addButton(but);

            updateTextStyle(-1);
        }else if(v.getId() == R.id.mouse_middle) {
            KeyBoardBut but = new KeyBoardBut(mContext.getResources().getString(R.string.TEXT_127), 2,false);
            mKeymapperView.addButton(but);

            updateTextStyle(-1);
        }else if(v.getId() == R.id.mouse_roller_top) {
            KeyBoardBut but = new KeyBoardBut(mContext.getResources().getString(R.string.TEXT_128), 4,false);
            mKeymapperView.addButton(but);

            updateTextStyle(-1);
        }else if(v.getId() == R.id.mouse_roller_bottom) {
            KeyBoardBut but = new KeyBoardBut(mContext.getResources().getString(R.string.TEXT_129), 5,false);
            mKeymapperView.addButton(but);

            updateTextStyle(-1);
        }
    }

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Receives the data field of the server result as a String, the entered name and the saved
     * layout JSON.
     */
    public  interface ICallBack{
        void onResult(String id ,String name,String mapKeyJson);
    }
/**
 * 虚拟按键创建
 * */
    private void createVirtualKeyConfig(final String name) {
        // The response is parsed into a Result with Gson. All dialog and callback work is then
        // posted to the handler so it runs on the handler's thread.
        CloudGameSDK.getSingCloudGameSDK(mContext).createVirtualKeyConfig(name, 0, appId, mapKeyJson, "", new IRequstCallBack() {
            @Override
            public void onSuccess(String msg) {
                final Result result = gson.fromJson(msg,new TypeToken<Result>(){}.getType());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(result.isOk()){
                            if(callBack != null){
                                callBack.onResult((String) result.getData(),name,mapKeyJson);
                            }
                        }else {

                            // For a result that is not OK, a tip shows the server's message and
                            // dismisses itself after 3000 ms.
                            final TipDialog tipDialog = new TipDialog(mContext);
                            tipDialog.setTitle("操作失败");
                            tipDialog.setMessage(result.getMsg());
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
            public void onFail(int error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The error code is ignored; only a short toast is shown.
                        Toast.makeText(mContext,"新建失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
/**
 * 修改虚拟按键
 * */
    private void editVirtualKeyConfig(final String name) {

        // Uses id_2 from setData to name the config to update; it is null if setData was never
        // called.
        CloudGameSDK.getSingCloudGameSDK(mContext).updateVirtualKeyConfig(appId, id_2, name, mapKeyJson, "", new IRequstCallBack() {
            @Override
            public void onSuccess(String msg) {
                final Result result = gson.fromJson(msg,new TypeToken<Result>(){}.getType());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Handled the same way as a create: the callback on success, or a
                        // self-dismissing tip with the server message.
                        if(result.isOk()){
                            if(callBack != null){
                                callBack.onResult((String) result.getData(),name,mapKeyJson);
                            }
                        }else {

                            final TipDialog tipDialog = new TipDialog(mContext);
                            tipDialog.setTitle("操作失败");
                            tipDialog.setMessage(result.getMsg());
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
            public void onFail(int error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // As with create, the error code is ignored and only a toast is shown.
                        Toast.makeText(mContext,"修改失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

    /**
     * Acts only while the popup is showing, then drops the reference so the next edit tap builds a
     * new popup.
     */
    private void dismissButtonPopup() {
        if(operationButtonPopup!=null && operationButtonPopup.isShowing()){
            operationButtonPopup.dismiss();
            operationButtonPopup=null;
        }
    }

}
