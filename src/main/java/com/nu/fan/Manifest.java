/*
 * Holds the custom push permission name as a constant for code to reference.
 */
package com.nu.fan;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.nu.fan.permission.C2D_MESSAGE";
  }
}
