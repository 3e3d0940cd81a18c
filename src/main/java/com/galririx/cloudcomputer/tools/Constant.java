package com.galririx.cloudcomputer.tools;

import java.util.Arrays;
import java.util.List;

public interface Constant {
    //允许免流的游戏
    List<String> FREE_GAME_LIST = Arrays.asList("000");

    //隐私政策 URL address
    String URL_PRIVACY = "https://app.example/privacy-agreement.html";
    //服务协议 URL address
    String URL_AGREEN = "https://app.example/agreement.html";

    //评论开始时间(记录评论开始时间SP key)
    String COMMENT_TIME = "comment_time";

}
