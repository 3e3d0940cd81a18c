/*
 * Builds a recharge screen with three card tabs and sends the chosen card on to an order page. On
 * creation it wires the views and both lists, selects the first tab and duration title, then fires
 * three server requests whose callbacks parse JSON into RechargeEntity objects and hand results to
 * the UI thread. The first tab shows a VoucherListAdapter fed from one of three arrays chosen by
 * mCardType, while the other two tabs share one ChangPlayAdapter whose data is swapped between the
 * combo and play lists. Choosing an entry in either list opens the order page with the entity and
 * the current tab index.
 */
package com.galririx.cloudcomputer.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.transformerstip.TransformersTip;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.ChangPlayAdapter;
import com.galririx.cloudcomputer.customview.adapter.VoucherListAdapter;
import com.galririx.cloudcomputer.entity.RechargeEntity;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.ToastUtil;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherCenter1Activity extends BaseActivity implements View.OnClickListener,
		VoucherListAdapter.OnRechargeSelectListener {
	/**
	 * Title texts for the cycle, duration and time-frame card types; their order in mTitleList
	 * gives the index that updateTextColor compares with its type.
	 */
	private TextView mCycleCard;
	private TextView mDurationCard;
	private TextView mTimeFrameCard;
	/**
	 * Tab icons whose positions in mCardList line up with mNormalIcon and mCheckIcon, so index i
	 * always pairs an icon view with its own two drawables.
	 */
	private ImageView mTabItem1;
	private ImageView mTabItem2;
	private ImageView mTabItem3;
	private LinearLayout mTabLayout;
	private ImageView mMoreIv;
	private List<TextView> mTitleList = new ArrayList<>();
	private List<ImageView> mCardList = new ArrayList<>();
	/**
	 * Index of the selected title type (0 cycle, 1 duration, 2 time frame). It starts at -1 so the
	 * first updateTextColor call is not skipped by its same-value check.
	 */
	private int mCardType = -1;
	/**
	 * Index of the active icon tab; 0 shows the recharge list, 1 and 2 show the combo and play
	 * lists. The -1 start lets the first updateCard(0) run, and the value is also sent to the
	 * order page as "cardType".
	 */
	private int mCard = -1;
	private HttpClientManager httpClientManager;

	enum SelectType {
		NULL,
		ALI_PAY,
		WECHAT_PAY
	}

	private final String TAG = getClass().getSimpleName();
	private  SelectType selectType = SelectType.NULL;
	/**
	 * Filled from the keys "1", "2" and "3" of the recharge response; they stay null until that
	 * request succeeds.
	 */
	public RechargeEntity[] rechargeEntities1 = null;
	public RechargeEntity[] rechargeEntities2 = null;
	public RechargeEntity[] rechargeEntities3 = null;
	/**
	 * Built up by appending in the request callbacks; the tab click handlers hand these same lists
	 * to the second adapter.
	 */
	private List<RechargeEntity> mPlayCards = new ArrayList<>();
	private List<RechargeEntity> mComboCards = new ArrayList<>();
	private RechargeEntity selectRecharge = null;
	private RecyclerView mYwCardRv = null;
	private RecyclerView mCwCardRv = null;
	private VoucherListAdapter mYwCardAdapter = null;
	private ChangPlayAdapter mCwCardAdapter = null;
	/**
	 * Both icon arrays must match mCardList in length and order, because updateCard indexes all
	 * three with the same i.
	 */
	private int[] mNormalIcon = {R.drawable.voucher_icon1, R.drawable.voucher_icon2, R.drawable.voucher_icon3};
	private int[] mCheckIcon = {R.drawable.voucher_icon1_check, R.drawable.voucher_icon2_check, R.drawable.voucher_icon3_check};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher_center1);
        findViewById(R.id.line_view).setVisibility(View.GONE);
        findViewById(R.id.more).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.text_title)).setText(getResources().getString(R.string.voucher_center));
		findViewById(R.id.back_but).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		httpClientManager = new HttpClientManager();
		mMoreIv = findViewById(R.id.more);
        mMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore();
            }
        });
		// initView must run first: updateTextColor, updateCard and the request callbacks all use
		// the views, lists and adapters it sets up.
		initView();
		updateTextColor(1);
		updateCard(0);
		getRecharge();
		getComboCard();
		getPlayCard();
		initListener();
	}

	/**
	 * Looks up the tab and title views, sends their clicks to onClick, records them in order in
	 * mTitleList and mCardList, and attaches a vertical list and its adapter to each of the two
	 * RecyclerViews.
	 */
	private void initView() {
		mTabItem1 = findViewById(R.id.tab_item1);
		mTabItem2 = findViewById(R.id.tab_item2);
		mTabItem3 = findViewById(R.id.tab_item3);
		mTabLayout = findViewById(R.id.tab_wrapper);
		mCycleCard = findViewById(R.id.voucher_cycle_card);
		mDurationCard = findViewById(R.id.voucher_duration_card);
		mTimeFrameCard = findViewById(R.id.voucher_timeframe_card);
		mTabItem1.setOnClickListener(this);
		mTabItem2.setOnClickListener(this);
		mTabItem3.setOnClickListener(this);
		mCycleCard.setOnClickListener(this);
		mDurationCard.setOnClickListener(this);
		mTimeFrameCard.setOnClickListener(this);
		mTitleList.add(mCycleCard);
		mTitleList.add(mDurationCard);
		mTitleList.add(mTimeFrameCard);
		mCardList.add(mTabItem1);
		mCardList.add(mTabItem2);
		mCardList.add(mTabItem3);
		mYwCardRv = findViewById(R.id.rv1);
		LinearLayoutManager mLinearLayoutManager1 = new LinearLayoutManager(this);
		mYwCardRv.setLayoutManager(mLinearLayoutManager1);
		mYwCardAdapter = new VoucherListAdapter(this);
		mYwCardAdapter.setOnRechargeSelectListener(this);
		mYwCardRv.setAdapter(mYwCardAdapter);
		mCwCardRv = findViewById(R.id.rv2);
		mCwCardAdapter = new ChangPlayAdapter();
		LinearLayoutManager mLinearLayoutManager2 = new LinearLayoutManager(this);
		mCwCardRv.setLayoutManager(mLinearLayoutManager2);
		mCwCardRv.setAdapter(mCwCardAdapter);
	}

	/**
	 * Opens a popup anchored to the more icon with two entries; each one dismisses the popup
	 * before opening the card bag or the card discount page.
	 */
	private void showMore() {
		new TransformersTip(mMoreIv, R.layout.menu_layout) {
			@Override
			protected void initView(View transformersTipsView) {
				transformersTipsView.findViewById(R.id.card).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissTip();
						FunctionManager.getSingFunctionManager(VoucherCenter1Activity.this).openMyCardBag(VoucherCenter1Activity.this);
					}
				});
				transformersTipsView.findViewById(R.id.card1).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissTip();
						FunctionManager.getSingFunctionManager(VoucherCenter1Activity.this).openMyCardDiscount(VoucherCenter1Activity.this);

					}
				});
			}
		}.setArrowGravity(257)
				.setBgColor(Color.WHITE)
				.setShadowColor(Color.parseColor("#33000000"))
				.setArrowHeightDp(6)
				.setRadiusDp(4)
				.setArrowOffsetXDp(-8)
				.setArrowOffsetYDp(0)
				.setShadowSizeDp(6)
				.setTipGravity(528)
				.setTipOffsetXDp(-80)
				.setTipOffsetYDp(10)
				.setBackgroundDimEnabled(true)
				.setDismissOnTouchOutside(true)
				.show();
	}

	/**
	 * Handles the buy buttons in the combo/play list. The fast double click guard drops a repeated
	 * tap, so one press opens the order page once, and the entity is read from the adapter's
	 * current data at the clicked position.
	 */
	private void initListener() {
		mCwCardAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				switch (view.getId()) {
					case R.id.buy:
					case R.id.buy1:
						if (UtilTool.isFastDoubleClick())
							return;
						if (selectRecharge != null) {
							selectRecharge = null;
						}
						selectRecharge = (RechargeEntity) adapter.getData().get(position);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", selectRecharge);
						bundle.putInt("cardType", mCard);
						FunctionManager.getSingFunctionManager(VoucherCenter1Activity.this).openOrderInfo(VoucherCenter1Activity.this, bundle);
						break;
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Tabs 2 and 3 give the shared adapter the combo or play list together with a display mode
		// (1 for combo, 0 for play); every tab click clears the adapter's selection with -1. Only
		// the duration title changes the type here; the other two only show a toast.
		switch (view.getId()) {
			case R.id.tab_item1:
				updateCard(0);
				mCwCardAdapter.setSelect(-1);
				break;
			case R.id.tab_item2:
				updateCard(1);
				mCwCardAdapter.setNewData(mComboCards);
				mCwCardAdapter.setMode(1);
				mCwCardAdapter.setSelect(-1);
				updateList1();
				break;
			case R.id.tab_item3:
				updateCard(2);
				mCwCardAdapter.setNewData(mPlayCards);
				mCwCardAdapter.setMode(0);
				mCwCardAdapter.setSelect(-1);
				updateList1();
				break;
			case R.id.voucher_cycle_card:
				ToastUtil.showLong(this, "周期卡暂未提供");
				break;
			case R.id.voucher_duration_card:
				updateTextColor(1);
				updateList();
				break;
			case R.id.voucher_timeframe_card:
				ToastUtil.showLong(this, "时段卡暂未提供");
				break;
		}
	}


	/**
	 * Requests the play cards with the user's token. On code 200 each "data" item is parsed, and a
	 * null takes the place of any item that fails to parse; the list is appended on the UI thread
	 * and the adapter is refreshed only when the play tab (mCard == 2) is showing. Other codes,
	 * JSON errors and failures leave the list unchanged.
	 */
	private void getPlayCard() {
		httpClientManager.getPlayCard(UserManager.getSingUserManager().getToken(), new IRequstCallBack() {
			@Override
			public void onSuccess(String str) {
				try {
					JSONObject json = new JSONObject(str);
					int code = json.getInt("code");
					if (code == 200) {
						JSONArray collect = json.getJSONArray("data");
						final List<RechargeEntity> cards = new ArrayList<>();
						for (int i = 0; i < collect.length(); i++) {
							RechargeEntity rechargeEntity = analysisRecharge(collect.getJSONObject(i));
							cards.add(rechargeEntity);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mPlayCards.addAll(cards);
								if (mCard == 2) {
									mCwCardAdapter.notifyDataSetChanged();
								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int failCode) {

			}
		});
	}

	/**
	 * Same flow as getPlayCard for the combo cards, refreshing the adapter only while the combo
	 * tab (mCard == 1) is current.
	 */
	private void getComboCard() {
		httpClientManager.getComboCard(UserManager.getSingUserManager().getToken(), new IRequstCallBack() {
			@Override
			public void onSuccess(String str) {
				try {
					JSONObject json = new JSONObject(str);
					int code = json.getInt("code");
					if (code == 200) {
						JSONArray collect = json.getJSONArray("data");
						final List<RechargeEntity> cards = new ArrayList<>();
						for (int i = 0; i < collect.length(); i++) {
							RechargeEntity rechargeEntity = analysisRecharge(collect.getJSONObject(i));
							cards.add(rechargeEntity);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mComboCards.addAll(cards);
								if (mCard == 1) {
									mCwCardAdapter.notifyDataSetChanged();
								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int failCode) {

			}
		});
	}

	/**
	 * Parses "data" as an object holding three arrays under the keys "1", "2" and "3" into
	 * rechargeEntities1..3. Each slot holds the parsed entity or null when parsing fails, so array
	 * lengths always match the JSON arrays. A missing key throws JSONException and skips the rest,
	 * including the list refresh.
	 */
	private void getRecharge() {
		FunctionManager.getSingFunctionManager(this).getRecharge(new IRequstCallBack() {
			@Override
			public void onSuccess(String str) {
				try {
					JSONObject json = new JSONObject(str);
					int code = json.getInt("code");
					if (code == 200) {
						JSONObject jsonObject = json.getJSONObject("data");
						JSONArray collect1 = jsonObject.getJSONArray("1");
						rechargeEntities1 = new RechargeEntity[collect1.length()];
						for (int i = 0; i < collect1.length(); i++) {
							RechargeEntity rechargeEntity = analysisRecharge(collect1.getJSONObject(i));
							if (rechargeEntity != null) {
								rechargeEntities1[i] = rechargeEntity;
							} else {
								rechargeEntities1[i] = null;
							}
						}
						JSONArray collect2 = jsonObject.getJSONArray("2");
						rechargeEntities2 = new RechargeEntity[collect2.length()];
						for (int i = 0; i < collect2.length(); i++) {
							RechargeEntity rechargeEntity = analysisRecharge(collect2.getJSONObject(i));
							if (rechargeEntity != null) {
								rechargeEntities2[i] = rechargeEntity;
							} else {
								rechargeEntities2[i] = null;
							}
						}
						JSONArray collect3 = jsonObject.getJSONArray("3");
						rechargeEntities3 = new RechargeEntity[collect3.length()];
						for (int i = 0; i < collect3.length(); i++) {
							RechargeEntity rechargeEntity = analysisRecharge(collect3.getJSONObject(i));
							if (rechargeEntity != null) {
								rechargeEntities3[i] = rechargeEntity;
							} else {
								rechargeEntities3[i] = null;
							}
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateList();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int failCode) {

			}
		});
	}

	/**
	 * Maps the title type to an array: for example mCardType 1 (duration, the default) shows
	 * rechargeEntities2, which came from key "2". For any other value the adapter keeps what it
	 * had.
	 */
	private void updateList() {
		if (mCardType == 0) {
			mYwCardAdapter.setRechargeEntities(rechargeEntities1);
		} else if (mCardType == 1) {
			mYwCardAdapter.setRechargeEntities(rechargeEntities2);
		} else if (mCardType == 2) {
			mYwCardAdapter.setRechargeEntities(rechargeEntities3);
		}
	}

	/**
	 * Refreshes the recharge list only while the first icon tab is the active one.
	 */
	private void updateList1() {
			if (mCard == 0) {
				updateList();
			}
	}

	/**
	 * Reads all eleven fields and returns null if any of them is missing or has the wrong type, so
	 * callers must expect null entries.
	 */
	private RechargeEntity analysisRecharge(JSONObject jsonObject) {
		RechargeEntity rechargeEntity = new RechargeEntity();
		try {
			rechargeEntity.id = jsonObject.getString("id");
			rechargeEntity.name = jsonObject.getString("name");
			rechargeEntity.finalCost = jsonObject.getDouble("finalCost");
			rechargeEntity.expectCost = jsonObject.getDouble("expectCost");
			rechargeEntity.description = jsonObject.getString("description");
			rechargeEntity.description1 = jsonObject.getString("description1");
			rechargeEntity.type = jsonObject.getInt("type");
			rechargeEntity.duration = jsonObject.getInt("duration");
			rechargeEntity.validityTime = jsonObject.getInt("validityTime");
			rechargeEntity.beginPeriod = jsonObject.getString("beginPeriod");
			rechargeEntity.endPeriod = jsonObject.getString("endPeriod");
		} catch (JSONException e) {
			rechargeEntity = null;
			e.printStackTrace();
		}
		return rechargeEntity;
	}

	/**
	 * Repeating the current tab returns early, so data and selection are kept. A real switch
	 * empties the shared adapter, drops the selection and shows either the recharge list with the
	 * title strip or the second list. It then resets every icon and checks the active one: for
	 * type 2, icons 0 and 1 show normal and icon 2 shows checked.
	 */
	private void updateCard(int type) {
		if (mCard == type) {
			return;
		}
		mCard = type;
		mCwCardAdapter.setNewData(null);
		selectRecharge = null;
		if (mCard == 0) {
			mYwCardRv.setVisibility(View.VISIBLE);
			mTabLayout.setVisibility(View.VISIBLE);
			mCwCardRv.setVisibility(View.GONE);
		} else {
			mYwCardRv.setVisibility(View.GONE);
			mTabLayout.setVisibility(View.GONE);
			mCwCardRv.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < mNormalIcon.length; i++) {
			mCardList.get(i).setImageResource(mNormalIcon[i]);
			if (mCard == i) {
				mCardList.get(i).setImageResource(mCheckIcon[i]);
			}
		}
	}

	/**
	 * Sets the strip background for the type, using the first background for any type outside 0–2.
	 * It then darkens the title at index type and greys the rest; a type outside 0–2 leaves every
	 * title grey.
	 */
	private void updateTextColor(int type) {
		if (mCardType == type)
			return;
		mCardType = type;
		switch (type) {
			case 0:
				mTabLayout.setBackgroundResource(R.drawable.voucher_bg1);
				break;
			case 1:
				mTabLayout.setBackgroundResource(R.drawable.voucher_bg2);
				break;
			case 2:
				mTabLayout.setBackgroundResource(R.drawable.voucher_bg3);
				break;
			default:
				mTabLayout.setBackgroundResource(R.drawable.voucher_bg1);
				break;
		}
		for (int i = 0; i < mTitleList.size(); i++) {
			if (i == type) {
				mTitleList.get(i).setTextColor(Color.parseColor("#3B3B3B"));
			} else {
				mTitleList.get(i).setTextColor(Color.parseColor("#999999"));
			}
		}
	}

	@Override
	public void onRechargeSelect(RechargeEntity rechargeEntity) {
		selectRecharge = rechargeEntity;
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", selectRecharge);
		bundle.putInt("cardType", mCard);
		FunctionManager.getSingFunctionManager(this).openOrderInfo(this, bundle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
