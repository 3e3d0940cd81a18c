package com.galririx.cloudcomputer;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  /**
   * The permission name uses the application ID from BuildConfig as its prefix.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.galririx.cloudcomputer.permission.JPUSH_MESSAGE";
  }
}
