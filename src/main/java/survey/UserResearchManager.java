/*
 * Singleton that decides whether to offer an in-app user survey, shows it and submits the answers.
 * init picks the survey definition source. In test mode, or when the CDN version differs from the
 * stored one, the definition is downloaded. Otherwise a previously selected survey is rebuilt from
 * files in the app storage dir. After a download, defaultListener applies a time window, a random
 * sample and an already-submitted check, then asks the survey service which content applies; a
 * matching content id marks the survey ready and notifies the caller's listener. showSurvey
 * launches UserResearchActivity when ready, and sendAnswer posts answers and records the sid as
 * submitted on success, with SharedPreferences holding the JSON version, the selected content id
 * and per-sid submission flags.
 */
package survey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.prilaren.userresearch.UserResearchActivity;
import com.prilaren.userresearch.data.model.CheckSurveyNeededRequest;
import com.prilaren.userresearch.data.model.CheckSurveyNeededResponse;
import com.prilaren.userresearch.data.model.SendSurveyAnsRequest;
import com.prilaren.userresearch.data.model.SendSurveyAnsResponse;
import com.prilaren.userresearch.data.model.SurveyContent;
import com.prilaren.userresearch.data.model.SurveyModel;
import com.prilaren.userresearch.data.model.SurveyOpenedTimesRequest;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import cdn.CdnManager;
import app.files.DeviceInfo;
import app.files.FileUtils;
import app.files.JsonUtils;
import app.files.KvStore;
import app.files.LogUtils;

public class UserResearchManager {
    /**
     * The lint warning is suppressed because the single static instance keeps the Context passed
     * to init, and no shown code clears it.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile UserResearchManager instance;

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null check inside the lock stops two threads that both saw null from creating two instances.
     */
    public static UserResearchManager getInstance() {
        if (instance == null) {
            synchronized (UserResearchManager.class) {
                if (instance == null) {
                    instance = new UserResearchManager();
                }
            }
        }
        return instance;
    }

    public interface ResultListener {
        void onResult(boolean isAbleToStartSurvey);
    }

    /**
     * surveySelected follows a known content id, while surveyReady also needs the time window and
     * submitted checks to pass; only surveyReady gates showSurvey.
     */
    private boolean surveyReady = false;//问卷已就绪(可用)
    private boolean suppressPrompt = false;
    private boolean hideEntry = false;
    /**
     * Never set in the shown code; when true it lets a survey pass the random sample in
     * defaultListener regardless of samplePro.
     */
    private boolean forceShow = false;
    private boolean surveySelected = false;//问卷已抽中(可以展示)

    /**
     * Last parsed check reply; its data supplies sid and cid for getSid, getCid and the
     * opened-times report, and launchSurveyActivity refuses to start while it is null.
     */
    private CheckSurveyNeededResponse checkSurveyResponse;
    private SendSurveyAnsResponse sendSurveyResponse;
    private SurveyModel surveyModel;

    /**
     * The caller's listener from init; it is only ever called with true when a survey becomes
     * ready, since init hands defaultListener to the download paths instead.
     */
    private ResultListener readyListener;
    private Consumer<Integer> statusListener;

    private boolean testMode = false;
    private OkHttpClient httpClient;
    private Context context;
    private SharedPreferences prefs;

    private String cacheDirPath;
    private String appKey;
    private String packageName;
    /**
     * Set on each showing; when true, sendAnswer clears the ready state at submit time, otherwise
     * showSurvey clears it at show time.
     */
    private boolean resetOnSubmit;
    private String serviceUrl;//问卷服务的地址
    private String testServiceUrl;//测试环境问卷json的地址

