/*
 * Accumulates a hash that starts at 1; each append multiplies it by MULTIPLIER and adds the item's
 * hash, so append order matters and overflow wraps.
 */
package app.signin3;

import com.google.android.gms.common.util.VisibleForTesting;

public class HashCodeBuilder {

  private int hash = 1;

  @VisibleForTesting
  static int MULTIPLIER = 31;

  public final HashCodeBuilder appendBoolean(boolean value) {
    // true adds 1 and false adds 0; for example, appending true first gives 31*1+1 = 32.
    hash = (MULTIPLIER * hash) + (value ? 1 : 0);
    return this;
  }

  public HashCodeBuilder append(Object object) {
    hash = (MULTIPLIER * hash) + (object == null ? 0 : object.hashCode());
    return this;
  }

  public int toHashCode() {
    return hash;
  }
}
