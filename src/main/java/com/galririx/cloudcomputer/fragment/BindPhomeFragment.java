/*
 * Phone-number entry screen for binding. It inflates its layout and draws a small arrow beside the
 * prefix view. When Next is pressed it checks the typed number. A valid number goes, together with
 * the prefix string resource, to the listener set through setPhomeNumberNextListener. An invalid
 * one only shows a toast and stays on screen.
 */
package com.galririx.cloudcomputer.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

import java.util.regex.Pattern;

public class BindPhomeFragment extends BaseFragment implements View.OnClickListener {
    public static final String ID = "BindPhomeFragment";

    private EditText editPhomeNumber = null;
    private OnPhomeNumberNextListener phomeNumberNextListener = null;

    public void setPhomeNumberNextListener(OnPhomeNumberNextListener phomeNumberNextListener){
        this.phomeNumberNextListener = phomeNumberNextListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so inflate applies no layout params from the root element
        // of the XML.
        View v = inflater.inflate(R.layout.fragment_bind_phome_number_layout,null);
        editPhomeNumber = (EditText) v.findViewById(R.id.edit_phome_number);
        v.findViewById(R.id.but_next).setOnClickListener(this);

        // setCompoundDrawables draws with the bounds already set on the drawable, so they must be
        // set first. The height is half the width by integer division, so a width of 25 px gives a
        // height of 12.
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_donw);
        int widthAndHeight = DisplayTypedValueUtil.dip2px(getActivity(),10.0F);
        drawable.setBounds(0,0,widthAndHeight,widthAndHeight / 2);
        TextView textV = (TextView) v.findViewById(R.id.head_number);
        textV.setCompoundDrawables(null,null,drawable,null);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.but_next:
                String text = editPhomeNumber.getText().toString();
                // The pattern needs 1, then a digit from 3 to 9, then nine more digits, 11 in all.
                // For example "13812345678" passes, while "12812345678" fails at its second digit.
                if((!isPhone(text)) || text.length() != 11){
                    Toast.makeText(getActivity(),R.string.phome_number_error_info,Toast.LENGTH_SHORT).show();
                    return;
                }

                // With no listener set, a valid number is accepted and nothing further happens.
                if(phomeNumberNextListener != null){
                    phomeNumberNextListener.OnBindPhomeNumberNext(getResources().getString(R.string.STRING_86),text);
                }
                break;
        }
    }

    /**
     * matches() tests the whole string, and the text is not trimmed, so a leading or trailing
     * space makes it fail.
     */
    private boolean isPhone(String phone){
        String reg = "^((1[3-9][0-9]))\\d{8}$";
        return Pattern.compile(reg).matcher(phone).matches();
    }

    public interface OnPhomeNumberNextListener {
        void OnBindPhomeNumberNext(String headNumber,String phomeNumber);
    }
}
