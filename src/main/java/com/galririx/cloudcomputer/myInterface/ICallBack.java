/*
 * Navigation callbacks a screen uses to hand control to its host, such as WithdrawalFragment.
 */
package com.galririx.cloudcomputer.myInterface;

public interface ICallBack {
    void onGotoWithdrawal();//去提现
    void onGotoBindingAlipay();//去绑定支付宝
    void onBackClick();//返回
}
