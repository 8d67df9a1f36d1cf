/*
 * Permission name strings, in a nested permission class: two custom ones with the app prefix and
 * two standard Android permissions.
 */
package com.torreren.cl;

/**
 * These permission names use the com.torreren.pr prefix, matching BuildConfig.APPLICATION_ID.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.torreren.pr.permission.C2D_MESSAGE";

    public static final String PUSHIO_MESSAGE="com.torreren.pr.permission.PUSHIO_MESSAGE";

    public static final String INTERNET="android.permission.INTERNET";

    public static final String ACCESS_NETWORK_STATE="android.permission.ACCESS_NETWORK_STATE";
  }
}
