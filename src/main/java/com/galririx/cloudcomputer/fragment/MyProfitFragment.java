/*
 * Shows the user's profit totals and a paged list of either income or withdrawal records, switched
 * by two tab buttons. onCreateView wires the views, the list footer and a scroll listener, paints
 * the totals, switches to income mode (which loads the first page) and then requests the totals.
 * getData sends one page request and remembers which mode it was for; replies for a mode no longer
 * shown are dropped, and the rest update the headers, footer and adapter on the UI thread.
 * isLoading, isNoMore and pageNum are shared by scroll paging, tab switching and the request
 * callbacks. The back and withdraw buttons are passed on to the ICallBack, if one is set.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.WealthCtrlListAdapter;
import com.galririx.cloudcomputer.entity.WealthCtrlRecordEntity;
import com.galririx.cloudcomputer.myInterface.ICallBack;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.tools.CommonUtil;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 我的收益（含提现）
public class MyProfitFragment extends BaseFragment implements View.OnClickListener  {
    public final static String ID="MyProfitFragment";
    private ICallBack iCallBack =null;

    /**
     * Filled from "profit" in getUserShareInfo; updateView shows it split into whole and
     * fractional parts.
     */
    private double totalRevenue=0; //总收益
    /**
     * Filled from "balance" in getUserShareInfo.
     */
    private double withdrawableRevenue=0; // 可提现金额
    /**
     * Filled from "withdrawSum" in each withdrawal page reply and shown by updateListView.
     */
    private double withdrawalRevenue=0; // 总提现


    /**
     * Filled from "incomeSum" in each income page reply, the income counterpart of
     * withdrawalRevenue.
     */
    private double profitRevenue=0; //  总收益
    private int number1=0; // 提现次数
    private int number2=0; // 收益次数
    private TextView numberText1=null;
    private TextView numberText2=null;
    private TextView numberText3=null;
    private TextView butText2=null;
    private TextView butText3=null;
    private TextView text4=null;
    private TextView textString1=null;
    private TextView textString2=null;
    private View withdrawalTitleView=null; // 提现标题视图
    private View profitTitleView=null; // 总收益标题视图
    /**
     * Starts true so that the setWithdrawal(false) call in onCreateView gets past its equality
     * guard and triggers the first load.
     */
    private boolean isWithdrawal=true; // false是显示总收益 true是显示提现记录

    private RecyclerView recyclerView=null;
    private WealthCtrlListAdapter wealthCtrlListAdapter=null;

    /**
     * Set by getData and cleared on the UI thread after a successful reply, or by onFail for the
     * current mode; while set, getMoreData does nothing.
     */
    private boolean isLoading=false;
    private boolean isNoMore = false; // 记录有没有加载更多
    /**
     * Page numbers start at 1. getData(false) resets the page, getMoreData advances it and a
     * failed "more" request steps it back.
     */
    private int pageNum=1; // 页码
    /**
     * Also the last-page test: a reply with fewer records than this marks the list as finished.
     */
    private int pageSize=15;  // 每页数量

    private View footerPb=null;
    private TextView footerText=null;

    public void setiCallBack(ICallBack iCallBack) {
        this.iCallBack = iCallBack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_profit_layout, null);
        view.findViewById(R.id.line_view).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.text_title)).setText(getActivity().getResources().getString(R.string.string_29));
        view.findViewById(R.id.back_but).setOnClickListener(this);
        view.findViewById(R.id.but_withdrawals).setOnClickListener(this);

        numberText1=(TextView) view.findViewById(R.id.number_text_1);
        numberText2=(TextView) view.findViewById(R.id.number_text_2);
        numberText3=(TextView) view.findViewById(R.id.number_text_3);

        butText2=(TextView) view.findViewById(R.id.but_text_2);
        butText3=(TextView) view.findViewById(R.id.but_text_3);
        butText2.setOnClickListener(this);
        butText3.setOnClickListener(this);

        text4=(TextView) view.findViewById(R.id.text_4);

        textString1=(TextView) view.findViewById(R.id.text_string_1);
        textString2=(TextView) view.findViewById(R.id.text_string_2);

        withdrawalTitleView=view.findViewById(R.id.withdrawal_title_view);
        profitTitleView=view.findViewById(R.id.profit_title_view);

        recyclerView = view.findViewById(R.id.list_view);
        // When scrolling stops and the last attached child sits at the final adapter position, the
        // next page is requested.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // 当不滚动时
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 获取最后一个子视图
                        View lastChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                        // An empty list has no attached child, so nothing is requested.
                        if (lastChildView == null) return;

                        int lastPosition = recyclerView.getLayoutManager().getPosition(lastChildView);

                        // 已滚动到最后一项时加载更多
                        if (lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                            getMoreData();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // 布局管理器
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        wealthCtrlListAdapter=new WealthCtrlListAdapter(getActivity());

        // Inflated against the RecyclerView so it gets list layout params, but not attached,
        // because the adapter adds it as a footer.
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer_game_game_layout, recyclerView, false);
        footerPb = footer.findViewById(R.id.footer_pb);
        footerText=footer.findViewById(R.id.footer_text);
        wealthCtrlListAdapter.addFootView(footer);
        recyclerView.setAdapter(wealthCtrlListAdapter);

        // Paints the totals with their initial zero values until getUserShareInfo replies.
        updateView();
        // isWithdrawal starts true, so this switches to income mode and calls getData(false).
        setWithdrawal(false);
        getUserShareInfo();

        return view;
    }

    // 获取更多数据
    private void getMoreData(){
        // Prevents overlapping requests and stops paging once the last page has arrived.
        if(isLoading)return;
        if(isNoMore) return;
        // The page is advanced before the request is sent, and onFail rolls it back for "more"
        // loads.
        pageNum++;
        getData(true);
    }

    // 设置不再有更多
    private void setNoMore(boolean isNoMore){
        // Skips the view and resource updates when the state does not change.
        if(this.isNoMore==isNoMore)return;
        this.isNoMore=isNoMore;
        // In the finished state both the progress bar and the text are hidden; the text is set to
        // the "no more" string but stays invisible.
        if(isNoMore){
            footerPb.setVisibility(View.GONE);
            footerText.setText(getResources().getString(R.string.is_no_more_data));
            footerText.setVisibility(View.GONE);
        }else{
            footerPb.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
            footerText.setText(getResources().getString(R.string.loading_data));
        }
    }

    // 获取列表数据
    private void getData(final boolean isMore){
        // A fresh load (first load or tab switch) always starts from page 1.
        if(!isMore){
            pageNum=1;
        }
        // Clears the finished state so that paging works again, for example after switching to a
        // tab whose list had ended.
        setNoMore(false);
        isLoading=true;
        // Captured into a final local so the callbacks can compare the mode of this request with
        // the mode shown when the reply arrives.
        final boolean withdrawal=isWithdrawal;

        FunctionManager.getSingFunctionManager(getContext()).getWealthRecord(pageNum, pageSize,withdrawal,new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                // A reply for a tab that is no longer shown is dropped.
                if(withdrawal!=isWithdrawal)return;
                try {
                    JSONObject rootJsonObject=new JSONObject(result);
                    int code= rootJsonObject.getInt("code");

                    // Only code 200 is parsed; any other code marks the list as finished.
                    if(code==200){

                        final JSONObject data= rootJsonObject.getJSONObject("data");
                        final ArrayList<WealthCtrlRecordEntity> entities=new ArrayList<>();

                        // The mode is the one captured when the request was sent.
                        if(withdrawal){
                            number1=data.getInt("withdrawNum"); //提现次数
                            withdrawalRevenue=data.getDouble("withdrawSum"); // 总提现
                            // The records sit one level deeper, under data.data.records, next to
                            // the counts and sums read above.
                            JSONArray records= data.getJSONObject("data").getJSONArray("records");
                            for(int i=0;i<records.length();i++){
                                WealthCtrlRecordEntity entity=new WealthCtrlRecordEntity();
                                // type 0 marks a withdrawal record and type 1 an income record,
                                // since both use the same entity class.
                                entity.type=0;
                                JSONObject record= records.getJSONObject(i);
                                entity.string1=record.getString("createTime");
                                // Keeps only the text before the first space, so a value holding a
                                // date and a time keeps just the date.
                                entity.string1=entity.string1.split(" ")[0];

                                entity.string2= CommonUtil.getString(record.getDouble("withdrawAmount"));
                                entity.string3=record.getString("payAccount");
                                // getStateString turns the numeric status into display text.
                                entity.string4=getStateString(record.getInt("status"));
                                entities.add(entity);
                            }
                        }else{
                            number2=data.getInt("incomeNum"); //收益次数
                            profitRevenue=data.getDouble("incomeSum"); // 总收益
                            JSONArray records= data.getJSONObject("data").getJSONArray("records");
                            for(int i=0;i<records.length();i++){
                                WealthCtrlRecordEntity entity=new WealthCtrlRecordEntity();
                                entity.type=1;
                                JSONObject record= records.getJSONObject(i);
                                entity.string1=record.getString("byday");
                                entity.string2=record.getString("contributionNum");
                                entity.string3=CommonUtil.getString(record.getDouble("contributionSum"));
                                entities.add(entity);
                            }
                        }

                        // The list is only updated while the activity is alive and not finishing.
                        if(getActivity()!=null&&!getActivity().isDestroyed()&&!getActivity().isFinishing()){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A short page is the last one. For example, 15 requested and
                                    // 7 returned ends paging. A full page of 15 leaves paging
                                    // open, so one more request follows, and if that returns
                                    // nothing it ends paging.
                                    if(entities.size()<pageSize){
                                        setNoMore(true);
                                    }
                                    // Refreshes the headers and counts with the totals stored
                                    // above, before the adapter gets its data.
                                    updateListView();
                                    isLoading=false;
                                    // "More" loads append to the list; fresh loads replace it.
                                    if(isMore){
                                        wealthCtrlListAdapter.addDatas(entities);
                                    }else{
                                        wealthCtrlListAdapter.setDatas(entities);
                                    }
                                }
                            });
                        }

                    }else{
                        // A non-200 code ends paging for this mode until the next fresh load
                        // resets it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setNoMore(true);
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    // A malformed reply is handled like a non-200 code and ends paging.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setNoMore(true);
                        }
                    });

                }
            }

            @Override
            public void onFail(int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // State is only changed if the reply belongs to the mode still shown, so a
                        // stale failure cannot disturb a newer request.
                        if(withdrawal==isWithdrawal){
                            isLoading=false;
                            // The failed page is asked for again on the next scroll to the end.
                            if(isMore)pageNum--;
                        }
                    }
                });
            }
        });

    }

    /**
     * Maps withdrawal status codes 0 to 4 to display strings; any other value gets the same text
     * as 0.
     */
    private String getStateString(int status){
        switch (status){
            case 0:
                return getString(R.string.string_36);
            case 1:
                return getString(R.string.string_37);
            case 2:
                return getString(R.string.string_38);
            case 3:
                return getString(R.string.string_39);
            case 4:
                return getString(R.string.string_40);
            default:
                return getString(R.string.string_36);
        }
    }

    // 获取用户分享信息
    private void getUserShareInfo() {
        // Fetches the profit and balance totals, stores them and repaints them on the UI thread. A
        // failure or a non-200 code leaves the earlier values on screen.
        FunctionManager.getSingFunctionManager(getActivity()).getUserShareInfo(new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject rootJsonObject=new JSONObject(result);
                    int code= rootJsonObject.getInt("code");
                    if(code==200){
                        JSONObject data= rootJsonObject.getJSONObject("data");
                        totalRevenue=data.getDouble("profit");
                        withdrawableRevenue=data.getDouble("balance");
                        UtilTool.activityByRunOnUiThread(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                updateView();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int errorCode) {

            }
        });
    }

    // 更新界面
    private void updateView(){
        // Splits the formatted total at the dot. For example, "12.50" shows "12" and ".50". If the
        // text has no dot, the two views keep their previous text.
        String[] t1=CommonUtil.getString(totalRevenue).split("\\.");
        if(t1!=null&&t1.length==2){
            numberText1.setText(t1[0]);
            numberText2.setText("."+t1[1]);
        }
        numberText3.setText(CommonUtil.getString(withdrawableRevenue));
    }

    // 设置是提现还是收益显示
    private void setWithdrawal(boolean withdrawal){
        // Tapping the tab that is already shown does not reload.
        if(isWithdrawal==withdrawal)return;
        isWithdrawal=withdrawal;

        // The headers and tab colours only change when this request's reply reaches
        // updateListView.
        getData(false);
    }

    // 更新列表视图
    private void updateListView(){
        // Shows the header block for the current mode, swaps the colours of the two tab texts and
        // fills the summary lines from that mode's count and sum.
        if(isWithdrawal){
            withdrawalTitleView.setVisibility(View.VISIBLE);
            profitTitleView.setVisibility(View.GONE);
            butText2.setTextColor(getResources().getColor(R.color.color_dark));
            butText3.setTextColor(getResources().getColor(R.color.color_4a74ff));
            text4.setText(getString(R.string.string_32));
            // Html.fromHtml renders the number inside a coloured font tag; %d takes the record
            // count.
            textString1.setText(Html.fromHtml(String.format("累计提现：<font color='#FA9D73'>%d</font>笔",number1)));
            textString2.setText(Html.fromHtml(String.format("总提现金额：<font color='#FA9D73'>%s</font>元",CommonUtil.getString(withdrawalRevenue))));
        }else{
            withdrawalTitleView.setVisibility(View.GONE);
            profitTitleView.setVisibility(View.VISIBLE);
            butText2.setTextColor(getResources().getColor(R.color.color_4a74ff));
            butText3.setTextColor(getResources().getColor(R.color.color_dark));
            text4.setText(getString(R.string.string_33));
            textString1.setText(Html.fromHtml(String.format("累计收益：<font color='#FA9D73'>%d</font>笔",number2)));
            textString2.setText(Html.fromHtml(String.format("总收益金额：<font color='#FA9D73'>%s</font>元",CommonUtil.getString(profitRevenue))));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.back_but: // 返回按钮
                if(iCallBack!=null)iCallBack.onBackClick();
                break;

            case R.id.but_withdrawals: // 提现
                if(iCallBack!=null)iCallBack.onGotoWithdrawal();
                break;

            case R.id.but_text_2: // 累计收益
                setWithdrawal(false);
                break;

            case R.id.but_text_3: // 累计提现
                setWithdrawal(true);
                break;

        }
    }

}
