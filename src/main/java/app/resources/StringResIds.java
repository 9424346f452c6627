/*
 * Holds four string resource ids as int constants.
 */
package app.resources;

public final class StringResIds {
  public static final int appNameRes = 0x7f100006;
  public static final int loginTitleRes = 0x7f10004c;
  public static final int loginMessageRes = 0x7f10004d;
  public static final int signOutRes = 0x7f100050;
}
