package com.galririx.cloudgamesdk;

/**
 * Two coordinate modes for mouse input: absolute positions or relative offsets.
 */
public enum MouseMode {
    ABSOLUTE, // 绝对坐标
    RELATIVE // 相对坐标
}
