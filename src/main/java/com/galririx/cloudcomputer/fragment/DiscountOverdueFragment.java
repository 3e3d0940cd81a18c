/*
 * Lists the user's invalid coupons. onCreateView first runs init, which sets up the RecyclerView
 * with a DiscountOverAdapter, an expand toggle and an empty view. It then runs initData, which
 * requests the coupons with the user's token. The parsed list is handed to the adapter on the
 * GlobalUtils handler, and nothing happens on failure.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.DiscountOverAdapter;
import com.galririx.cloudcomputer.entity.CouponEntity;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

import java.util.List;

/**
 * 优惠券 已失效的分类
 */
public class DiscountOverdueFragment extends BaseFragment {
    public final static String ID = "DiscountOverdueFragment";
    private RecyclerView mRv;
    private DiscountOverAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_discount_overdue,null);
        init(view);
        initData();
        return view;
    }

    private void init(View view) {
        mRv = (RecyclerView)view. findViewById(R.id.rv);
        LinearLayoutManager manager=new LinearLayoutManager(getActivity());
        mRv.setLayoutManager(manager);
        adapter = new DiscountOverAdapter();
        mRv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.discount_use_ll:
                        CouponEntity item= (CouponEntity) adapter.getData().get(position);
                        // Flips the tapped coupon's expand flag; notifyDataSetChanged then rebinds
                        // every row so the flipped one redraws.
                        item.setExpand(!item.isExpand());
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        // Inflated with no parent and set as the adapter's empty view, so it shows while the list
        // has no items, both before the request answers and after a failure.
        View v=LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout,null,false);
        TextView empty=(TextView) v.findViewById(R.id.empty);
        empty.setText("暂无失效的券");
        adapter.setEmptyView(v);
    }

    private void initData() {

        HttpClientManager clientManager=new HttpClientManager();
        // Sends the current user token; the answer is parsed with Gson into a Result holding a
        // coupon list.
        clientManager.userInvalidCoupon(UserManager.getSingUserManager().getToken(), new IRequstCallBack() {
            @Override
            public void onSuccess(String msgStr) {
                final Result<List<CouponEntity>> mListResult =GlobalUtils.getInstance().getGson().fromJson(msgStr,new TypeToken<Result<List<CouponEntity>>>(){}.getType());
                // The list is set through a post to the shared GlobalUtils handler; onFail is
                // empty, so a failed request leaves the empty view in place.
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setNewData(mListResult.getData());
                    }
                });
            }

            @Override
            public void onFail(int errorCode) {

            }
        });


    }
}
