package com.galririx.cloudcomputer.entity;

/**@Description:  邮件
 */
public class MailEntity extends BaseEntity {
    public String title = null; //邮件标题
    public String content = null;   //邮件内容
    public String createTime = null;  //接收时间
    public boolean isRead = false;  //是否已经阅读
    public String id = null;  //邮件id
    public boolean isAll = false;   //是否是全体用户邮件

    /**
     * Tags mail rows TYPE_MAIL; unlike the int help id, this id is text, so unset means null.
     */
    public MailEntity() {
        type = Type.TYPE_MAIL;
    }
}
