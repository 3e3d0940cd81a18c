package com.galririx.cloudgamesdk.Interface;

/**
 * Events of the remote desktop view: connection state, stream orientation and keyboard requests.
 */
public interface IRemoteDesktopCallBack {

    void OnConnectFail();

    void OnConnectSuccess();

    void OnConnectInterrupted();

    void onConfigurationChanged(int orientation);

    void onKeyboardShowChange();

    void onKeyboardShowChange(boolean isShow);
}
