/*
 * Deprecated subclass that adds nothing to the leanback RowHeaderPresenter it extends.
 */
package com.galririx.cloudgame.tv.home;

import android.support.v17.leanback.widget.RowHeaderPresenter;

@Deprecated()
public class MyRowHeaderPresenter extends RowHeaderPresenter {


    public MyRowHeaderPresenter() {

    }
}
