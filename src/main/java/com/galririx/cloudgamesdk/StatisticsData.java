package com.galririx.cloudgamesdk;

/**
 *  游戏性能数据
 */
public class StatisticsData {
    /** 当前帧率*/
    public int frameRate = 0;
    /** 当前码率*/
    public int bitRate = 0;
    /**
     * 丢包率
     */
    public String lostPacket = "00.00%";
    /** 当前延迟*/
    public int delayTime = 0;
}
