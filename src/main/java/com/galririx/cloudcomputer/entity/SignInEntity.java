/*
 * One day of the sign-in list, tagged TYPE_SIGN_IN, holding the day number, whether that day is
 * signed and its reward text.
 */
package com.galririx.cloudcomputer.entity;

/**@Description: 签到实体
 */
public class SignInEntity extends BaseEntity {
    public int day = 0; //天数
    public boolean isSignIn = false;    //是否签到
    public String pcAward = null;     //签到奖励

    public SignInEntity() {
        type = Type.TYPE_SIGN_IN;
    }

}
