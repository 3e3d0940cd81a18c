/*
 * Holds two LiveData signals, a loading flag and a message, which TvBaseActivity.getViewModel
 * observes to show or hide its loading dialog and to show toast text.
 */
package com.galririx.cloudgame.tv.base;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel{
    MutableLiveData<Boolean> showLoadingFlag = new MutableLiveData<>();
    MutableLiveData<String> msgToShow = new MutableLiveData<>();

    public void showToastAsync(String msg) {
        msgToShow.postValue(msg);
    }

    public void showLoading() {
        showLoading(false);
    }

    public void showLoading(boolean isAsyncTask) {
        // postValue is safe from a background thread and delivers later. setValue must be called
        // on the main thread and notifies observers immediately.
        if (isAsyncTask)
            showLoadingFlag.postValue(true);
        else
            showLoadingFlag.setValue(true);
    }

    public void dismissLoading() {
        dismissLoading(false);
    }

    public void dismissLoading(boolean isAsyncTask) {
        if (isAsyncTask)
            showLoadingFlag.postValue(false);
        else
            showLoadingFlag.setValue(false);
    }


}
