/*
 * Two static helpers: one checks that a string has a fixed eleven-digit number form, and the other
 * gates an action on login state, opening the right login screen when the user is signed out.
 */
package com.galririx.cloudgame.tv.util;

import android.content.Context;
import android.content.Intent;

import com.galririx.cloudcomputer.MyApplication;
import com.galririx.cloudcomputer.activity.LoginActivity;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgame.tv.login.TvLoginActivity;

import java.util.regex.Pattern;

public class CommonUtil {

    /**
     * Matches exactly eleven digits: a 1, then 3 to 9, then nine more digits. "13812345678"
     * passes, while "12812345678" or a ten-digit string fail. The pattern is compiled again on
     * every call.
     */
    public static boolean isPhoneNum(String num) {
        String reg = "^((1[3-9][0-9]))\\d{8}$";
        return Pattern.compile(reg).matcher(num).matches();
    }

    /**
     * 返回是否登录
     * @param context
     * @return
     */
    public static boolean checkLoginAndJumpIfNot(Context context){
        // Returns false after launching a login screen, so callers should stop on false. The TV
        // branch does not use the context.
        if (!UserManager.getSingUserManager().isLogin()) {//未登录
            if (MyApplication.isTvClient()) {//tv端跳转到统一登录
                TvLoginActivity.start();
            } else {//跳转到用户登录
                Intent jump = new Intent(context, LoginActivity.class);
                context.startActivity(jump);
            }
            return false;
        }
        return true;
    }
}
