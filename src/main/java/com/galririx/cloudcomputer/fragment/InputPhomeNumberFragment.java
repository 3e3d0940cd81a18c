/*
 * Collects a mobile number, checks it against a fixed pattern and an 11-character length, and
 * passes it on together with a head-number string read from resources. The view built in
 * onCreateView sends the next, QQ and weixin buttons to onClick, which routes each one to the
 * matching callback of OnPhomeNumberNextListener. The host has to supply the listener through
 * setPhomeNumberNextListener; while it is null, every click that gets past validation has no
 * further effect.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputPhomeNumberFragment extends BaseFragment implements View.OnClickListener {


    public static final String ID = "InputPhomeNumberFragment";

    private EditText editPhomeNumber = null;

    private OnPhomeNumberNextListener phomeNumberNextListener = null;

    public void setPhomeNumberNextListener(OnPhomeNumberNextListener phomeNumberNextListener) {
        this.phomeNumberNextListener = phomeNumberNextListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_phome_number_layout, null);

        editPhomeNumber = rootView.findViewById(R.id.edit_phome_number);
        rootView.findViewById(R.id.but_next).setOnClickListener(this);

        // The QQ button is hidden but still gets a click listener, so showing it again only needs
        // this visibility change.
        rootView.findViewById(R.id.but_qq).setVisibility(View.GONE);
        rootView.findViewById(R.id.but_qq).setOnClickListener(this);
        rootView.findViewById(R.id.but_weixin).setOnClickListener(this);

        //input
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_donw);
        // The arrow icon is 10dp wide and half as tall; on a screen where dip2px gives 30 px, the
        // bounds become 30 by 15. setCompoundDrawables draws nothing unless bounds have been set.
        int w = DisplayTypedValueUtil.dip2px(getActivity(), 10);
        drawable.setBounds(0, 0, w, w / 2);
        ((TextView) rootView.findViewById(R.id.head_number)).setCompoundDrawables(null, null, drawable, null);
        return rootView;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.but_next:
                String number = editPhomeNumber.getText().toString();
                // A number has to pass both checks before the listener is called. For example,
                // "13812345678" passes, while "12812345678" fails because the second digit must be
                // 3 to 9. An empty field also fails and only shows the error toast.
                if (!isPhone(number) || number.length() != 11) {
                    Toast.makeText(getActivity(), R.string.phome_number_error_info, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (phomeNumberNextListener != null) {
                    // The first argument is the STRING_86 resource text, used as the head number,
                    // and the second is the field text exactly as typed.
                    phomeNumberNextListener.OnPhomeNumberNext(getResources().getString(R.string.STRING_86), number);
                }
                break;

            case R.id.but_qq:
                if (phomeNumberNextListener != null) {
                    phomeNumberNextListener.OnQQClick();
                }
                break;

            case R.id.but_weixin:
                if (phomeNumberNextListener != null) {
                    phomeNumberNextListener.OnWeiXinClick();
                }
                break;
        }
    }

    private boolean isPhone(String number) {


        // Used with matches(), the pattern accepts only a 1, then a digit from 3 to 9, then any
        // digit, then exactly eight more digits. Spaces, a leading plus sign or extra characters
        // all make it fail.
        Pattern pattern = Pattern.compile("^((1[3-9][0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
    }


    /**
     * Implemented by the host to receive the validated number or a tap on one of the two
     * alternative login buttons.
     */
    public interface OnPhomeNumberNextListener {

        public void OnPhomeNumberNext(String headNumber, String number);

        public void OnWeiXinClick();

        public void OnQQClick();
    }
}
