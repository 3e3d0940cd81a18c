/*
 * Holds a list of game beans as its own type, so RecommendPresenterSelector can send it to
 * HomeHeaderPresenter instead of the ordinary list-row presenter.
 */
package com.galririx.cloudgame.tv.home;

import com.galririx.cloudcomputer.entity.GameGroupEnity;

import java.util.List;

public class HeadGameListWrap {
    List<GameGroupEnity.Bean> data;

    public HeadGameListWrap(List<GameGroupEnity.Bean> data) {
        this.data = data;
    }

    public List<GameGroupEnity.Bean> getData() {
        return data;
    }

    public void setData(List<GameGroupEnity.Bean> data) {
        this.data = data;
    }
}
