/*
 * Assigns a fixed integer id to each bindable property name, with 0 standing for all of them; the
 * mapper's name table turns these ids back into names.
 */
package com.zaltavex;

public class BR {
  public static final int _all = 0;

  public static final int appInfo = 1;

  public static final int conversionPoints = 2;

  public static final int earningPoints1 = 3;

  public static final int linkedPublisher = 4;

  public static final int reaction = 5;

  public static final int totalEarningPoints = 6;
}
