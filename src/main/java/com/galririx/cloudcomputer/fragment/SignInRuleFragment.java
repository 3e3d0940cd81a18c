/*
 * Shows a static sign-in rules screen: the layout is inflated and its one text view is filled with
 * a fixed HTML snippet rendered through Html.fromHtml.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;

public class SignInRuleFragment extends BaseFragment {
    public static final String ID = "SignInRuleFragment";

    private TextView content = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signin_rule_layout, null);
        content = (TextView) view.findViewById(R.id.text_content);
        // Html.fromHtml turns the br tags into line breaks, so the blank lines and spacing of this
        // text come from those tags rather than from the layout.
        content.setText(Html.fromHtml("<br/>\u7b7e\u5230\u8bf4\u660e\uff1a<br/><br/><br/>1 \u73a9\u5bb6\u6bcf\u4eba\u6bcf\u65e5\u53ef\u4ee5\u53c2\u52a0\u4e00\u6b21\u7b7e\u5230\u6d3b\u52a8\u3002<br/><br/>2 \u6bcf\u65e5\u7b7e\u5230\u53ef\u4ee5\u83b7\u5f97\u514d\u8d39\u7b7e\u5230\u5361\u4e00\u5f20\uff0c\u5185\u542b\u6e38\u620f\u65f6\u957f\uff0c\u4ec5\u9650\u5728\u5f53\u5929\u4f7f\u7528\u3002<br/><br/>"));
        return view;
    }
}
