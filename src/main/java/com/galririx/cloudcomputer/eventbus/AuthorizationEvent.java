package com.galririx.cloudcomputer.eventbus;

/**@Description: 微信或者qq登录授权
 */
public class AuthorizationEvent {
    public enum Type{
        LOGIN_OK,   //登录成功
        BIND_NUMBER_WX, //授权返回 绑定手机号(微信)
        BIND_NUMBER_QQ, //授权返回 绑定手机号(QQ)
        ERROR,  //错误，msg中再客户端显示
        USER_CANCEL,    //用户取消授权
        USER_REFUSE;    //用户拒绝授权
    }

    /**
     * Defaults to ERROR, but the only constructor always overwrites it, even with null.
     */
    public Type type = Type.ERROR;
    public String msg = null;

    public AuthorizationEvent(Type type, String msg){
        this.type = type;
        this.msg = msg;
    }
}
