/*
 * Reads the signed-in account saved in a private shared-preferences file, through one process-wide
 * instance created on first use. The default-account entry holds an id. That id is joined to a
 * prefix to form the key of the account's JSON, which is then parsed into a GoogleSignInAccount.
 */
package app.signin3;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.util.VisibleForTesting;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class SignInStorage {

  /**
   * Guards creation of the single instance so that concurrent first calls build only one.
   */
  private static final Lock instanceLock = new ReentrantLock();

  private static SignInStorage instance;

  private final Lock lock = new ReentrantLock();
  private final SharedPreferences prefs;

  @VisibleForTesting
  SignInStorage(Context context) {
    this.prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
  }

  public static SignInStorage getInstance(Context context) {
    Preconditions.checkNotNull(context);
    instanceLock.lock();
    try {
      if (instance == null) {
        // Keeps the application context, so the instance does not hold on to whatever
        // shorter-lived context the first caller passed.
        instance = new SignInStorage(context.getApplicationContext());
      }
      return instance;
    } finally {
      instanceLock.unlock();
    }
  }

  public GoogleSignInAccount getSignedInAccount() {
    GoogleSignInAccount account = null;
    String value = getStoredValue("defaultGoogleSignInAccount");
    // A missing or empty id returns null without the second lookup.
    if (!TextUtils.isEmpty(value)) {
      String value2 = getStoredValue(buildKey("googleSignInAccount", value));
      if (value2 != null) {
        try {
          account = GoogleSignInAccount.zab(value2);
        } catch (JSONException unused) {
          // stored data that cannot be parsed counts as no account
        }
      }
    }
    return account;
  }

  protected final String getStoredValue(String key) {
    this.lock.lock();
    try {
      return this.prefs.getString(key, null);
    } finally {
      this.lock.unlock();
    }
  }

  private static final String buildKey(String prefix, String suffix) {
    // Joins the parts as prefix:suffix, with the builder sized to the exact length; a null suffix
    // becomes "null".
    return new StringBuilder(prefix.length() + 1 + String.valueOf(suffix).length()).append(prefix).append(":").append(suffix).toString();
  }

}
