/*
 * A login precondition: check reports the UserManager login state, and doValid opens the login
 * screen.
 */
package com.galririx.cloudcomputer.permisson;

import android.app.Activity;
import android.content.Context;

import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.UserManager;

public class LoginValid implements IValid {

    private Context context;

    /**
     * The context must be an Activity, because doValid casts it and would otherwise throw
     * ClassCastException.
     */
    public LoginValid(Context context) {
        this.context = context;
    }

    @Override
    public boolean check() {
        return UserManager.getSingUserManager().isLogin();
    }

    @Override
    public void doValid() {
        FunctionManager.getSingFunctionManager(context).openLogin((Activity) context);
    }
}
