/*
 * Displays the reward-rules layout in a dialog with its divider hidden, a fixed title string and a
 * back button that closes it.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;

public class RewardRuleDialog extends BaseDialog {
    private Dialog dialog = null;
    public RewardRuleDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_reward_rule_layout, null);
        // The shared layout has a divider view, which this dialog hides.
        view.findViewById(R.id.line_view).setVisibility(View.GONE);
        TextView textView = (TextView) view.findViewById(R.id.text_title);
        textView.setText(mContext.getResources().getString(R.string.string_28));
        // The back button is the layout's only control wired here, and its click closes the
        // dialog.
        view.findViewById(R.id.back_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog = createDialog(view);
    }

    @Override
    public void show() {
        // Guarding on isShowing makes repeated show or dismiss calls no-ops.
        if (!dialog.isShowing())
            dialog.show();
    }

    @Override
    public void dismiss() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
