package com.galririx.cloudgamesdk.exception;

/**
 * Thrown by the remote desktop view when it is used before it is set up.
 */
public class IllegalStateException extends RuntimeException {

    public IllegalStateException(String message) {
        super(message);
    }
}
