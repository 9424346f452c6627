/*
 * Keeps a debug log of analytics events per app version, held in memory and persisted as two JSON
 * files in the app's files directory. init loads both files and starts a single worker thread, so
 * callers must call it before anything else. After init, every read or write of the lists runs as
 * a task on that thread, one at a time in submission order, and ResultCallback results arrive on
 * that thread. Each reported event updates a per-version catalogue. While recording is on, it also
 * appends a timestamped entry that is broadcast to a floating display. Automatic disk writes
 * happen at most once per ten-second window, besides explicit flush calls.
 */
package app.debug;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.prilaren.googleanalysis.debug.bean.EventRecord;
import com.prilaren.googleanalysis.debug.bean.VersionEvent;
import com.prilaren.googleanalysis.debug.bean.VersionRecord;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import typetoken.TypeToken;
import app.files.AppContext;
import app.files.FileUtils;
import app.files.JsonUtils;

public class DebugRecorder {
    /**
     * Tag for every Log.e line written by this class.
     */
    private static final String logTag = "b";

    /**
     * Lazy holder: the JVM creates the single instance the first time getInstance touches this
     * class, and class initialization is thread-safe, so no locking is needed.
     */
    private static final class InstanceHolder {
        public static DebugRecorder instance = new DebugRecorder();
    }

    // 记录所有记录
    private List<VersionRecord> versionRecords;
    // 事件记录
    private List<EventRecord> eventRecords;
    // 当前激活的所有事件
    private List<VersionEvent> versionEvents;
    // 当前记录的事件，之后的去重
    private Map<String, Boolean> seenEvents;
    // 工作线程，负责写文件和线程安全
    private ExecutorService executor;

    // 上次写磁盘的时间
    private long lastFlushTime;
    // 是否激活记录事件
    private volatile boolean recordingEnabled = false;
    // 是否初始化完成
    private volatile boolean initialized = false;
    // 是否存在悬浮窗服务
    private volatile boolean floatServiceEnabled = false;

    /**
     * Private, so getInstance is the only way to reach the recorder.
     */
    private DebugRecorder() {
    }

    public static DebugRecorder getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The guard means repeated calls load the files and create the executor only once; the loading
     * runs on the caller's thread, before the worker exists.
     */
    public synchronized void init() {
        if (initialized) {
            return;
        }

        versionRecords = loadVersionRecords();
        eventRecords = loadEventRecords();
        seenEvents = new LinkedHashMap<>();
        versionEvents = new LinkedList<>();
        // One thread means the tasks that touch the lists and the map never overlap.
        executor = Executors.newFixedThreadPool(1);
        // Set last, so a thread that sees it also finds the executor and lists in place; a second
        // init call waits on synchronized and then returns.
        initialized = true;
    }

    public boolean isRecordingEnabled() {
        return recordingEnabled;
    }

    public boolean isFloatServiceEnabled() {
        return floatServiceEnabled;
    }

    /**
     * Gates only the timestamped event log; addVersionEvent still runs while this is false.
     */
    public void setRecordingEnabled(boolean enabled) {
        recordingEnabled = enabled;
    }

    /**
     * Files the event under the fixed label old_version, in both the version catalogue and the
     * event log.
     */
    public void recordOldVersionEvent(String event) {
        addVersionEvent(event, "old_version");
        addEventRecord(event, "old_version");
    }

    /**
     * Each step queues its own task, so the catalogue update runs before the log entry for the
     * same call.
     */
    public void recordVersionEvent(String event, String version) {
        addVersionEvent(event, version);
        addEventRecord(event, version);
    }

    /**
     * The clearing broadcast goes out before the flag drops, because sendFloatBroadcast does
     * nothing once floatServiceEnabled is false.
     */
    public void setFloatServiceEnabled(boolean enabled) {
        if (!enabled) {
            sendFloatBroadcast("");
        }

        floatServiceEnabled = enabled;
    }

    /**
     * Removes only the first active event that equalsObj matches, on the worker thread; a null
     * event or a call before init is ignored.
     */
    public synchronized void removeEvent(final VersionEvent event) {
        if (event == null || !initialized) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (Iterator<VersionEvent> it = versionEvents.iterator(); it.hasNext(); ) {
                    VersionEvent e = it.next();
                    if (event.equalsObj(e)) {
                        it.remove();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Unlike removeEvent, drops every active event whose version matches; removing through the
     * iterator is what allows removal during the loop.
     */
    public synchronized void removeEventsByVersion(final String version) {
        if (version == null || !initialized) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (Iterator<VersionEvent> it = versionEvents.iterator(); it.hasNext(); ) {
                    VersionEvent e = it.next();
                    if (version.equals(e.version)) {
                        it.remove();
                    }
                }
            }
        });
    }

