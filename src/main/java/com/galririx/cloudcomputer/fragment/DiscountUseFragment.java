/*
 * Shows a list of coupons the current user can use, fetched with the user's token. Each row can be
 * expanded, and a button on a row opens the voucher center. onCreateView builds the list, its
 * footer and its empty view in init before initData sends the request, so the adapter and footer
 * already exist when the response is applied. The footer link and the empty view both pass taps to
 * the listener set through setICallBackLisenter, so the host must set it before either can be
 * tapped.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.DiscountUseAdapter;
import com.galririx.cloudcomputer.entity.CouponEntity;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

import java.util.List;

public class DiscountUseFragment extends BaseFragment
{
	public static final String ID = "DiscountUseFragment";

	/**
	 * Set by the host fragment or activity; only the footer link and the empty view call it.
	 */
	private ICallBackLisenter mICallBackLisenter;

	public void setICallBackLisenter(ICallBackLisenter mICallBackLisenter)
	{
		this.mICallBackLisenter = mICallBackLisenter;
	}

	public interface ICallBackLisenter
	{
		void onFragmentChange();
	}

	private RecyclerView mRv;
	private DiscountUseAdapter adapter;
	private View footerView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_discount_use, null);
		init(view);
		initData();
		return view;
	}

	private void init(View view)
	{
		mRv = view.findViewById(R.id.rv);
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		mRv.setLayoutManager(manager);
		adapter = new DiscountUseAdapter();
		mRv.setAdapter(adapter);
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener()
		{
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
			{
				switch (view.getId())
				{
					case R.id.discount_use_ll:
						// The expand flag lives on the coupon entity, so a redraw of the whole
						// list shows each row's state from the data. A second tap on the same row
						// collapses it again.
						CouponEntity entity = ( CouponEntity ) adapter.getData().get(position);
						entity.setExpand(!entity.isExpand());
						adapter.notifyDataSetChanged();
						break;
					case R.id.discount_use_go:
						FunctionManager.getSingFunctionManager(getActivity()).openVoucherCenter1(getActivity());
						break;
				}
			}
		});
		// Inflated here but attached only after a non-empty response, so an empty list shows the
		// empty view without the footer.
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.discount_use_footer_layout, null, false);
		footerView.findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mICallBackLisenter.onFragmentChange();
			}
		});
		View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, null, false);
		view1.findViewById(R.id.empty_discount).setVisibility(View.VISIBLE);
		view1.findViewById(R.id.empty_discount).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mICallBackLisenter.onFragmentChange();
			}
		});
		// Registered before any data loads, so this view stays on screen until a non-empty
		// response replaces the data. It also stays for good when the request fails or returns no
		// coupons.
		adapter.setEmptyView(view1);
	}

	private void initData()
	{
		new HttpClientManager().useAbleCoupon1(UserManager.getSingUserManager().getToken(), new IRequstCallBack()
		{
			@Override
			public void onSuccess(String response)
			{
				// The response body is parsed on the callback's thread into a Result wrapper
				// around the coupon list. Only the adapter update is posted through the shared
				// handler.
				final Result<List<CouponEntity>> result = GlobalUtils.getInstance().getGson().fromJson(response, new TypeToken<Result<List<CouponEntity>>>()
				{
				}.getType());
				GlobalUtils.getInstance().getHandler().post(new Runnable()
				{
					@Override
					public void run()
					{
						// A null or zero-length list leaves the adapter untouched, so the empty
						// view remains.
						if (result.getData() != null && result.getData().size() > 0)
						{
							adapter.setNewData(result.getData());
							adapter.setFooterView(footerView);
						}
					}
				});
			}

			// Failures are ignored and the list keeps its empty view.
			@Override
			public void onFail(int errorMsg)
			{

			}
		});
	}
}
