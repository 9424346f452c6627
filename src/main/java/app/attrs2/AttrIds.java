/*
 * Holds three indices, 0 to 2, that select entries of attrArray, along with the attribute id array
 * itself.
 */
package app.attrs2;

public final class AttrIds {
  public static final int firstAttr = 0x0;
  public static final int secondAttr = 0x1;
  public static final int thirdAttr = 0x2;
 public static final int[] attrArray = new int[] {
  0x7f04035a , 0x7f04035b , 0x7f04035c };
}
