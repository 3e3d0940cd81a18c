package com.galririx.cloudgamesdk.entity;

import java.util.Arrays;

/**
 * A cloud host handed out by the platform, with what the stream needs to reach it.
 */
public class CloudHost {

    public String ip;
    public String accessIp;
    public int port;
    public String name;
    public String appName;
    public String id;
    /** The P2P peer id of the host. */
    public String token;
    public String connectId;
    public String appid;
    /** 0 phone, 1 PC, 2 PC app of type 3. */
    public int devType;
    public String serverName;
    /** Minutes already used. */
    public int usedTime;
    public int vip;
    public int keyType;
    public String keyContent;
    public String keyName;
    public String keyId;
    public String codec;
    public String steamAccount;
    public String steamPassword;
    /** 1 means the host is reached through the signaling server and relay servers below. */
    public int connectType;
    public String signalServer;
    public String[] turnServers;
    public String turnUser;
    public String turnPassword;

    @Override
    public String toString() {
        return "CloudHost{" +
                "ip='" + ip + '\'' +
                ", accessIp='" + accessIp + '\'' +
                ", port=" + port +
                ", name='" + name + '\'' +
                ", appName='" + appName + '\'' +
                ", id='" + id + '\'' +
                ", connectId='" + connectId + '\'' +
                ", appid='" + appid + '\'' +
                ", devType=" + devType +
                ", serverName='" + serverName + '\'' +
                ", usedTime=" + usedTime +
                ", vip=" + vip +
                ", keyType=" + keyType +
                ", keyName='" + keyName + '\'' +
                ", keyId='" + keyId + '\'' +
                ", codec='" + codec + '\'' +
                ", connectType=" + connectType +
                ", signalServer='" + signalServer + '\'' +
                ", turnServers=" + Arrays.toString(turnServers) +
                '}';
    }
}
