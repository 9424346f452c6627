/*
 * Keeps a persistent list of crash and stall records, merging repeats of the same error into one
 * entry with a count, a last time and a resolved flag. The single instance loads the list from a
 * JSON file in the app's files directory when it is first created. Every later add, write and
 * query is queued on a one-thread executor, so they run one at a time, in submission order, off
 * the caller's thread. Each report updates an entry and rewrites the whole file. Queries filter by
 * resolved flag and kind and return matches newest first through a callback on that executor
 * thread.
 */
package crash;

import android.util.Log;

import com.prilaren.crash.bean.AnrLog;
import com.prilaren.crash.bean.CrashLog;
import com.prilaren.crash.bean.ExceptionLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.files.AppContext;
import app.files.FileUtils;
import app.files.JsonUtils;
import typetoken.TypeToken;

public class CrashRecorder {

    private static CrashRecorder instance;
    /**
     * Orders by lastCrashTime descending: times 200 and 100 sort as 200, then 100.
     */
    private Comparator<CrashLog> crashTimeComparator = new Comparator<CrashLog>() {
        @Override
        public int compare(CrashLog o1, CrashLog o2) {
            return Long.compare(o2.lastCrashTime, o1.lastCrashTime);
        }
    };

    /**
     * Lazily creates the instance under the class lock, so concurrent first calls share one
     * instance and one file load.
     */
    public static synchronized CrashRecorder getInstance() {
        if (instance == null) {
            instance = new CrashRecorder();
        }

        return instance;
    }

    /**
     * crashLogs is changed only by tasks running on this one thread, so a query task never
     * iterates while an add is in progress.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Type 0 marks an exception entry and type 1 an ANR entry.
     */
    private List<CrashLog> crashLogs;

    private CrashRecorder() {
        // Runs on whichever thread first calls getInstance, so the file read happens on that
        // thread.
        crashLogs = loadRecords();
    }

    private synchronized CrashLog addAnrLog(String activityName, StackTraceElement[] stackTrace) {
        AnrLog anrLog = new AnrLog(activityName, stackTrace);

        CrashLog crash = null;
        for (CrashLog ele : crashLogs) {
            // An earlier ANR entry with an equal log is reused, so repeats of the same stall raise
            // one entry's count instead of adding rows.
            if (ele.type == 1 && ele.anr != null && ele.anr.equalsObj(anrLog)) {
                crash = ele;
                break;
            }
        }

        if (crash == null) {
            crash = new CrashLog();
            crash.anr = anrLog;
            crashLogs.add(crash);
        }

        crash.type = 1;
        crash.lastCrashTime = System.currentTimeMillis();
        crash.crashCount += 1;
        // An entry marked resolved returns to the unresolved list once it happens again.
        crash.resolved = false;

        return crash;
    }

    private synchronized CrashLog addExceptionLog(final Throwable e) {
        StackTraceElement[] stackTrace = e.getStackTrace();
        String excName = e.getClass().getCanonicalName();
        String msg = e.getMessage();
        // Null class names, as with anonymous exception classes, and null messages become empty
        // strings before the log is built and compared.
        ExceptionLog exceptionLog = new ExceptionLog(excName != null ? excName : "", msg != null ? msg : "", stackTrace);

        CrashLog crash = null;
        for (CrashLog ele : crashLogs) {
            if (ele.type == 0 && ele.exception != null && ele.exception.equalsObj(exceptionLog)) {
                crash = ele;
                break;
            }
        }

        if (crash == null) {
            crash = new CrashLog();
            crash.exception = exceptionLog;
            crashLogs.add(crash);
        }

        crash.type = 0;
        crash.lastCrashTime = System.currentTimeMillis();
        crash.crashCount += 1;
        crash.resolved = false;

        return crash;
    }

    private List<CrashLog> loadRecords() {
        try {
            // Any failure here, such as a missing context or unreadable JSON, reaches the catch
            // and yields an empty list, so recording starts with no history.
            File file = new File(AppContext.appContext.getFilesDir(), "debug_crash_record.json");
            if (file.exists()) {
                String json = FileUtils.readFileAsString(file.getPath());
                LinkedList<CrashLog> crashLogs = JsonUtils.fromJsonType(json, new TypeToken<LinkedList<CrashLog>>() {
                });

                // The parser may return null for the content; that becomes an empty list.
                return crashLogs != null ? crashLogs : new LinkedList<CrashLog>();
            } else {
                return new LinkedList<>();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return new LinkedList<>();
    }

    private synchronized boolean writeRecords() {
        try {
            // With no list there is nothing to write, and that counts as success.
            if (crashLogs == null) return true;
            File file = new File(AppContext.appContext.getFilesDir(), "debug_crash_record.json");
            // The whole list is serialized and the file is overwritten on each call. Any exception
            // makes the method return false.
            String json = JsonUtils.toJsonThrowing(crashLogs);

            return FileUtils.writeStringToFile(json, file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Queues a full rewrite behind any pending reports and only logs the result.
     */
    public void flush() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean rs = writeRecords();
                Log.i("CrashRecorder", "run: flush --> " + rs);
            }
        });
    }


    /**
     * The lock covers only the queueing. The filtering runs later on the executor thread, which is
     * also where onResult is called.
     */
    public synchronized void queryRecords(final ResultCallback<List<CrashLog>> callback, final boolean resolved, final boolean crashType) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<CrashLog> list = null;
                if (crashLogs == null) {
                    list = new ArrayList<>(1);
                } else {
                    list = new ArrayList<>();
                    // The result is a new list, but its elements are the same CrashLog objects
                    // held in memory. Changing one of them changes what later writes save.
                    for (CrashLog crash : crashLogs) {
                        // crashType为true时取异常记录，否则取ANR记录
                        if (crash.resolved == resolved && (crash.type == 0) == crashType) {
                            list.add(crash);
                        }
                    }
                    Collections.sort(list, crashTimeComparator);
                }

                if (callback != null) {
                    callback.onResult(list);
                }
            }
        });
    }

    public void reportAnr(final String activityName, final StackTraceElement[] stackTrace) {
        // A null stack trace returns at once, with nothing queued.
        if (stackTrace == null) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A null activity name is stored as an empty string, and the entry is updated
                // before the file is rewritten.
                addAnrLog(activityName != null ? activityName : "", stackTrace);
                boolean write = writeRecords();
                Log.i("CrashRecorder", "run: recordANR --> " + activityName + "  write --> " + write);
            }
        });
    }

    /**
     * The callback receives whether the file write succeeded, on the executor thread. A null
     * throwable returns at once and the callback is never called.
     */
    public void reportCrash(final Throwable throwable, final ResultCallback<Boolean> callback) {
        if (throwable == null) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {

                addExceptionLog(throwable);
                boolean write = writeRecords();
                Log.i("CrashRecorder", "run: recordCrash --> " + throwable.getClass().getSimpleName() + "  write --> " + write);
                if (callback != null) {
                    callback.onResult(write);
                }
            }
        });
    }


}
