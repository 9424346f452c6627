/*
 * Checks whether the app may draw over other apps, taking a separate path for each range of API
 * levels. It also asks an Activity for a single runtime permission.
 */
package app.files;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PermissionUtils {

    public static boolean canDrawOverlays(Context context) {
        // Below API 23 the app-ops service, checkOp and MODE_ALLOWED are all looked up by
        // reflection. Any reflection failure gives false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                Class<?> contextClass = Class.forName("android.content.Context");
                Field appOpsServiceField = contextClass.getDeclaredField("APP_OPS_SERVICE");
                appOpsServiceField.setAccessible(true);
                Object appOpsServiceName = appOpsServiceField.get(contextClass);
                if (!(appOpsServiceName instanceof String)) {
                    return false;
                }
                Method method = contextClass.getMethod("getSystemService", String.class);
                Object result = method.invoke(context, (String) appOpsServiceName);
                Class<?> appOpsManagerClass = Class.forName("android.app.AppOpsManager");
                Field modeAllowedField = appOpsManagerClass.getDeclaredField("MODE_ALLOWED");
                modeAllowedField.setAccessible(true);
                // It passes op number 24 with the calling uid and the package name, and the result
                // is compared with the reflected MODE_ALLOWED value.
                int checkOp = (Integer) appOpsManagerClass.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class).invoke(result, 24, Binder.getCallingUid(), context.getPackageName());
                if (checkOp == modeAllowedField.getInt(appOpsManagerClass)) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // With no AppOpsManager, false is returned before Settings is consulted.
            if (appOpsManager == null) {
                return false;
            }
            int checkOpNoThrow = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName());
            // MODE_IGNORED also counts as allowed here, as does a true Settings.canDrawOverlays.
            if (Settings.canDrawOverlays(context) || checkOpNoThrow == AppOpsManager.MODE_ALLOWED || checkOpNoThrow == AppOpsManager.MODE_IGNORED) {
                return true;
            }
            return false;
        } else {
            // API 23 to 25 rely on Settings alone.
            return Settings.canDrawOverlays(context);
        }
    }

    public static void requestPermission(Activity activity, String permission, int resultCode) {
        Context appContext = AppContext.appContext;
        // It returns silently when the shared context is unset. Otherwise the result reaches the
        // activity with resultCode.
        if (appContext == null) {
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, resultCode);
    }
}
