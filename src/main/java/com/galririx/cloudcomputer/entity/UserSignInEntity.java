/*
 * Holds a user's sign-in state: usable time, consecutive days, one reward record and a per-day
 * list, each read and written through getters and setters. SignBean describes a single day and
 * SignAwardBean a reward with its own day count. The class applies no rules of its own, so callers
 * decide what flag values or award strings mean.
 */
package com.galririx.cloudcomputer.entity;

import java.io.Serializable;
import java.util.List;

public class UserSignInEntity implements Serializable {

    /**
     * userUseableTime : 1890
     * list : [{"day":1,"flag":1,"pcAward":null,"phoneMinute":null},{"day":2,"flag":1,"pcAward":null,"phoneMinute":5},{"day":3,"flag":1,"pcAward":"45,2","phoneMinute":15},{"day":4,"flag":1,"pcAward":null,"phoneMinute":5},{"day":5,"flag":0,"pcAward":null,"phoneMinute":15},{"day":6,"flag":0,"pcAward":"45,2","phoneMinute":5},{"day":7,"flag":0,"pcAward":null,"phoneMinute":5}]
     * continueDays : 4
     * signAward : {"id":9,"pcAward":"45,4","continueDays":5}
     */

    private int userUseableTime;
    private int continueDays;
    private SignAwardBean signAward;
    private List<SignBean> list;
    /**
     * isSign does not appear in the sample data above and stays false until setSign is called.
     */
    private boolean isSign = false;

    public int getContinueDays() {
        return continueDays;
    }

    public void setContinueDays(int continueDays) {
        this.continueDays = continueDays;
    }

    public int getUserUseableTime() {
        return userUseableTime;
    }

    public void setUserUseableTime(int userUseableTime) {
        this.userUseableTime = userUseableTime;
    }

    public SignAwardBean getSignAward() {
        return signAward;
    }

    public void setSignAward(SignAwardBean signAward) {
        this.signAward = signAward;
    }

    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean sign) {
        isSign = sign;
    }

    /**
     * Returns the stored list reference itself, so changes made by the caller show here; it is
     * null until setList runs.
     */
    public List<SignBean> getList() {
        return list;
    }

    public void setList(List<SignBean> list) {
        this.list = list;
    }

    /**
     * One entry of the day list, filled only through its setters.
     */
    public static class SignBean {
        /**
         * day : 1
         * flag : 1
         * pcAward : null
         * phoneMinute : null
         */

        private int day;
        /**
         * Kept as a plain int: in the sample, days 1 to 4 carry 1 and days 5 to 7 carry 0, which
         * lines up with continueDays 4.
         */
        private int flag;
        /**
         * Stays a raw string such as "45,2" and may be null; nothing here splits or parses it.
         */
        private String pcAward;
        /**
         * As a primitive int this field cannot hold the null seen in the sample, so getPhoneMinute
         * reads 0 unless a value was set.
         */
        private int phoneMinute;

        public int getPhoneMinute() {
            return phoneMinute;
        }

        public void setPhoneMinute(int phoneMinute) {
            this.phoneMinute = phoneMinute;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public String getPcAward() {
            return pcAward;
        }

        public void setPcAward(String pcAward) {
            this.pcAward = pcAward;
        }
    }

    /**
     * Kept apart from the outer continueDays: in the sample the user stands at 4 while this record
     * lists 5 with award "45,4".
     */
    public static class SignAwardBean {
        /**
         * id : 9
         * pcAward : 45,4
         * continueDays : 5
         */

        private int id;
        private String pcAward;
        private int continueDays;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPcAward() {
            return pcAward;
        }

        public void setPcAward(String pcAward) {
            this.pcAward = pcAward;
        }

        public int getContinueDays() {
            return continueDays;
        }

        public void setContinueDays(int continueDays) {
            this.continueDays = continueDays;
        }
    }
}
