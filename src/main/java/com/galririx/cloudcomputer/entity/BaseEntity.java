/*
 * Base for list items: the subclasses shown here set type in their constructors, and any other
 * instance keeps TYPE_NULL.
 */
package com.galririx.cloudcomputer.entity;

/**@Description: 基础接口实体类
 */
public class BaseEntity{

    public Type type = Type.TYPE_NULL;

    public enum Type{
        TYPE_NULL,
        TYPE_AD,
        TYPE_GAME,
        TYPE_SIGN_IN,
        TYPE_MAIL,
        TYPE_HELP,
        TYPE_NET_BAR
    }

}
