/*
 * Defines the custom permission names as string constants, so code can refer to them by field
 * instead of repeating the literal text.
 */
package com.ralvevia;

public final class Manifest {
  /**
   * Callers reach each name as Manifest.permission.NAME.
   */
  public static final class permission {
    /**
     * Unlike the other names, this one sits under the push.permission prefix.
     */
    public static final String MESSAGE="com.ralvevia.push.permission.MESSAGE";
    public static final String PROCESS_PUSH_MSG="com.ralvevia.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER="com.ralvevia.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER="com.ralvevia.permission.PUSH_WRITE_PROVIDER";
    public static final String MIPUSH_RECEIVE="com.ralvevia.permission.MIPUSH_RECEIVE";
    public static final String C2D_MESSAGE="com.ralvevia.permission.C2D_MESSAGE";
  }
}
