package com.galririx.cloudgamesdk.Interface;

/**
 * Told when the SDK has disconnected from the cloud game.
 */
public interface ICloudGameSDKCallback {

    void onDisconnectCloudGameed();
}
