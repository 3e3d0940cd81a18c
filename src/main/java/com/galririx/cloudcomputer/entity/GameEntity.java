/*
 * Describes one game as a list item tagged TYPE_GAME, carrying display data, cluster resources,
 * net-bar link and platform account fields. withTag searches its labels for an exact text.
 */
package com.galririx.cloudcomputer.entity;

import com.galririx.cloudcomputer.customview.LabelView;
import com.galririx.cloudgamesdk.entity.ResourceColony;

import java.io.Serializable;
import java.util.ArrayList;

/**@Description: 搜 / 游戏大厅游戏实体类
 */
public class GameEntity extends BaseEntity implements Serializable {

    public String gameName = null;
    public String imgUrl = null;
    public String gameId = null;
    public LabelView.publicLabel[] labels = null;
    public int devType = -1;
    public String msg = null;
    public ArrayList<ResourceColony> colonys = null;
    public int free = -1;
    public String netBarid = null;  //网吧id
    public boolean isNetBarGame = false;    //是否是网吧游戏
    public float point = 0;
    public String steamAccount = null;  //steam账号
    public String steamPassword = null; //steam密码
    public String gameTip = null;  //游戏提示
    public int gamePlatform = -1;  //游戏平台

    public GameEntity() {
        type = Type.TYPE_GAME;
    }

    /**
     * True when one of the labels has exactly this text.
     */
    public boolean withTag(String tag) {
        // A null labels array or a null tag gives false instead of throwing.
        if (labels == null || tag == null) {
            return false;
        }
        for (LabelView.publicLabel label : labels) {
            // Null entries are skipped, and the match uses case-sensitive String.equals on
            // textString, so tag "hot" matches "hot" but not "Hot".
            if (label != null && tag.equals(label.textString)) {
                return true;
            }
        }
        return false;
    }

}
