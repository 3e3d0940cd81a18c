package com.galririx.cloudcomputer.entity;

/**
 * One member benefit shown on the member centre: icon (a drawable id), title, subtitle, the tip
 * text shown when the benefit is tapped, and flag when the benefit is highlighted.
 */
public class MemberEntity {

    private int icon;
    private String title;
    private String subTitle;
    private String tip;
    private boolean flag;

    public MemberEntity(int icon, String title, String subTitle, String tip, boolean flag) {
        this.icon = icon;
        this.title = title;
        this.subTitle = subTitle;
        this.tip = tip;
        this.flag = flag;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTip() {
        return tip;
    }

    public boolean isFlag() {
        return flag;
    }
}
