package com.galririx.cloudgamesdk.entity;

/**
 * Error of a blocking request: the HTTP code, or 1 bad URL, 2 encoding, 3 I/O.
 */
public class RequestMsg {

    public int error;
    public String errorString;
}
