package com.galririx.cloudcomputer.entity;

import java.io.Serializable;

/**
 * A saved Steam account. id is the creation time in milliseconds, so the natural order is the order
 * the accounts were added in. check is the selection state in the account picker.
 */
public class SteamAccountEntity implements Serializable, Comparable<SteamAccountEntity> {

    private String id;
    private String account;
    private String password;
    private boolean check = false;

    public SteamAccountEntity(String id, String account, String password) {
        this.id = id;
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public int compareTo(SteamAccountEntity o) {
        String a = id == null ? "" : id;
        String b = o.id == null ? "" : o.id;
        // Ids of equal length compare as numbers would; a shorter id is an older one.
        if (a.length() != b.length()) {
            return a.length() - b.length();
        }
        return a.compareTo(b);
    }
}
