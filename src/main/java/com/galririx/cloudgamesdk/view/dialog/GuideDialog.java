/*
 * Steps a user through guide pages in a paging view that moves only when the previous and next
 * buttons are tapped. A single index tracks the current page. Each click adjusts it, swaps both
 * button labels to match the position, then scrolls the pager. The labels also act as state: on
 * the last page they switch to finish and replay texts, and those texts decide whether a click
 * saves the is_guide_show flag through the SDK's preference tool and closes the dialog. A check
 * box shown only on the last page chooses the value saved on finish.
 */
package com.galririx.cloudgamesdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.constraint.Group;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galririx.cloudgamesdk.R;
import com.galririx.cloudgamesdk.http.CloudGameSDK;
import com.galririx.cloudgamesdk.view.NoScrollViewpager;
import com.galririx.cloudgamesdk.view.adapter.GuideAdapter;

public class GuideDialog extends BaseDialog {

    private NoScrollViewpager mVp;
    private ImageView mCloseIv;
    private TextView mPrevTv;
    private TextView mNextTv;
    private Dialog dialog = null;
    private Group mGroup;
    private TextView mGtxt;
    private ImageView mCheck;
    /**
     * Check box state. Both the box and its text toggle it, and it is saved as is_guide_show when
     * the finish label is tapped.
     */
    private boolean isCheck= false;
    private int[] images = {};
    /**
     * Zero-based page shown in mVp, pulled back into the range 0 to images.length - 1 by the
     * clamps in the button handlers.
     */
    private int index = 0;
    public GuideDialog(Context context) {
        super(context);
        View  view = LayoutInflater.from(context).inflate(R.layout.dialog_layout_guide,null);
        mCloseIv = view.findViewById(R.id.close);
        mVp = view.findViewById(R.id.guide_vp);
        mPrevTv = view.findViewById(R.id.prev_tv);
        mNextTv = view.findViewById(R.id.next_tv);
        mGroup = view.findViewById(R.id.g_group);
        mCheck = view.findViewById(R.id.g_check);
        mGtxt = view.findViewById(R.id.g_text);
        mVp.setAdapter(new GuideAdapter(mContext,images));
        dialog = createDialog(view);
        initListener();
    }

    private void initListener(){
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mPrevTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decremented before the label checks, so those checks see the label set by the
                // previous click, not the new position.
                index--;
                // The replay label appears only on the last page. Tapping it restarts from page 0,
                // hides the group, resets the check image and stores false.
                if (mPrevTv.getText().equals("再看一遍")){
                    index = 0;
                    mGroup.setVisibility(View.GONE);
                    mCheck.setImageResource(R.drawable.bg_no_check);
                    CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().putBoolean("is_guide_show",false);
                }
                // First-page label: stores true and closes. The clamp below still resets index to
                // 0.
                if (mPrevTv.getText().equals("我是老玩家")) {
                    CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().putBoolean("is_guide_show",true);
                    dismiss();
                }
                // Any index at or below zero is clamped back to the first page; for example, index
                // 0 decremented to -1 becomes 0.
                if (index <= 0) {
                    index = 0;
                    mNextTv.setText("下一步");
                    mPrevTv.setText("我是老玩家");
                } else {
                    mNextTv.setText("下一步");
                    mPrevTv.setText("上一步");
                }
                mVp.setCurrentItem(index,true);
            }
        });
        mNextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index++;
                if (mNextTv.getText().equals("朕已阅")){
                    // The finish label is set only on the last page. The box's state decides
                    // whether the guide is stored as seen.
                    CloudGameSDK.getSingCloudGameSDK(mContext).getSpTool().putBoolean("is_guide_show",isCheck);
                    dismiss();
                }
                // For n pages, reaching index n - 1 clamps there, shows the check group and
                // switches both labels. With four pages, for example, index 3 is the last.
                if (index >= images.length - 1) {
                    index = images.length - 1;
                    mGroup.setVisibility(View.VISIBLE);
                    mNextTv.setText("朕已阅");
                    mPrevTv.setText("再看一遍");
                } else {
                    mNextTv.setText("下一步");
                    mPrevTv.setText("上一步");
                    mGroup.setVisibility(View.GONE);
                }
                mVp.setCurrentItem(index,true);
            }
        });



    mCheck.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Swaps the image first and then flips the flag, keeping the image in step with
            // isCheck. mGtxt below does the same, so the text is tappable too.
            if (!isCheck) {
                mCheck.setImageResource(R.drawable.bg_check);

            }else {
                mCheck.setImageResource(R.drawable.bg_no_check);
            }
            isCheck = !isCheck;
        }
    });

    mGtxt.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isCheck) {
                mCheck.setImageResource(R.drawable.bg_check);

            }else {
                mCheck.setImageResource(R.drawable.bg_no_check);
            }
            isCheck = !isCheck;
        }
    });
    }

    @Override
    public void show() {
        // Shows only when the inherited mContext is an Activity that is neither destroyed nor
        // finishing; any other context never shows the dialog.
        if (mContext instanceof Activity) {
            Activity oldActivity = (Activity) mContext;
            boolean isDismiss = oldActivity.isDestroyed();
            if (!isDismiss && !dialog.isShowing()) {
                if (!oldActivity.isFinishing()) {
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // Does nothing if the dialog is already hidden, so the close icon and the finishing clicks
        // can call it without checking first.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
