/*
 * Shows a static discount-rule page: onCreateView only inflates fragment_discount_rule with no
 * parent and returns it, with no data loading and no listeners.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galririx.cloudcomputer.R;

public class DiscountRuleFragment extends BaseFragment {
    public final static String ID = "DiscountRuleFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discount_rule,null);
        return view;
    }
}
