/*
 * Bottom-anchored dialog with a tappable title and a cancel view. The constructor inflates the
 * layout, builds the Dialog through createDialog and wires both views. Tapping the title closes
 * the dialog and then calls onConfirm if a listener is set. Tapping cancel only closes it. setData
 * returns this, so it can be chained; setOnClickListener cannot.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;

public class ActionDialog extends BaseDialog1{
    private TextView mTitle;
    private TextView mCancel;

    private Dialog dialog;

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public ActionDialog(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_to_action_layout, null);
        // The view with id action_sure is stored as mCancel, and a tap on it only dismisses.
        mCancel = contentView.findViewById(R.id.action_sure);
        mTitle = contentView.findViewById(R.id.action_title);
        dialog = createDialog(contentView, Gravity.BOTTOM);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means onConfirm runs with the dialog already closed. When no
                // listener is set, the tap is a plain close.
                dismiss();
                if(onClickListener != null){
                    onClickListener.onConfirm();
                }
            }
        });
    }

    public ActionDialog setData(String title){
        mTitle.setText(title);
        return this;
    }


    @Override
    public void show() {
        // The isShowing checks make repeated show or dismiss calls do nothing.
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    @Override
    public void dismiss() {
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public interface OnClickListener{
        void onConfirm();

    }
}
