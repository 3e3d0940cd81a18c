package com.galririx.cloudgamesdk.tool;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Measures the round trip to a region's access address. An app cannot send ICMP itself, so each
 * probe is InetAddress.isReachable, which falls back to a TCP connection attempt; a refused
 * connection still counts as an answer.
 */
public class PingUtil {
    private static final String TAG = "PingUtil";

    /**
     * Sends count probes, each waiting at most timeout seconds, and returns their average round
     * trip in ms. A probe without an answer (or a missing or unresolvable host) counts as the full
     * timeout, so unreachable regions sort last.
     */
    public static int getAvgRTT(String ip, int count, int timeout) {
        if (count <= 0) {
            count = 1;
        }
        int timeoutMs = timeout * 1000;
        long sum = 0;
        for (int i = 0; i < count; i++) {
            long rtt = timeoutMs;
            if (ip == null || ip.isEmpty()) {
                sum += rtt;
                continue;
            }
            try {
                InetAddress address = InetAddress.getByName(ip);
                long begin = System.nanoTime();
                if (address.isReachable(timeoutMs)) {
                    rtt = (System.nanoTime() - begin) / 1000000L;
                }
            } catch (IOException | IllegalArgumentException e) {
                Log.d(TAG, "ping " + ip + " failed: " + e);
            }
            sum += rtt;
        }
        int avg = (int) (sum / count);
        Log.d(TAG, "ping " + ip + " avg=" + avg);
        return avg;
    }
}
