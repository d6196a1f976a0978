/*
 * Generated constants for the application's custom permission names, grouped in the nested
 * permission class; each value is the application package followed by .permission. and the
 * constant's own name.
 */
package net.welvetec.mixin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {

  public static final class permission {

    public static final String C2D_MESSAGE = "net.welvetec.mixin.permission.C2D_MESSAGE";

    public static final String MIPUSH_RECEIVE = "net.welvetec.mixin.permission.MIPUSH_RECEIVE";

    public static final String PROCESS_PUSH_MSG = "net.welvetec.mixin.permission.PROCESS_PUSH_MSG";

    public static final String PUSH_PROVIDER = "net.welvetec.mixin.permission.PUSH_PROVIDER";

    public static final String PUSH_WRITE_PROVIDER = "net.welvetec.mixin.permission.PUSH_WRITE_PROVIDER";

    public static final String RECEIVE_MSG = "net.welvetec.mixin.permission.RECEIVE_MSG";
  }
}
