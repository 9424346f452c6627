/*
 * Starts two debug monitors when enabled, an exception hook and a main-thread stall watchdog, and
 * both feed CrashRecorder. The hook loads a collector interface and a capturer class by name,
 * wraps a CapturerHandler in a dynamic proxy and hands the proxy to the capturer's init. The
 * watchdog thread posts a counting message to the main looper, sleeps five seconds and reports the
 * main thread's stack if the count has not moved. Resume callbacks keep the last resumed
 * activity's name, which goes into each stall report.
 */
package crash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class CrashDebugger {

    //当前activity名字
    private static volatile String currentActivity;

    static String getCurrentActivity() {
        return currentActivity;
    }


    /**
     * 初始化crash
     *
     * @param enable true 开启异常与ANR记录
     * @param app
     */
    public static void init(boolean enable, Application app) {
        if (!enable) return;

        // initCapturer catches its own failures, so the watchdog still starts when the capturer
        // classes cannot be loaded.
        initCapturer();
        startAnrWatchdog(app);
    }

    private static void startAnrWatchdog(Application app) {
        Thread watchdog = new Thread(new Runnable() {
            private final long timeoutMillis = 5000;
            private volatile int checkNumber = 0;
            // Count at which the last stall was reported. Starting at -1 lets a first stall report
            // even while checkNumber is still 0.
            private volatile int lastCheckNumber = -1;
            // Bound to the main looper, so checkNumber moves only when the main thread actually
            // handles a queued message.
            @SuppressLint("HandlerLeak")
            private Handler handler = new Handler(Looper.getMainLooper()) { // 新建一个消息处理类，主要是用于计数ANR
                public void handleMessage(Message msg) {
                    checkNumber++;
                }
            };

            @Override
            public void run() {
                while (true) {
                    // Snapshot taken before posting. If the main thread handles the message during
                    // the sleep, checkNumber will differ from counter below.
                    int counter = checkNumber;
                    //发送一个消息到主线程，检查counter是否改变，否则的话说明主线程发生了ANR
                    handler.sendMessage(Message.obtain());
                    try {
                        Thread.currentThread();
                        Thread.sleep(timeoutMillis);
                    } catch (InterruptedException ignored) {
                        ignored.printStackTrace();
                    }
                    // 检测到ANR,高频率检测过程中只上报一次
                    if (checkNumber == counter && checkNumber != lastCheckNumber) {
                        Log.e("CrashDebugger", "run: ANR happened");
                        lastCheckNumber = checkNumber;
                        Thread mainThread = Looper.getMainLooper().getThread();
                        try {
                            StackTraceElement[] mainStackTrace = mainThread.getStackTrace();
                            CrashRecorder.getInstance().reportAnr(getCurrentActivity(), mainStackTrace);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }
                }
            }
        });

        watchdog.start();

        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only resume updates the name, so it keeps the last resumed activity even after
                // that activity pauses or is destroyed.
                currentActivity = activity.getClass().getCanonicalName();
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }


    /**
     * 初始化抓取异常
     */
    private static void initCapturer() {
        // 通过反射向Capturer注册代理，以接收抓取到的异常
        try {
            InvocationHandler invocationHandler = new CapturerHandler();
            Class classCrashCollector = Class.forName("com.prilaren.capturer.CrashCollector");

            // Every call on the proxy, whatever its method, is routed to CapturerHandler.invoke.
            Object crashCollector = Proxy.newProxyInstance(classCrashCollector.getClassLoader(), new Class[]{classCrashCollector}, invocationHandler);

            Class classCapturer = Class.forName("com.prilaren.capturer.Capturer");
            // A missing class or a missing init taking the collector type ends up in the catch
            // below.
            Method init = classCapturer.getDeclaredMethod("init", classCrashCollector);

            // The Class object is passed as the receiver, which Method.invoke ignores when init is
            // static.
            init.invoke(classCapturer, crashCollector);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CrashDebugger", "initCapturer: ", e);
        }
    }

    /**
     * Treats the first argument of any proxied call as the captured error and returns null for
     * every call. Calls with no arguments, or whose first argument is not a Throwable, are not
     * reported.
     */
    private static class CapturerHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (args == null || args.length == 0) {
                Log.e("CrashDebugger", "invoke: args is null");
                return null;
            }
            Object crashObj = args[0];
            if (crashObj instanceof Throwable) {
                Throwable throwable = (Throwable) crashObj;

                CrashRecorder.getInstance().reportCrash(throwable, null);
                try {
                    // reportCrash only queues work on the recorder's executor. Blocking the
                    // calling thread for 500 ms gives that queued record-and-write a chance to run
                    // first.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}
