/*
 * Builds a confirm dialog with a single text field from an inflated layout and wraps the Dialog
 * returned by createDialog. Callers chain setTitle, setSureText and setContent, register a sure
 * listener, then call show. The sure button only notifies that listener, so reading
 * getInputContent and dismissing are left to it. Cancel dismisses, and a clear icon tracks whether
 * the field holds any text.
 */
package com.galririx.cloudgamesdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galririx.cloudgamesdk.R;

public class EditDialog extends BaseDialog {

    private TextView mCancelTv;
    private TextView mSureTv;
    private TextView mTitleTv;
    private ImageView mClose;
    private EditText mEditText;


    /**
     * Built once in the constructor from the inflated view; show and dismiss act on this instance
     * only.
     */
    private Dialog dialog;

    private EditDialog.OnClickListener clickListener;

    public EditDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout_edit,null);
        mCancelTv = view.findViewById(R.id.confirm_cancle);
        mSureTv = view.findViewById(R.id.confirm_sure);
        mTitleTv = view.findViewById(R.id.confirm_title);
        mEditText = view.findViewById(R.id.edit_text);
        mClose = view.findViewById(R.id.edit_close);
        // Listeners are wired after every view is found, since initListener dereferences each of
        // these fields.
        dialog = createDialog(view);
        initListener();
    }

    private void initListener(){
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDialog.this.dismiss();
            }
        });
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null until setSureClickListener is called, so a tap then does nothing; the
                // dialog stays open either way.
                if (clickListener != null) {
                    clickListener.onSure();
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the field is non-empty: typing one character
                // shows it, and deleting that character hides it again.
                if (s.toString().length() > 0) {
                    mClose.setVisibility(View.VISIBLE);
                } else {
                    mClose.setVisibility(View.GONE);
                }
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with an empty Editable, which hides
                // this icon.
                mEditText.setText("");
            }
        });
    }

    public EditDialog setTitle(String t) {
        // Null or empty input keeps the layout's default text; returning this lets the setters
        // chain.
        if (!TextUtils.isEmpty(t)) {
            mTitleTv.setText(t);
        }
        return EditDialog.this;
    }

    public EditDialog setSureText(String t) {
        if (!TextUtils.isEmpty(t)) {
            mSureTv.setText(t);
        }
        return EditDialog.this;
    }

    public EditDialog setContent(String t) {
        if (!TextUtils.isEmpty(t)) {
            mEditText.setText(t);
            // Puts the cursor after the last character of the preset text.
            mEditText.setSelection(t.length());
        }
        return EditDialog.this;
    }

    public String getInputContent() {
        // Leading and trailing whitespace is stripped, so input of only spaces returns an empty
        // string.
        return mEditText.getText().toString().trim();
    }

    @Override
    public void show() {
        // Checking isShowing first makes repeated show calls, and likewise repeated dismiss calls,
        // no-ops.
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

    public void setSureClickListener( EditDialog.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnClickListener{
        void onSure();
    }

}
