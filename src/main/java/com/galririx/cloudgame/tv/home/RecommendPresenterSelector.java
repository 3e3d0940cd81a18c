/*
 * Chooses presenters for the recommend page rows. HeadGameListWrap items go to one shared
 * HomeHeaderPresenter, and every other item goes to one shared ListRowPresenter.
 */
package com.galririx.cloudgame.tv.home;

import android.annotation.SuppressLint;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.PresenterSelector;
import android.support.v17.leanback.widget.RowHeaderPresenter;

import com.galririx.cloudgame.R;

public class RecommendPresenterSelector extends PresenterSelector {
    private HomeHeaderPresenter mHeadRowPresenter = new HomeHeaderPresenter();
    private ListRowPresenter mOtherRowPresenter = new ListRowPresenter();

    @SuppressLint("RestrictedApi")
    public RecommendPresenterSelector() {
        // Other rows show a single line of cards without shadows, with row titles drawn from the
        // item_tv_home_group_name layout.
        mOtherRowPresenter.setNumRows(1);
        mOtherRowPresenter.setShadowEnabled(false);
        mOtherRowPresenter.setHeaderPresenter(new RowHeaderPresenter(R.layout.item_tv_home_group_name));
    }

    @Override
    public Presenter getPresenter(Object item) {
        if (item instanceof HeadGameListWrap) {
            return mHeadRowPresenter;
        } else {
            return mOtherRowPresenter;
        }
    }

    @Override
    public Presenter[] getPresenters() {
        // Lists both presenters the selector can return, the same pair getPresenter chooses from.
        return new Presenter[]{mHeadRowPresenter, mOtherRowPresenter};
    }
}
