/*
 * Exposes one app-scoped permission name as a compile-time string constant.
 */
package com.bravano.fastcharging;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.bravano.fastcharging.permission.C2D_MESSAGE";
  }
}
