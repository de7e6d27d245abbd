/*
 * Holds the app's custom permission name strings as constants in a nested permission class.
 */
package com.quavabex.main_app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.quavabex.main_app.permission.C2D_MESSAGE";
    public static final String RECEIVE_ADM_MESSAGE = "com.quavabex.main_app.permission.RECEIVE_ADM_MESSAGE";
  }
}
