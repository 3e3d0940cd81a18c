package com.galririx.cloudcomputer.entity;

/**@Description: 帮助
 */
public class HelpEntity extends BaseEntity{
    public String title = null; //标题
    public String content = null;   //内容
    public String time = null;  //时间
    public boolean isRead = false;  //是否已经阅读
    public int id = 0;  //帮助id

    /**
     * Tags help rows TYPE_HELP so mixed lists can tell them apart.
     */
    public HelpEntity() {
        type = Type.TYPE_HELP;
    }
}
