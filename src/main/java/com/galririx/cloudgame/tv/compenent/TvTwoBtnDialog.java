/*
 * Shows a cancelable dialog with a title, a message and two buttons. The left button is preset to
 * close the dialog, and setRightBtn replaces the right button's text and click handling. Every
 * setter returns the dialog, so calls can be chained before show.
 */
package com.galririx.cloudgame.tv.compenent;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudgame.R;
import com.galririx.cloudgamesdk.view.dialog.TvBaseDialog;

public class TvTwoBtnDialog extends TvBaseDialog {
    TextView tv_title,text_msg, but_1, but_2;
    private View dialogView;
    View.OnClickListener mRightClickListener;

    public TvTwoBtnDialog(Context context) {
        super(context, R.style.TvDialogStyle);
        init(context);
    }

    private void init(Context context) {
        dialogView = View.inflate(context, R.layout.dialog_layout_two_btn, null);
        defaultInitViews(dialogView);
        setContentView(dialogView);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    void defaultInitViews(View rootView){
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        text_msg = (TextView) rootView.findViewById(R.id.text_msg);
        but_1 = (TextView) rootView.findViewById(R.id.but_1);
        but_2 = (TextView) rootView.findViewById(R.id.but_2);
        // Default labels, "cancel" on the left and "confirm" on the right; the right label stays
        // until setRightBtn replaces it.
        but_1.setText("取消");
        but_2.setText("确认");
        // The left button only dismisses, and nothing here lets a caller attach other handling to
        // it.
        but_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public TvTwoBtnDialog setTitle(String title){
        tv_title.setText(title);
        // Only setTitle sets the title's visibility, so the title keeps the layout's visibility
        // until this is called.
        tv_title.setVisibility(View.VISIBLE);
        return this;
    }

    public TvTwoBtnDialog setMessage(String msg){
        text_msg.setText(msg);
        return this;
    }

    /**
     * 设置右侧按钮
     */
    public TvTwoBtnDialog setRightBtn(String title,final View.OnClickListener clickListener){
        // The given listener replaces any earlier one and does not dismiss the dialog, so it must
        // call dismiss itself if the dialog should close.
        but_2.setText(title);
        but_2.setOnClickListener(clickListener);
        return this;
    }
}