    /**
     * All three timeouts are 120 seconds, so a stalled request can hold off its callback that long
     * before onFailure runs.
     */
    private UserResearchManager() {
        httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Returns -1 until a check reply with data has been parsed, either from the network or from
     * the saved response file.
     */
    public int getSid() {
        if (checkSurveyResponse == null || checkSurveyResponse.data == null) {
            return -1;
        }
        return checkSurveyResponse.data.sid;
    }

    public int getCid() {
        if (checkSurveyResponse == null || checkSurveyResponse.data == null) {
            return -1;
        }
        return checkSurveyResponse.data.cid;
    }

    /**
     * Reads the survey definition rather than the check reply, so it can give a value while getSid
     * still returns -1; gives "-1" as text when no definition is loaded.
     */
    public String getSidString() {
        if (surveyModel == null) return "-1";
        return String.valueOf(surveyModel.sid);
    }

    /**
     * Must run before any other method, since the context, prefs and URLs are only set here. Both
     * routes report to defaultListener, and the given listener is kept for the later ready
     * notification.
     */
    public void init(Context c, String appKey, boolean testMode, ResultListener readyListener) {
        this.context = c;
        this.appKey = appKey;
        this.testMode = testMode;
        this.packageName = context.getPackageName();
        this.readyListener = readyListener;
        this.prefs = KvStore.getInstance().getSharedPreferences(context, "UserResearchManager", Context.MODE_PRIVATE);

        setServerUrls(testMode);

        if (testMode) {
            fetchSurveyJson(defaultListener);
        } else {
            loadSurveyJson(defaultListener);
        }
    }

    @NonNull
    private String getLocalJsonVersion() {
        // The version is the query part of the resolved CDN URL: for x.json?v=3 the last split
        // piece is v=3. With no '?' split yields one piece, so the whole URL serves as the
        // version.
        String url = CdnManager.getInstance().resolveUrl(true, "gzy/" + packageName + ".json");
        String[] split = url.split("\\?");
        if (split.length > 0) {
            return split[split.length - 1];
        }
        return "";
    }

    private void loadSurveyJson(@Nullable ResultListener readyListener) {
        String localJsonVersion = getLocalJsonVersion();
        // A match skips the network entirely; then, with no stored cid (-1), nothing further
        // happens and no survey is offered this session.
        if (TextUtils.isEmpty(localJsonVersion) || !localJsonVersion.equals(prefs.getString("localJsonVersion", ""))) {
            //json版本有变化，重新拉取
            fetchSurveyJson(readyListener);
        } else {
            LogUtils.logInfo("UserResearchData", "useLocalSurveyJson");
            int cid = prefs.getInt("surveyCid", -1);
            if (cid != -1) {//已选中问卷
                surveySelected = true;
                LogUtils.logInfo("UserResearchManager", "LocalSurveyJson cid available");
                // File reads run off the main thread; loadLocalSurvey then hands parsing and state
                // changes to the main thread.
                new Thread(this::loadLocalSurvey).start();
            }
        }
    }

    /**
     * Posts the survey id and locale codes to the check endpoint. It relies on surveyModel being
     * non-null, which defaultListener checks before calling.
     */
    private void checkSurveyNeeded() {
        CheckSurveyNeededRequest request = new CheckSurveyNeededRequest();
        request.sid = surveyModel.sid;
        request.rc = DeviceInfo.getRegionCode();
        request.lc = DeviceInfo.getLanguageCode();
        request.rc = DeviceInfo.getCountryCode();
        LogUtils.logInfo("UserResearchData", "rc:" + request.rc + " lc:" + request.lc);
        LogUtils.logInfo("UserResearchData", "local = " + Locale.getDefault());
        httpPost(serviceUrl + "ans/check", JsonUtils.toJson(request), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LogUtils.logInfo("UserResearchData", "check is survey needed failed");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() != null) {
                    LogUtils.logInfo("UserResearchData", " getSurveyJson response 222---curTime:" + System.currentTimeMillis());
                    final String responseStr = response.body().string();
                    // The reply is stored even when it turns out disabled or unmatched, so getSid
                    // and getCid reflect the latest reply.
                    checkSurveyResponse = JsonUtils.fromJson(responseStr, CheckSurveyNeededResponse.class);
                    if (checkSurveyResponse != null && checkSurveyResponse.data != null && surveyModel != null && surveyModel.svContents != null) {
                        LogUtils.logInfo("UserResearchData", " checkSurveyNeededResponse.data.enabled:" + checkSurveyResponse.data.enabled);
                        LogUtils.logInfo("UserResearchData", " checkSurveyNeededResponse.data.sid:" + checkSurveyResponse.data.sid);
                        LogUtils.logInfo("UserResearchData", " checkSurveyNeededResponse.data.cid:" + checkSurveyResponse.data.cid);
                        // Only result code 100 with enabled true goes on; any other reply leaves
                        // surveyReady false and the stored cid at -1, as defaultListener left it.
                        if (checkSurveyResponse.resultCode == 100) {
                            if (checkSurveyResponse.data.enabled) {

                                // The raw reply is saved so a later start with the same JSON
                                // version can rebuild checkSurveyResponse in applyLocalSurvey.
                                new Thread(() -> saveResponseFile(responseStr)).start();

                                // The server's cid must match a content in the loaded definition;
                                // if none does, nothing is marked selected and the listener is not
                                // called.
                                for (SurveyContent content : surveyModel.svContents) {
                                    if (checkSurveyResponse.data.cid == content.contentId) {
                                        surveySelected = true;
                                        surveyReady = true;
                                        saveSurveyCid(content.contentId);
                                        // Called on the OkHttp callback thread, not the main
                                        // thread.
                                        if (readyListener != null) readyListener.onResult(surveyReady);
                                        LogUtils.logInfo("UserResearchData", "isAbleToStartSurvey: true");
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            private void saveResponseFile(String responseStr) {
                FileUtils.writeStringToFile(responseStr, getResponseFilePath());
            }
        });
    }

    /**
     * Linear search by content id; null when no definition is loaded or no content matches.
     */
    public SurveyContent findContent(int cid) {
        if (surveyModel == null || surveyModel.svContents == null) return null;
        for (SurveyContent content : surveyModel.svContents) {
            if (cid == content.contentId) {
                return content;
            }
        }
        return null;
    }

    public boolean isSurveyReady() {
        return surveyReady;
    }

    public void notifyStatus(boolean opened) {
        if (statusListener != null) {
            //opened2，closed1
            statusListener.accept(opened ? 2 : 1);
        }
    }

    /**
     * With resetOnSubmit, the ready state and stored cid are cleared before the request is sent,
     * so the survey is not offered again whatever the request's outcome.
     */
    public void sendAnswer(SendSurveyAnsRequest request, UserResearchActivity.SubmitListener listener) {
        if (resetOnSubmit) {
            surveyReady = false;
            surveySelected = false;
            saveSurveyCid(-1);
        }
        // Callbacks run on an OkHttp thread; each outcome is posted to the main thread before the
        // listener is told.
        httpPost(serviceUrl + "ans/send", JsonUtils.toJson(request), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LogUtils.logInfo("UserResearchData", "send survey answer failed");
                runOnMainThread(() -> notifyFailure(listener));
            }


            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() != null) {
                    final String content = response.body().string();
                    sendSurveyResponse = JsonUtils.fromJson(content, SendSurveyAnsResponse.class);
                    if (sendSurveyResponse != null) {
                        // Success needs result code 100 and data equal to 1; any other parsed
                        // reply counts as rejected, and both rejected and failed report false to
                        // the listener.
                        if (sendSurveyResponse.resultCode == 100 && sendSurveyResponse.data == 1) {
                            // The key is the sid as text; defaultListener (outside test mode) and
                            // applyLocalSurvey read it to skip surveys already answered.
                            saveBoolean(Integer.toString(surveyModel.sid),true);//记录sid
                            runOnMainThread(() -> notifySuccess(listener));
                        } else {
                            runOnMainThread(() -> notifyRejected(listener));
                        }
                    } else {
                        runOnMainThread(() -> notifyFailure(listener));
                    }
                } else {
                    runOnMainThread(() -> notifyFailure(listener));
                }
            }

            private void notifyFailure(UserResearchActivity.SubmitListener l) {
                l.onSubmitResult(false);
            }

            private void notifySuccess(UserResearchActivity.SubmitListener l) {
                l.onSubmitResult(true);
            }

            private void notifyRejected(UserResearchActivity.SubmitListener l) {
                l.onSubmitResult(false);
            }
        });
    }

    public void setSuppressPrompt(boolean suppressPrompt) {
        this.suppressPrompt = suppressPrompt;
    }

    public void setHideEntry(boolean hideEntry) {
        this.hideEntry = hideEntry;
    }

    //上报问卷点开的次数
    public void reportOpenedTimes() {
        // Uses the sid and cid from the check reply, so both are -1 if none has been parsed; the
        // outcome is ignored apart from closing the response to release the connection.
        SurveyOpenedTimesRequest request = new SurveyOpenedTimesRequest();
        request.sid = getSid();
        request.cid = getCid();
        httpPost(serviceUrl + "ans/oc/m", JsonUtils.toJson(request), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                response.close();
            }
        });
    }


    /**
     * Unless a survey is ready, this only reports false to startListener. The Activity starts
     * UserResearchActivity for a result with request code 10034, so its onActivityResult receives
     * the outcome.
     */
    public void showSurvey(Activity context, boolean resetOnSubmit, @Nullable Consumer<Boolean> startListener, @Nullable Consumer<Integer> statusListener) {
        if (surveyReady) {
            this.resetOnSubmit = resetOnSubmit;//是否重置
            this.statusListener = statusListener;//展示状态
            if (!this.resetOnSubmit) {
                //本次弹出后，不再弹出该问卷
                surveyReady = false;
                surveySelected = false;
                saveSurveyCid(-1);
            }
            // The launch is posted to the main thread even when the caller is already on it, so
            // startListener is told after showSurvey returns.
            runOnMainThread(() -> launchSurveyActivity(startListener, context));
        } else {
            if (startListener != null) startListener.accept(false);
            LogUtils.logInfo("UserResearchData", "no survey available...");
        }
    }

    private void launchSurveyActivity(Consumer<Boolean> startListener, Activity context) {
        // Both the definition and the check reply must be present; if either is missing,
        // startListener gets false and nothing starts.
        if (surveyModel == null || checkSurveyResponse == null) {
            if (startListener != null) startListener.accept(false);
            return;
        }
        if (startListener != null) startListener.accept(true);
        Intent intent = new Intent(context, UserResearchActivity.class);
        context.startActivityForResult(intent, 10034);
    }

    /**
     * Creates a new Handler on the main Looper each time; tasks still run in posting order on the
     * main thread.
     */
    private void runOnMainThread(Runnable task) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(task);
    }

    /**
     * Receives the outcome of each definition download. It clears the stored cid first, so an
     * earlier selection does not survive a new download, and then goes on only if a model was
     * parsed.
     */
    private ResultListener defaultListener = new ResultListener() {
        @Override
        public void onResult(boolean isAbleToStartSurvey) {
            saveSurveyCid(-1);
            if (!isAbleToStartSurvey || surveyModel == null) return;
            long startTime = surveyModel.startTime;
            long endTime = surveyModel.endTime;

            long currentTimeMillis = System.currentTimeMillis();
            // nextInt(100) gives 0 to 99, so with samplePro 30 the values 0 to 29 pass, about a 30
            // percent chance per run; samplePro 0 never passes and 100 or more always does.
            int randomInt = new Random().nextInt(100);
            LogUtils.logInfo("UserResearchData", "randomInt: " + randomInt + " isAbleToStartSurvey: " + surveyReady);

            //问卷可以在开始前12小时到结束后12小时内出现
            if (testMode) {
                // 12 * 60 * 60 * 1000 is 43,200,000 ms; test mode leaves out the submitted flag,
                // so an answered survey can be checked again.
                if (currentTimeMillis > (startTime - 12 * 60 * 60 * 1000) &&
                        currentTimeMillis < (endTime + 12 * 60 * 60 * 1000) &&
                        (randomInt < surveyModel.samplePro || forceShow)) {
                    checkSurveyNeeded();
                }
            } else {
                // Outside test mode, a sid whose submitted flag is true is never checked again.
                if (!readBoolean(Integer.toString(surveyModel.sid),false) && currentTimeMillis > (startTime - 12 * 60 * 60 * 1000) &&
                        currentTimeMillis < (endTime + 12 * 60 * 60 * 1000) &&
                        (randomInt < surveyModel.samplePro || forceShow)) {
                    checkSurveyNeeded();
                }
            }
        }
    };

    /**
     * Runs on the worker thread started by loadSurveyJson.
     */
    private void loadLocalSurvey() {
        String surveyStr = FileUtils.readFileAsString(getSurveyFilePath());
        String responseStr = FileUtils.readFileAsString(getResponseFilePath());
        this.runOnMainThread(() -> applyLocalSurvey(surveyStr, responseStr));
    }

    /**
     * Rebuilds the state saved by the last matching check. The stored cid must still match a
     * content, and the time window and submitted flag are checked again, but no new random sample
     * is drawn. Failing those checks clears the stored cid so the next start also skips; if either
     * parse yields null, it returns without touching the stored cid.
     */
    private void applyLocalSurvey(String jsonStr, String responseStr) {
        surveyModel = JsonUtils.fromJson(jsonStr, SurveyModel.class);
        checkSurveyResponse = JsonUtils.fromJson(responseStr, CheckSurveyNeededResponse.class);//cid、sid
        int cid = prefs.getInt("surveyCid", -1);
        if (surveyModel == null || surveyModel.svContents == null || checkSurveyResponse == null) return;
        for (SurveyContent content : surveyModel.svContents) {
            if (cid == content.contentId) {//问卷已选中
                long currentTimeMillis = System.currentTimeMillis();
                if (!readBoolean(Integer.toString(surveyModel.sid),false) && currentTimeMillis > (surveyModel.startTime - 12 * 60 * 60 * 1000) && currentTimeMillis < (surveyModel.endTime + 12 * 60 * 60 * 1000)) {
                    surveyReady = true;
                    if (readyListener != null) readyListener.onResult(surveyReady);
                    LogUtils.logInfo("UserResearchManager", "isAbleToStartSurvey: true");
                } else {
                    saveSurveyCid(-1);
                }
                break;
            }
        }
    }

    private void saveLocalJsonVersion(String versionStr) {
        prefs.edit().putString("localJsonVersion", versionStr).apply();
    }

    /**
     * -1 means no content is selected, which loadSurveyJson and applyLocalSurvey test for.
     */
    private void saveSurveyCid(int cid) {
        prefs.edit().putInt("surveyCid", cid).apply();
    }

    /**
     * 获取存储提交状态(key是sid)
     */
    private boolean readBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key,defValue);
    }

    /**
     * 存储提交状态(key是sid)
     */
    private void saveBoolean(String key,boolean value) {
        prefs.edit().putBoolean(key,value).apply();
    }

    /**
     * Prefers the app's external files dir when storage is mounted, else the internal files dir.
     * The result is cached after the first call, and when both dirs are null it is an empty
     * string, so the paths start at /.userresearch.
     */
    private String getCacheDirPath() {
        if (cacheDirPath == null) {
            File parentDir = null;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                parentDir = context.getExternalFilesDir("");
            }
            if (parentDir == null) {
                parentDir = context.getFilesDir();
            }
            if (parentDir != null) {
                cacheDirPath = parentDir.getAbsolutePath();
            } else {
                cacheDirPath = "";
            }
        }
        return cacheDirPath;
    }

    private String getSurveyFilePath() {
        return getCacheDirPath() + "/.userresearch/survey.json";
    }

    private String getResponseFilePath() {
        return getCacheDirPath() + "/.userresearch/response.json";
    }

    /**
     * The failure path reports false; with a null body the listener is not told at all.
     */
    private void fetchSurveyJson(@Nullable ResultListener readyListener) {
        httpGet(getSurveyJsonUrl(), null, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LogUtils.logInfo("UserResearchData", "get survey json failed");
                if (readyListener != null) readyListener.onResult(false);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() != null) {
                    final String content = response.body().string();

                    LogUtils.logInfo("UserResearchData", "getSurveyJson response 11111---curTime:" + System.currentTimeMillis());

                    try {
                        surveyModel = JsonUtils.fromJson(content, SurveyModel.class);
                        // The file write and version save share one worker thread, so the version
                        // is recorded only after the definition file has been written.
                        new Thread(() -> saveSurveyFile(content)).start();
                        if (readyListener != null) readyListener.onResult(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (readyListener != null) readyListener.onResult(false);
                    }
                }
            }

            private void saveSurveyFile(String content) {
                FileUtils.writeStringToFile(content, getSurveyFilePath());
                // Stores the current CDN version, which loadSurveyJson compares on the next start.
                saveLocalJsonVersion(getLocalJsonVersion());
            }
        });
    }

    /**
     * Test mode builds the path from the test server base, the app key and the package; otherwise
     * the CDN resolves the same gzy path, which is also where getLocalJsonVersion reads the
     * version from.
     */
    private String getSurveyJsonUrl() {
        String surveyJsonURL;
        if (testMode) {
            surveyJsonURL = testServiceUrl + appKey + "/gzy/" + packageName + ".json";
        } else {
            surveyJsonURL = CdnManager.getInstance().resolveUrl(true, "gzy/" + packageName + ".json");
        }
        return surveyJsonURL;
    }

    /**
     * Both branches use the same service base; only the test JSON base differs.
     */
    private void setServerUrls(boolean isDebugNet) {
        if (isDebugNet) {
            this.serviceUrl = "https://survey.service.example/service/";
            this.testServiceUrl = "http://10.17.1.13/";
        } else {
            this.serviceUrl = "https://survey.service.example/service/";
            this.testServiceUrl = "http://10.17.2.97:8090/";
        }
    }

    /**
     * A '?' is added if absent and each param is appended as &key=value with the value UTF-8
     * encoded; for origin x.json and k mapped to "a b" this gives x.json?&k=a+b.
     */
    private void httpGet(String origin, Map<String, String> params, Callback callback) {
        StringBuilder urlBuilder = new StringBuilder(origin.contains("?") ? origin : origin + "?");
        if (params != null) {
            for (String key : params.keySet()) {
                try {
                    urlBuilder.append("&").append(key).append("=").append(URLEncoder.encode(params.get(key), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.toString());
        Request request = builder.get().build();
        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * Sends json as the body with a UTF-8 JSON content type; the call is queued, so the callback
     * runs later on an OkHttp thread.
     */
    private void httpPost(String url, String json, Callback callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        Request.Builder builder = new Request.Builder().url(url);
        Request request = builder.post(body).build();
        httpClient.newCall(request).enqueue(callback);
    }
}
