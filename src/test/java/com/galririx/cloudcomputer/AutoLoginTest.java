package com.galririx.cloudcomputer;

import static org.junit.Assert.assertEquals;

import com.galririx.cloudcomputer.presenter.UserManager;

import org.junit.Test;

/** P4: the saved token logs the user in on start. */
public class AutoLoginTest extends AppTest {

    @Test
    public void savedTokenLogsIn() {
        loggedIn();
        assertEquals(PHONE, UserManager.getSingUserManager().getPhomeNumber());
    }
}