    /**
     * Reactivates only the first stored version record and queues its events as active. The
     * callback is held weakly, so it is skipped if its owner has been collected by the time the
     * task runs.
     */
    public void restoreActiveEvents(ResultCallback<Boolean> callback) {
        final WeakReference<ResultCallback<Boolean>> cb = new WeakReference<>(callback);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Index 0 depends on the list's current order; getVersionRecords sorts this same
                // list in place.
                if (versionRecords != null && versionRecords.size() > 0 && versionRecords.get(0).eventList != null) {
                    versionRecords.get(0).activeEvents(true);

                    // 将需要激活的事件，插入到当前执行队列中
                    DebugRecorder.getInstance().addEvents(versionRecords.get(0).eventList);
                }

                if (cb != null && cb.get() != null) {
                    cb.get().onResult(true);
                }
            }
        });
    }

    /**
     * Adds an event to the active set at most once, checked with equalsObj by a linear scan inside
     * the queued task.
     */
    public synchronized void addActiveEvent(final VersionEvent event) {
        if (event == null || !initialized) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 防止重复添加事件
                for (VersionEvent e : versionEvents) {
                    if (e.equalsObj(event)) {
                        return;
                    }
                }

                // 加入当前集合中表示生效
                versionEvents.add(event);
            }
        });
    }

    /**
     * The queued task calls addActiveEvent for each element, and each call queues another task, so
     * the events join the active list after this task ends, in list order.
     */
    public synchronized void addEvents(final List<VersionEvent> events) {
        if (events == null || !initialized) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 加入当前添加的事件
                for (VersionEvent e : events) {
                    addActiveEvent(e);
                }
            }
        });
    }

    /**
     * Guards on initialized, which init sets only once the executor and eventRecords exist.
     */
    public void clearRecords() {
        if (!initialized) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The log is emptied first; flush then queues its write behind this task, so the
                // emptied list is what reaches disk.
                eventRecords.clear();
                flush();
                sendFloatBroadcast("");
            }
        });
    }

    /**
     * Queues one task that writes the version file and then the event file; each result is logged,
     * and a failure in one does not stop the other.
     */
    public void flush() {
        if (executor == null) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ret = flushVersionRecords();
                Log.e(logTag, "run: flush version record --> " + ret);

                ret = flushEventRecords();
                Log.e(logTag, "run: flush event record --> " + ret);
            }
        });
    }

    /**
     * Hands back a reversed copy, so the newest appended entry comes first and the caller can
     * change it without touching the log; with no log it gets an empty list.
     */
    public void getEventRecords(final ResultCallback<List<EventRecord>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<EventRecord> ret = null;
                if (eventRecords != null) {
                    ret = new ArrayList<>(eventRecords);
                    Collections.reverse(ret);
                } else {
                    ret = new ArrayList<>(1);
                }

                if (callback != null) {
                    callback.onResult(ret);
                }
            }
        });
    }

    /**
     * Sorts the shared list in place and passes the callback that same list, not a copy.
     */
    public void getVersionRecords(final ResultCallback<List<VersionRecord>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (versionRecords != null) {
                    Collections.sort(versionRecords, versionComparator);
                }

                if (callback != null) {
                    callback.onResult(versionRecords);
                }
            }
        });
    }

    /**
     * With a non-empty keyword, builds new VersionRecord objects holding only events whose name
     * contains the keyword (case-sensitive String.contains); versions with no hit are left out.
     * Otherwise the full stored list is passed on unsorted.
     */
    public void searchEvents(final String keyword, final ResultCallback<List<VersionRecord>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<VersionRecord> ret = null;
                if (versionRecords != null && !TextUtils.isEmpty(keyword)) {
                    ret = new ArrayList<>();

                    for (VersionRecord vr : versionRecords) {
                        VersionRecord newRecord = null;
                        List<VersionEvent> eventList = vr.eventList;
                        if (eventList == null) {
                            continue;
                        }

                        for (VersionEvent event : eventList) {
                            if (TextUtils.isEmpty(event.event) || !event.event.contains(keyword)) {
                                continue;
                            }

                            // The record for a version is created on its first hit, so each
                            // version appears at most once in the result.
                            if (newRecord == null) {
                                newRecord = new VersionRecord();
                                newRecord.version = vr.version;
                                ret.add(newRecord);
                            }

                            newRecord.addEvent(event);
                        }
                    }

                    Collections.sort(ret, versionComparator);

                    if (callback != null) {
                        callback.onResult(ret);
                    }

                    return;
                }

                if (callback != null) {
                    callback.onResult(versionRecords);
                }
            }
        });
    }

    /**
     * Collects the stored records whose version equals a requested one, so a version requested
     * twice appears twice. A null or empty request list gets the full list unsorted.
     */
    public void getRecordsByVersions(final List<String> versions, final ResultCallback<List<VersionRecord>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<VersionRecord> ret = null;
                if (versionRecords != null && versions != null && versions.size() != 0) {
                    ret = new ArrayList<>();
                    for (String v : versions) {
                        for (VersionRecord vr : versionRecords) {
                            if (!TextUtils.isEmpty(v) && v.equals(vr.version)) {
                                ret.add(vr);
                            }
                        }
                    }

                    Collections.sort(ret, versionComparator);

                    if (callback != null) {
                        callback.onResult(ret);
                    }

                    return;
                }

                if (callback != null) {
                    callback.onResult(versionRecords);
                }
            }
        });
    }

    /**
     * Calls activeEvents(false) on every stored version record; the active list versionEvents is
     * not touched here.
     */
    public void deactivateAllEvents(final ResultCallback<Boolean> callback) {
        final WeakReference<ResultCallback<Boolean>> cb = new WeakReference<>(callback);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 停用事件
                if (versionRecords != null) {
                    for (VersionRecord vr : versionRecords) {
                        vr.activeEvents(false);
                    }
                }

                if (cb != null && cb.get() != null) {
                    cb.get().onResult(true);
                }
            }
        });
    }

    // ------------- private method -------------

    private synchronized boolean hasEvent(String version, String event) {
        // True when this version and name pair is in the active set; addEventRecord's task uses it
        // to decide whether deduplication applies.
        for (VersionEvent e : versionEvents) {
            if (version.equals(e.version) && event.equals(e.event)) {
                return true;
            }
        }

        return false;
    }

    private boolean shouldFlush() {
        long currentTime = System.currentTimeMillis();
        // 5 * 2000 ms is 10 000 ms. lastFlushTime starts at 0, so the first call flushes. E.g. a
        // last flush at 50 000 and now 60 001 gives 10 001 > 10 000, so it flushes; a gap of
        // exactly 10 000 does not.
        if (currentTime - lastFlushTime > 5 * 2000) {
            // Updated only when a flush is granted, so the window restarts from each flush.
            lastFlushTime = currentTime;
            return true;
        } else {
            return false;
        }
    }

    private synchronized boolean isDuplicate(String event) {
        // Before init there is no map, so nothing counts as a duplicate.
        if (seenEvents == null) {
            return false;
        }

        // Keyed by event name only: the first sighting is stored and passes, and every later one,
        // under any version, is a duplicate. No method here removes entries, so this holds for the
        // life of the instance.
        if (seenEvents.get(event) == null) {
            seenEvents.put(event, true);
            return false;
        } else {
            return true;
        }
    }

    private List<EventRecord> loadEventRecords() {
        try {
            // A missing file gives an empty list, and any read or parse exception is printed and
            // also gives an empty list, so init does not fail on a bad file.
            File eventRecord = new File(AppContext.appContext.getFilesDir(), "debug_event_record.json");
            if (!eventRecord.exists()) {
                return new LinkedList<>();
            }

            String eventJson = FileUtils.readFileAsString(eventRecord.getPath());
            return JsonUtils.fromJson(eventJson, new TypeToken<LinkedList<EventRecord>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
            return new LinkedList<>();
        }
    }

    private List<VersionRecord> loadVersionRecords() {
        try {
            // Same fallback as loadEventRecords: a missing file or any exception yields an empty
            // LinkedList.
            File versionRecord = new File(AppContext.appContext.getFilesDir(), "debug_version_record.json");
            if (!versionRecord.exists()) {
                return new LinkedList<>();
            }

            String versionJson = FileUtils.readFileAsString(versionRecord.getPath());
            return JsonUtils.fromJson(versionJson, new TypeToken<LinkedList<VersionRecord>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
            return new LinkedList<>();
        }
    }

    private void sendFloatBroadcast(String event) {
        // Sent only while the floating service flag is on and a context exists; the event name
        // travels in the display extra.
        if (!floatServiceEnabled || AppContext.appContext == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("action_float_service_op");
        intent.putExtra("display", event);

        AppContext.appContext.sendBroadcast(intent);
    }

    private boolean flushEventRecords() {
        try {
            // No list means nothing to write, which counts as success.
            if (eventRecords == null) {
                return true;
            }

            File eventRecord = new File(AppContext.appContext.getFilesDir(), "debug_event_record.json");
            // Rewrites the whole file with the full list each time.
            FileUtils.writeStringToFile(JsonUtils.toJsonThrowing(eventRecords), eventRecord.getPath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean flushVersionRecords() {
        try {
            if (versionRecords == null) {
                return true;
            }

            File versionRecord = new File(AppContext.appContext.getFilesDir(), "debug_version_record.json");
            FileUtils.writeStringToFile(JsonUtils.toJsonThrowing(versionRecords), versionRecord.getPath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 事件记录
    private void addEventRecord(final String event, final String version) {
        // An entry needs both init and recording switched on; an empty name or version is dropped
        // before any task is queued.
        if (!initialized || !recordingEnabled) {
            return;
        }

        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(event)) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // An event in the active set is logged every time; any other event is logged only
                // the first time its name appears. E.g. with login not active, the first login
                // call is logged and a second is skipped.
                if (!hasEvent(version, event)) {
                    // 去重
                    if (isDuplicate(event)) {
                        return;
                    }
                }

                EventRecord eventRecord = new EventRecord();
                eventRecord.event = event;
                eventRecord.version = version;
                eventRecord.recordTime = System.currentTimeMillis();

                eventRecords.add(eventRecord);

                sendFloatBroadcast(event);

                // 定期写入磁盘
                if (shouldFlush()) {
                    // flush only queues a task, so the write runs after this task finishes.
                    flush();
                }

                Log.e(logTag, "run: event record --> " + event + " " + version);
            }
        });
    }

    /**
     * Unlike addEventRecord, this does not check recordingEnabled, so the per-version catalogue
     * grows whenever events are reported after init.
     */
    private void addVersionEvent(final String event, final String version) {
        if (!initialized) {
            return;
        }

        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(event)) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                VersionRecord versionRecord = findOrCreateRecord(version);
                versionRecord.addEvent(event);

                // 定期写入磁盘
                if (shouldFlush()) {
                    flush();
                }

                Log.e(logTag, "run: version record --> " + event + " " + version);
            }
        });
    }

    /**
     * Linear scan by exact version string. An unknown version gets a new record appended at the
     * end, so the list stays in first-seen order until something sorts it.
     */
    private VersionRecord findOrCreateRecord(String version) {
        for (VersionRecord v : versionRecords) {
            if (!TextUtils.isEmpty(v.version) && v.version.equals(version)) {
                return v;
            }
        }

        VersionRecord versionRecord = new VersionRecord();
        versionRecord.version = version;
        versionRecords.add(versionRecord);
        return versionRecord;
    }

    /**
     * Orders records newest first by stripping non-digits and comparing the resulting digit
     * strings character by character, higher first; a record whose version yields no number goes
     * last.
     */
    private Comparator<VersionRecord> versionComparator = new Comparator<VersionRecord>() {
        private int parseVersionNumber(String ver) {
            int ret = -1;
            try {
                // Keeps only digits, e.g. 1.2.10 becomes 1210; no digits, a null version or a
                // value beyond int range leaves -1.
                ret = Integer.parseInt(ver.replaceAll("[^\\d]", ""));
            } catch (Exception e) {
            }
            return ret;
        }

        @Override
        public int compare(VersionRecord o1, VersionRecord o2) {
            int v1 = parseVersionNumber(o1.version);
            int v2 = parseVersionNumber(o2.version);

            // An unparsable o1 returns 1 before o2 is checked, so two unparsable records also
            // compare as 1.
            if (v1 < 0) {
                return 1;
            }

            if (v2 < 0) {
                return -1;
            }

            // E.g. 2.0.1 (201) against 1.9.9 (199): the first characters give '1' - '2' = -1, so
            // 2.0.1 sorts first.
            char[] vc1 = String.valueOf(v1).toCharArray();
            char[] vc2 = String.valueOf(v2).toCharArray();

            int min = Math.min(vc1.length, vc2.length);

            // 高到低的版本号排序（不完全正确，但是给个安全的逻辑就行了）
            for (int i = 0; i < min; ++i) {
                if (vc2[i] - vc1[i] != 0) {
                    return vc2[i] - vc1[i];
                }
            }

            // On an equal prefix the longer digit string sorts first: o1 = 1.2 (12) against o2 =
            // 1.2.0 (120) gives 3 - 2 = 1, so 1.2.0 comes before 1.2.
            return vc2.length - vc1.length;
        }
    };
}
