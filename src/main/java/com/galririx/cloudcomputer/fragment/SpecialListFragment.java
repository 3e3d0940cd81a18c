/*
 * Displays a vertical list of games through RankingListAdapter in its HOT_2 mode. The host must
 * call setDatas before the view is created. onCreateView passes whatever list is stored at that
 * moment to the adapter, and a later setDatas only replaces the field without reaching the
 * adapter.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.RankingListAdapter;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudgamesdk.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class SpecialListFragment extends BaseFragment {
    public static final String ID = "SpecialListFragment";

    private RecyclerView recyclerView = null;

    private RankingListAdapter adapter = null;

    private ArrayList<GameEntity> datas = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking_list_layout, null);
        // The inflated root is cast directly to RecyclerView, so the layout's root element must
        // itself be a RecyclerView.
        recyclerView = (RecyclerView) view;
        adapter = new RankingListAdapter(getActivity(), RankingListAdapter.Type.HOT_2);
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager =
                new WrapContentLinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(wrapContentLinearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setDatas(datas);
        return view;
    }

    /**
     * Stores the reference only; it is handed to the adapter the next time onCreateView runs.
     */
    public void setDatas(ArrayList<GameEntity> datas) {
        this.datas = datas;
    }
}
