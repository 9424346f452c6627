/*
 * Turns app actions into backend calls. Most methods build or take a request object, serialize it
 * with JsonUtils and post it through postApi, postToHost or ApiClient.INSTANCE directly. The reply
 * body is parsed into a typed response and passed to a ResponseCallback together with a
 * ResponseBase status. Uploads pick a host from ServerConfig.pickUploadHost, go through uploadFile
 * or an ApiClient upload method, and private adapters reduce the parsed map to a file URL. Several
 * config lookups bypass ApiClient and read raw OkHttp responses from ApiHttpClient, while
 * postEncodedData encrypts the JSON and unwraps a ResponseBase envelope. The class keeps no state
 * of its own beyond a log tag; results arrive only through the callbacks.
 */
package app.api;

import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Consumer;

import app.billing2.BillingCatalog;
import app.callback2.ResultCallback;
import app.util.DesCipher;
import app.error.ErrorCode;
import app.error2.ApiError;
import app.files.JsonUtils;
import typetoken.TypeToken;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.noticeboard.GrayScaleNoticeBoardConfig;
import com.dranonix.art.generator.bean.procard.AddBillingProCardResponseV2;
import com.dranonix.art.generator.bean.procard.AddFreeCardResponse;
import com.dranonix.art.generator.bean.procard.CardType;
import com.dranonix.art.generator.bean.procard.ProCardInfo;
import com.dranonix.art.generator.bean.procard.QueryProCardResponse;
import com.dranonix.art.generator.bean.procard.QueryProCardResponseV2;
import com.dranonix.art.generator.bean.procard.SwitchChannelResponse;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.UserInfoStore;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.request.AddFreeCardRequest;
import com.dranonix.art.generator.http.request.AiProfileQueryTaskResultRequest;
import com.dranonix.art.generator.http.request.AiProfileSubmitTaskRequest;
import com.dranonix.art.generator.http.request.AiQrCodeGenRequest;
import com.dranonix.art.generator.http.request.ArtworkSearchGaRequest;
import com.dranonix.art.generator.http.request.AsyncAIDreamComfyUIRequest;
import com.dranonix.art.generator.http.request.AsyncAIDreamNewStyleRequest;
import com.dranonix.art.generator.http.request.AsyncAIDreamRequest;
import com.dranonix.art.generator.http.request.BanFeedbackQueryRequest;
import com.dranonix.art.generator.http.request.BanFeedbackTaskRequest;
import com.dranonix.art.generator.http.request.BatchAIDreamRequest;
import com.dranonix.art.generator.http.request.BindVipActionReq;
import com.dranonix.art.generator.http.request.BindVipActionRes;
import com.dranonix.art.generator.http.request.CancelAiProfileRequest;
import com.dranonix.art.generator.http.request.CancelBatchDreamRequest;
import com.dranonix.art.generator.http.request.CancelDreamComfyUIRequest;
import com.dranonix.art.generator.http.request.CancelDreamRequest;
import com.dranonix.art.generator.http.request.ConsumeCardRequest;
import com.dranonix.art.generator.http.request.DetectFeedbackTaskRequest;
import com.dranonix.art.generator.http.request.EnhanceTaskRequest;
import com.dranonix.art.generator.http.request.HasPhoneVerifyRequest;
import com.dranonix.art.generator.http.request.IllegalPromptInspectRequest;
import com.dranonix.art.generator.http.request.Image2TextTaskResultRequest;
import com.dranonix.art.generator.http.request.Image2TextTaskStageRequest;
import com.dranonix.art.generator.http.request.Image2TextTaskSubmitRequest;
import com.dranonix.art.generator.http.request.PhoneSMSVerify1Request;
import com.dranonix.art.generator.http.request.PhoneSMSVerify2Request;
import com.dranonix.art.generator.http.request.PromptAIRequest;
import com.dranonix.art.generator.http.request.PurchaseProCardRequest;
import com.dranonix.art.generator.http.request.QWenTranslateRequest;
import com.dranonix.art.generator.http.request.QueryDreamResultComfyUIRequest;
import com.dranonix.art.generator.http.request.QueryDreamResultRequest;
import com.dranonix.art.generator.http.request.QueryDreamStateComfyUIRequest;
import com.dranonix.art.generator.http.request.QueryDreamStateRequest;
import com.dranonix.art.generator.http.request.QueryEnhanceResultRequest;
import com.dranonix.art.generator.http.request.QueryIllegalStateRequest;
import com.dranonix.art.generator.http.request.QueryProCardRequest;
import com.dranonix.art.generator.http.request.RecordRefreshVipProcardReq;
import com.dranonix.art.generator.http.request.ReportQueryListRequest;
import com.dranonix.art.generator.http.request.ReportQueryStateRequest;
import com.dranonix.art.generator.http.request.ReportTaskRequest;
import com.dranonix.art.generator.http.request.ReportUploadZipRequest;
import com.dranonix.art.generator.http.request.SendPhoneSMSRequest;
import com.dranonix.art.generator.http.request.SendTaskFeedbackRequest;
import com.dranonix.art.generator.http.request.SignInRequest;
import com.dranonix.art.generator.http.request.SwitchChannelRequest;
import com.dranonix.art.generator.http.request.TaskConsumeTimeGaRequest;
import com.dranonix.art.generator.http.request.TranslateAIRequest;
import com.dranonix.art.generator.http.request.UnbindPhoneVerifyRequest;
import com.dranonix.art.generator.http.request.AlvibexP2PAsyncInferVo;
import com.dranonix.art.generator.http.request.UploadIllegalStateRequest;
import com.dranonix.art.generator.http.response.AICGWaterMaskConfig;
import com.dranonix.art.generator.http.response.AIQrCodeGenResponse;
import com.dranonix.art.generator.http.response.AiProfileQueryCardResponse;
import com.dranonix.art.generator.http.response.AiProfileQueryTaskResultResponse;
import com.dranonix.art.generator.http.response.AiProfileSubmitTaskResponse;
import com.dranonix.art.generator.http.response.AsyncAIDreamResponse;
import com.dranonix.art.generator.http.response.AsyncAIExpandMultiResponse;
import com.dranonix.art.generator.http.response.AsyncDreamComfyUIResponse;
import com.dranonix.art.generator.http.response.AsyncDreamNewStyleResponse;
import com.dranonix.art.generator.http.response.BanFeedBackQueryResponse;
import com.dranonix.art.generator.http.response.BanFeedBackTaskResponse;
import com.dranonix.art.generator.http.response.BatchAsyncAIDreamResponse;
import com.dranonix.art.generator.http.response.CancelBatchDreamResponse;
import com.dranonix.art.generator.http.response.CensorConfigResponse;
import com.dranonix.art.generator.http.response.DetectFeedbackTaskResponse;
import com.dranonix.art.generator.http.response.EnhanceResponse;
import com.dranonix.art.generator.http.response.FluxSwitchResponse;
import com.dranonix.art.generator.http.response.HasPhoneVerifyResponse;
import com.dranonix.art.generator.http.response.IllegalPromptInspectResponse;
import com.dranonix.art.generator.http.response.Image2TextTaskChannelStateResponse;
import com.dranonix.art.generator.http.response.Image2TextTaskResponse;
import com.dranonix.art.generator.http.response.Image2TextTaskStageResponse;
import com.dranonix.art.generator.http.response.Image2TextTaskSubmitResponse;
import com.dranonix.art.generator.http.response.ImageDetectConfig;
import com.dranonix.art.generator.http.response.NoticeBoardConfig;
import com.dranonix.art.generator.http.response.PhoneVerifyResponse;
import com.dranonix.art.generator.http.response.Pix2PixForceCloseResponse;
import com.dranonix.art.generator.http.response.PromptAIResponse;
import com.dranonix.art.generator.http.response.QWenTranslateResponse;
import com.dranonix.art.generator.http.response.QueryDreamResultResponse;
import com.dranonix.art.generator.http.response.QueryDreamStateResponse;
import com.dranonix.art.generator.http.response.QueryEnhanceResultResponse;
import com.dranonix.art.generator.http.response.QueryIllegalStateResponse;
import com.dranonix.art.generator.http.response.QueryServerStateResponse;
import com.dranonix.art.generator.http.response.ReportQueryListResponse;
import com.dranonix.art.generator.http.response.ReportQueryStateResponse;
import com.dranonix.art.generator.http.response.ReportTaskResponse;
import com.dranonix.art.generator.http.response.SendPhoneSMSResponse;
import com.dranonix.art.generator.http.response.TranslateAIResponse;
import com.dranonix.art.generator.http.response.UnbindPhoneVerifyResponse;
import com.dranonix.art.generator.http.response.UploadDomainResponse;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.utils.RegionUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Centralized HTTP request dispatcher — each method maps to a backend API endpoint.
 * Uses ApiClient and ApiHttpClient for HTTP transport, JsonUtils for serialization, and ServerConfig for hosts.
 */
public class ApiRequests {

    /**
     * Tag used for both Log and LoggerManager entries written by this class. It differs from the
     * class name, so logs must be searched by this string.
     */
    private static final String LOG_TAG = "ReqManagerV2";

    /** Binds a VIP purchase: goes through the server for some plans, else answers from the local VIP state. */
    public static void bindVip(BindVipActionReq req, ResponseCallback<BindVipActionRes> callback) {
        // A null request returns at once and the callback is never invoked, so a caller waiting on
        // it gets no answer at all.
        if (req == null) return;
        // Only plans C, Z and D from BillingCatalog are confirmed by the server. Any other plan
        // skips the network and answers from local state below.
        boolean serverAuth = BillingCatalog.isPlanC() || BillingCatalog.isPlanZ()
                || BillingCatalog.isPlanD();
        if (serverAuth) {
            // The endpoint is read from ServerConfig.bindReceiptPath rather than written as a
            // literal like most paths in this class.
            postApi(ServerConfig.bindReceiptPath, req, new TypeToken<BindVipActionRes>() {}, callback);
            return;
        }
        // Local answer: success is built from BillingProCardManager's current VIP flag alone, and
        // the synthesized response carries nothing but success set to true.
        if (BillingProCardManager.instance.isVipActive()) {
            BindVipActionRes res = new BindVipActionRes();
            res.success = true;
            callback.onResult(res, ResponseBase.SUCCESS);
        } else {
            // No active VIP gives a null result with BIND_VIP_ERROR_VIP_NOT_EXIST, which callers
            // can tell apart from the transport error codes that postApi reports.
            callback.onResult(null, ResponseBase.BIND_VIP_ERROR_VIP_NOT_EXIST);
        }
    }

    /** Upload a raw text art image; the chosen upload host is passed to the chooser first. */
    public static void uploadRawTextArtWithProgress(File imgFile,
                                             Consumer<String> uploadHostChooser, ResponseCallback<String> callback) {
        // The host is chosen once and then both reported and used, so the chooser always sees
        // exactly the host this upload is sent to.
        String host = ServerConfig.pickUploadHost();
        // The chooser is optional; uploadRawTextArt passes null here when no caller needs to know
        // the host.
        if (uploadHostChooser != null) uploadHostChooser.accept(host);
        // The reply is parsed as a string map, and onTextArtUpload reduces it to its fileUrl entry
        // or passes the failure status on.
        uploadFile(imgFile, host, "/api/aigc-oss/upload/tmp/raw/textart", new TypeToken<HashMap<String, String>>() {},
                (map, res) -> onTextArtUpload(callback, map, res));
    }

    /** Cancel a profile fusion task. */
    public static void cancelProfileFusion(String key, ResponseCallback<AiProfileQueryCardResponse> callback) {
        // A null or empty key returns silently without calling back, so no request is sent for a
        // task that has no key.
        if (TextUtils.isEmpty(key)) return;
        // The key is wrapped in a CancelAiProfileRequest, and the reply reuses the profile card
        // response type, which carries card data rather than a bare flag.
        CancelAiProfileRequest req = new CancelAiProfileRequest(key);
        postApi("/api/aigc/und-profile-fusion/cancel_v2", req, new TypeToken<AiProfileQueryCardResponse>() {}, callback);
    }

    /** Upload a raw text art image. */
    public static void uploadRawTextArt(File imgFile, ResponseCallback<String> callback) {
        // Delegates with a null chooser, so the upload host is picked but not reported to anyone.
        uploadRawTextArtWithProgress(imgFile, null, callback);
    }

    /** Cancel a dream task; ComfyUI tasks use their own endpoint.
     */
    public static void cancelDream(String key, AiDreamDraft draft, ResponseCallback<QueryProCardResponseV2> callback) {
        // A null draft returns without calling back. The draft decides which cancel endpoint
        // applies, so nothing can be sent without it.
        if (draft == null) return;
        // ComfyUI drafts are handed to cancelComfyDream entirely. That method has its own
        // empty-key check, so a ComfyUI cancel with an empty key also ends silently.
        if (draft.isComfyUITask()) {
            cancelComfyDream(key, callback);
            return;
        }
        CancelDreamRequest req = new CancelDreamRequest();
        // The current user's open id from WxLoginHelper goes with the key, and it is read at call
        // time rather than taken from the draft.
        req.uuid = WxLoginHelper.getInstance().getOpenId();
        req.key = key;
        // ver is set to 2 only when the draft is both a pix2pix draft and a pix2pix inpaint draft.
        // In every other case the field keeps whatever default the request class gives it.
        if (draft.isPix2PixDraft() && draft.isPix2PixInPaintDraft()) {
            req.ver = 2;
        }
        postApi("/api/aigc/2.0/und-textart/cancel", req, new TypeToken<QueryProCardResponseV2>() {}, callback);
    }

    /** Upload an image for pic2text.
     */
    public static void uploadPic2TextFile(File imgFile, ResponseCallback<String> callback) {
        String path = "/api/aigc-oss/upload/tmp/raw/pic2text";
        String host = ServerConfig.pickUploadHost();
        // Unlike the text art uploads, this calls ApiClient.uploadFile directly and parses the
        // reply itself instead of going through the private uploadFile helper.
        ApiClient.INSTANCE.uploadFile(host, path, imgFile, new ResultCallback() {
            @Override
            public void onError(ApiError error) {
                callback.onResult(null, new ResponseBase(error.getCode(), error.getErrMsg()));
            }

            @Override
            public void onSuccess(String body) {
                try {
                    // The body is parsed into a map of Object values. A null map or a non-string
                    // fileUrl throws, and because the catch takes any Exception, both become
                    // NORMAL_ERROR.
                    HashMap<String, Object> map = JsonUtils.fromJsonToken(body,
                            new TypeToken<HashMap<String, Object>>(){});
                    String fileUrl = (String) map.get("fileUrl");
                    // A reply without a fileUrl key still reports SUCCESS, with null as the URL,
                    // so callers must check the string as well as the status.
                    callback.onResult(fileUrl, ResponseBase.SUCCESS);
                } catch (Exception e) {
                    callback.onResult(null, new ResponseBase(ErrorCode.NORMAL_ERROR.getCode(), e.getMessage()));
                }
            }
        });
    }

    /** Cancel several dream tasks at once; keys are sent comma-separated.
     */
    public static void batchCancelDream(List<String> keys, ResponseCallback<CancelBatchDreamResponse> callback) {
        // A null or empty list returns without calling back, so no request is sent and the
        // callback stays silent.
        if (keys == null || keys.size() == 0) return;
        StringBuilder keyBuilder = new StringBuilder();
        // Every key is followed by a comma, which leaves one trailing comma to strip afterwards.
        for (int i=0;i<keys.size();i++) {
            keyBuilder.append(keys.get(i));
            keyBuilder.append(",");
        }
        String keyStr = keyBuilder.toString();
        // Strips that trailing comma. Keys ["a", "b"] build "a,b," and become "a,b", and a single
        // key "k" becomes "k". A lone empty-string key builds "," of length 1, which this check
        // leaves unchanged.
        if (keyStr.length() > 1) {
            keyStr = keyStr.substring(0, keyStr.length() - 1);
        }
        CancelBatchDreamRequest req = new CancelBatchDreamRequest(keyStr);
        postApi("/api/aigc/2.0/und-textart/batchCancel", req, new TypeToken<CancelBatchDreamResponse>() {}, callback);
    }

    /** Upload a text art zip; the chosen upload host is passed to the chooser first.
     */
    public static void uploadZipTextArtWithProgress(File zipFile,
                                             Consumer<String> uploadHostChooser, ResponseCallback<String> callback) {
        // Same host handling as uploadRawTextArtWithProgress: the host is picked once and shown to
        // the optional chooser before it is used.
        String host = ServerConfig.pickUploadHost();
        if (uploadHostChooser != null) uploadHostChooser.accept(host);
        // The zip goes to its own path, and onZipUpload extracts fileUrl in the same way the raw
        // text art adapter does.
        uploadFile(zipFile, host, "/api/aigc-oss/upload/tmp/zip/textart", new TypeToken<HashMap<String, String>>() {},
                (map, res) -> onZipUpload(callback, map, res));
    }

    /**
     * Cancels a ComfyUI dream by key on the comfytextart endpoint, and cancelDream routes ComfyUI
     * drafts here. A null or empty key returns without calling back.
     */
    public static void cancelComfyDream(String key, ResponseCallback<QueryProCardResponseV2> callback) {
        if (TextUtils.isEmpty(key)) return;
        CancelDreamComfyUIRequest req = new CancelDreamComfyUIRequest(key);
        postApi("/api/aigc/2.0/und-comfytextart/cancel", req, new TypeToken<QueryProCardResponseV2>() {}, callback);
    }

    /** Upload a violation report file.
     */
    public static void uploadViolationImage(ReportUploadZipRequest req, File file,
                                     ResponseCallback<List<String>> callback) {
        // Unlike the other uploads, this one sends metadata with the file. It passes the request's
        // appId, platform, locale and takId, the fixed labels "textart" and "aipainting", and null
        // as the last extra argument.
        String host = ServerConfig.pickUploadHost();
        ApiClient.INSTANCE.uploadFileWithInfo(host, "/api/aigc-oss/upload/image/violation", file,
                req.appId, req.platform, req.locale, req.takId,
                "textart", "aipainting", null, new ResultCallback() {
            @Override
            public void onError(ApiError error) {
                callback.onResult(null, new ResponseBase(error.getCode(), error.getErrMsg()));
            }

            @Override
            public void onSuccess(String body) {
                try {
                    // The reply is read as a map of Object values, and the URL list is taken from
                    // its fileUrls entry.
                    HashMap<String, Object> map = JsonUtils.fromJsonToken(body,
                            new TypeToken<HashMap<String, Object>>(){});
                    // fileUrls is cast without checks to List<String>. A missing key yields a null
                    // list that is still reported with SUCCESS.
                    List<String> urls = (List<String>) map.get("fileUrls");
                    callback.onResult(urls, ResponseBase.SUCCESS);
                } catch (IOException e) {
                    callback.onResult(null, new ResponseBase(ErrorCode.NORMAL_ERROR.getCode(), e.getMessage()));
                }
            }
        });
    }

    /** Query whether the phone is verified.
     */
    public static void hasPhoneVerify(HasPhoneVerifyRequest request,
                               ResponseCallback<HasPhoneVerifyResponse> callback) {
        // Plain JSON post to apiBaseUrl that returns the verification status typed as
        // HasPhoneVerifyResponse.
        postApi("/api/aigc/und-compliance/has_verify", request,
                new TypeToken<HasPhoneVerifyResponse>() {}, callback);
    }

    /** Post API. */
    public static <T> void postApi(String path, Object req, TypeToken<T> typeToken, ResponseCallback<T> callback) {
        // Every postApi call goes to ServerConfig.apiBaseUrl. Endpoints on another host need
        // postToHost, or postEncodedData for the aichat host.
        postToHost(ServerConfig.apiBaseUrl, path, req, typeToken, callback);
    }

    /** Post to host. */
    public static <T> void postToHost(String host, String path, Object req, TypeToken<T> typeToken, ResponseCallback<T> callback) {
        // The request is serialized once before dispatch. ApiClient.postAigc then sends it and
        // answers through exactly one of the two methods below.
        String reqJson = JsonUtils.toJson(req);
        ApiClient.INSTANCE.postAigc(host, path, reqJson, new ResultCallback() {
            @Override
            public void onError(ApiError error) {
                // callback may be null for fire-and-forget posts such as reportArtworkSearch and
                // reportTaskConsumeTime, so each use of it in this method is guarded.
                if (callback != null) {
                    callback.onResult(null, new ResponseBase(error.getCode(), error.getErrMsg()));
                }
            }

            @Override
            public void onSuccess(String body) {
                try {
                    // With a null typeToken the body is not parsed and the callback is not called,
                    // even on success. reportTaskConsumeTime passes null for both.
                    if (typeToken != null) {
                        T res = JsonUtils.fromJsonToken(body, typeToken);
                        if (callback != null) {
                            // Transport success here always reports ResponseBase.SUCCESS. Any
                            // status the server puts inside the body is only visible through
                            // fields of the parsed type T.
                            callback.onResult(res, ResponseBase.SUCCESS);
                        }
                    }
                } catch (IOException e) {
                    // Only a parse failure reported as IOException is turned into NORMAL_ERROR
                    // with the exception message.
                    if (callback != null) {
                        callback.onResult(null, new ResponseBase(ErrorCode.NORMAL_ERROR.getCode(), e.getMessage()));
                    }
                }
            }
        });
    }

    /** Upload with request. */
    public static <T> void uploadWithRequest(String host, String path, Object request,
                                              TypeToken<T> typeToken, ResponseCallback<T> callback) {
        String json = JsonUtils.toJson(request);
        // Same shape as postToHost, but the JSON goes through ApiClient.postUpload to an upload
        // host. Nothing is null-guarded here, so callback and typeToken must both be non-null.
        ApiClient.INSTANCE.postUpload(host, path, json, new ResultCallback() {
            @Override
            public void onError(ApiError error) {
                callback.onResult(null, new ResponseBase(error.getCode(), error.getErrMsg()));
            }

            @Override
            public void onSuccess(String body) {
                try {
                    // The whole body is parsed as T, for example AIQrCodeGenResponse when
                    // genQrCode calls this.
                    T res = JsonUtils.fromJsonToken(body, typeToken);
                    callback.onResult(res, ResponseBase.SUCCESS);
                } catch (IOException e) {
                    callback.onResult(null, new ResponseBase(ErrorCode.NORMAL_ERROR.getCode(), e.getMessage()));
                }
            }
        });
    }

    /** Check in.
     */
    public static void checkIn(int type, ProCardCallback callback) {
        // Check-in builds its request from just the type code and posts it straight through
        // ApiClient instead of postApi, because its callback has a different shape.
        SignInRequest request = new SignInRequest(type);
        String sendStr = JsonUtils.toJson(request);
        ApiClient.INSTANCE.postAigc(ServerConfig.apiBaseUrl, "/api/aigc/und-app/checkinV2", sendStr,
                new ResultCallback() {
                    @Override
                    public void onError(ApiError error) {
                        // ProCardCallback takes the code first and the data second. Transport
                        // errors pass the ApiError code with no response.
                        callback.onResult(error.getCode(), null);
                    }

                    @Override
                    public void onSuccess(String body) {
                        try {
                            // Parsed with the class-based fromJsonThrowing rather than a
                            // TypeToken; the result is the same QueryProCardResponseV2 type that
                            // the card queries use.
                            QueryProCardResponseV2 queryProCardResponseV2 = JsonUtils.fromJsonThrowing(body, QueryProCardResponseV2.class);
                            // Success is signalled with the literal code 100 together with the
                            // parsed response, while a parse failure sends NORMAL_ERROR's code
                            // with null.
                            callback.onResult(100, queryProCardResponseV2);
                        } catch (IOException e) {
                            callback.onResult(ErrorCode.NORMAL_ERROR.getCode(), null);
                        }
                    }
                });
    }

    /** Check illegal prompt.
     */
    public static void inspectIllegalPrompt(IllegalPromptInspectRequest request,
                                     ResponseCallback<IllegalPromptInspectResponse> callback) {
        // Goes through postEncodedData to ServerConfig.aichatHost, so the request is encrypted and
        // the reply must be a ResponseBase envelope whose data holds the inspection result.
        postEncodedData(ServerConfig.aichatHost, "/oai/moderation", request,
                new TypeToken<IllegalPromptInspectResponse>() {}, callback);
    }

    /** Turn the enhance submit result map into an EnhanceResponse.
      */
    private static void onEnhanceUpload(ResponseCallback<EnhanceResponse> callback, HashMap<String, Object> map, ResponseBase res) {
        // A null map means the postApi call already failed, so its ResponseBase is passed on
        // unchanged with null data.
        if (map == null) {
            callback.onResult(null, res);
            return;
        }
        try {
            EnhanceResponse response = new EnhanceResponse();
            // taskId is cast to String and waitSize to Integer. Any cast failure drops the whole
            // response, and the catch below reports null with the original res.
            response.taskId = (String) map.get("taskId");
            Integer waitSize = (Integer) map.get("waitSize");
            // An absent waitSize leaves the response field at its default, so only the task id is
            // guaranteed to be filled.
            if (waitSize != null) {
                response.waitSize = waitSize;
            }
            // res is postApi's ResponseBase.SUCCESS on this path, since a failed post takes the
            // null-map branch above.
            callback.onResult(response, res);
        } catch (Exception e) {
            callback.onResult(null, res);
        }
    }
    
    /** Enhance prompt.
     */
    public static void extendPrompt(String prompt, ResponseCallback<PromptAIResponse> callback) {
        PromptAIRequest request = new PromptAIRequest();
        request.prompt = prompt;
        // The platform field is 3 when RegionUtils.isOverseas() is true and 2 otherwise.
        // translateText and queryGrayScaleNoticeBoard use the same rule.
        request.platform = RegionUtils.isOverseas() ? 3 : 2;
        // Sent through postEncodedData, so PromptAIResponse is parsed from the envelope's data
        // field, not from the whole body.
        postEncodedData(ServerConfig.aichatHost, "/oai/und/promptextend/v2", request,
                new TypeToken<PromptAIResponse>() {}, callback);
    }

    /** Submit BC card purchase.
     */
    public static void purchaseBcCard(PurchaseProCardRequest request, ResponseCallback<AddBillingProCardResponseV2> callback) {
        CardType.CARD_TYPE_PROFILE.equals(request.cardType);
        // The purchase is posted unchanged to the bc transaction endpoint, and the reply is read
        // as AddBillingProCardResponseV2.
        postApi("/api/aigc/transaction/und/bc", request, new TypeToken<AddBillingProCardResponseV2>() {}, callback);
    }

    /** Submit BP card purchase.
     */
    public static void purchaseBpCard(PurchaseProCardRequest request, ResponseCallback<AddBillingProCardResponseV2> callback) {
        // The BP purchase uses the 2.0 transaction path, while the BC purchase above does not,
        // even though both share the same request and response types.
        postApi("/api/aigc/transaction/2.0/und/bp", request, new TypeToken<AddBillingProCardResponseV2>() {}, callback);
    }

    /** Generate a QR code image.
     */
    public static void genQrCode(AiQrCodeGenRequest request, ResponseCallback<AIQrCodeGenResponse> callback) {
        // The QR code request goes to an upload host as JSON through uploadWithRequest, not as a
        // multipart file.
        String upHost = ServerConfig.pickUploadHost();
        uploadWithRequest(upHost, "/api/aigc-oss/upload/gen/qrcode", request,
                new TypeToken<AIQrCodeGenResponse>(){}, callback);
    }
    /** Query watermark config.
     */
    public static void queryWaterMaskConfig(ResponseCallback<AICGWaterMaskConfig> callback) {
        // Transport errors are not reported: onError is empty, so on failure the callback is never
        // invoked.
        ApiClient.INSTANCE.getWithNonce(ServerConfig.apiBaseUrl, "/api/aigc/und-app/wm/config", new ResultCallback() {
            @Override
            public void onError(ApiError error) {
            }

            @Override
            public void onSuccess(String body) {
                try {
                    // The config is nested as a configJson value. It is read as a generic object,
                    // rendered with toString and parsed again into AICGWaterMaskConfig.
                    JSONObject jsonObject = new JSONObject(body);
                    Object configJson = jsonObject.get("configJson");
                    AICGWaterMaskConfig res = JsonUtils.fromJsonThrowing(configJson.toString(), AICGWaterMaskConfig.class);
                    // Success arrives with a null ResponseBase rather than SUCCESS, so the
                    // non-null result is the only success signal from this query.
                    callback.onResult(res, null);
                } catch (Exception e) {
                    // A missing configJson key, malformed JSON or a failed mapping all end here as
                    // NORMAL_ERROR carrying the exception message.
                    callback.onResult(null, new ResponseBase(ErrorCode.NORMAL_ERROR.getCode(), e.getMessage()));
                }
            }
        });
    }

    /** Query profile pro cards.
     */
    public static void queryProfileProCards(ResponseCallback<QueryProCardResponseV2> callback) {
        // A logged-out user returns silently without calling back, because the request needs the
        // open id as its uid.
        if (!WxLoginHelper.getInstance().isLoggedIn()) return;
        QueryProCardRequest request = new QueryProCardRequest();
        request.uid = WxLoginHelper.getInstance().getOpenId();
        // Profile cards share the qc endpoint with queryTextArtProCards; only the cardType field
        // tells the server which balance to return.
        request.cardType = CardType.CARD_TYPE_PROFILE;
        // Each query is logged at error level through LoggerManager, using the same message as the
        // text art card query.
        LoggerManager.getInstance().logError(LOG_TAG, "queryProCards");
        postApi("/api/aigc/transaction/2.0/und/qc", request, new TypeToken<QueryProCardResponseV2>() {}, callback);
    }

    /** Query censor config.
     */
    public static void queryCensorConfig(ResponseCallback<CensorConfigResponse> callback) {
        String path = "/api/aigc/und-compliance/censor_conf/v2";
        // Transport errors are only logged; the callback is not invoked on failure.
        ApiClient.INSTANCE.getWithNonce(ServerConfig.apiBaseUrl, path, new ResultCallback() {
            @Override
            public void onError(ApiError error) {
                Log.e(LOG_TAG, "onFailure: " + error.getErrMsg());
            }

            @Override
            public void onSuccess(String body) {
                // The full response body is logged at error level on every success.
                Log.e(LOG_TAG, "onSuccess: " + body);
                try {
                    // Two-level unwrap: body, then configJson parsed again as its own object, then
                    // the android section. Only that section is mapped to CensorConfigResponse.
                    JSONObject jsonObject = new JSONObject(body);
                    Object configJson = jsonObject.get("configJson");
                    jsonObject = new JSONObject(configJson.toString());
                    JSONObject androidJsonObject = jsonObject.getJSONObject("android");
                    CensorConfigResponse response = JsonUtils.fromJsonThrowing(androidJsonObject.toString(), CensorConfigResponse.class);
                    // A null mapping result produces no callback at all, while an exception
                    // produces NORMAL_ERROR; a successful result carries a null ResponseBase.
                    if (response != null) {
                        callback.onResult(response, null);
                    }
                } catch (Exception e) {
                    callback.onResult(null, new ResponseBase(ErrorCode.NORMAL_ERROR.getCode(), e.getMessage()));
                }
            }
        });
    }

    /** Query comfy channel state.
     */
    public static void queryComfyChannelState(String serverId, ResponseCallback<QueryServerStateResponse> callback) {
        // serverId is appended to the path unescaped; Java string concatenation turns a null id
        // into the literal segment "null".
        String path = "/api/aigc/2.0/und-comfytextart/channel/state/" + serverId;
        ApiClient.INSTANCE.getWithNonce(ServerConfig.apiBaseUrl, path, new ResultCallback() {
            @Override
            public void onError(ApiError error) {
                callback.onResult(null, new ResponseBase(error.getCode(), error.getErrMsg()));
            }

            @Override
            public void onSuccess(String body) {
                try {
                    // The channel state is parsed into QueryServerStateResponse, the same type the
                    // text art variant uses.
                    QueryServerStateResponse state = JsonUtils.fromJsonToken(body, new TypeToken<QueryServerStateResponse>(){});
                    callback.onResult(state, ResponseBase.SUCCESS);
                } catch (IOException e) {
                    callback.onResult(null, new ResponseBase(ErrorCode.NORMAL_ERROR.getCode(), e.getMessage()));
                }
            }
        });
    }

    /** Query text art pro cards.
     */
    public static void queryTextArtProCards(ResponseCallback<QueryProCardResponseV2> callback) {
        if (!WxLoginHelper.getInstance().isLoggedIn()) return;
        QueryProCardRequest request = new QueryProCardRequest();
        request.uid = WxLoginHelper.getInstance().getOpenId();
        // Same endpoint and flow as queryProfileProCards, differing only in CARD_TYPE_TEXTART; a
        // logged-out user again gets no callback.
        request.cardType = CardType.CARD_TYPE_TEXTART;
        LoggerManager.getInstance().logError(LOG_TAG, "queryProCards");
        postApi("/api/aigc/transaction/2.0/und/qc", request, new TypeToken<QueryProCardResponseV2>() {}, callback);
    }

    /** Query whether queue busy.
     */
    public static void queryQueueBusy(ResponseCallback<Boolean> callback) {
        ApiClient.INSTANCE.getWithNonce(ServerConfig.apiBaseUrl, "/api/aigc/und-picenhance/queue/state", new ResultCallback() {
            @Override
            public void onError(ApiError error) {
                callback.onResult(null, new ResponseBase(error.getCode(), error.getErrMsg()));
            }

            @Override
            public void onSuccess(String body) {
                // Reads data.isBusy from the body. A missing data object or isBusy key throws
                // JSONException, which yields ResponseBase.ERROR with null.
                Boolean isBusy = null;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    JSONObject json = jsonObject.getJSONObject("data");
                    isBusy = json.getBoolean("isBusy");
                    // A successful read reports the flag with a null ResponseBase rather than
                    // SUCCESS.
                    callback.onResult(isBusy, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onResult(null, ResponseBase.ERROR);
                }
            }
        });
    }

    /** Query enhance result.
     */
    public static void queryEnhanceResult(QueryEnhanceResultRequest request, ResponseCallback<QueryEnhanceResultResponse> callback) {
        // Enhance results come from the multiResult endpoint. The request object carries whatever
        // task ids the caller set on it.
        postApi("/api/aigc/und-picenhance/multiResult", request, new TypeToken<QueryEnhanceResultResponse>() {}, callback);
    }

    /** Query flux config.
     */
    public static void queryFluxConfig(ResponseCallback<FluxSwitchResponse> callback) {
        // Transport errors are only logged, with no callback. Success logs the full body and
        // reports SUCCESS, unlike the other config queries that pass null.
        ApiClient.INSTANCE.getWithNonce(ServerConfig.apiBaseUrl, "/api/aigc/und-app/flux/config", new ResultCallback() {
            @Override
            public void onError(ApiError error) {
                Log.e(LOG_TAG, "onFailure: " + error.getErrMsg());
            }

            @Override
            public void onSuccess(String body) {
                Log.e(LOG_TAG, "onSuccess: " + body);
                try {
                    // The whole body maps directly to FluxSwitchResponse, with no configJson or
                    // data unwrap.
                    FluxSwitchResponse response = JsonUtils.fromJsonThrowing(body, FluxSwitchResponse.class);
                    callback.onResult(response, ResponseBase.SUCCESS);
                } catch (Exception e) {
                    callback.onResult(null, new ResponseBase(ErrorCode.NORMAL_ERROR.getCode(), e.getMessage()));
                }
            }
        });
    }

    /** Query gray-scale notice board config. */
    public static void queryGrayScaleNoticeBoard(ResponseCallback<GrayScaleNoticeBoardConfig> callback) {
        boolean isOverseas = RegionUtils.isOverseas();
        // appSystem is 3 overseas and 2 otherwise. For an overseas user the path ends in
        // /alvibex/apiflag/v3/3 after noticeBoardUrl.
        int appSystem = isOverseas ? 3 : 2;
        String path = ServerConfig.noticeBoardUrl + "/alvibex/apiflag/v3/" + appSystem;
        // This bypasses ApiClient and handles the raw OkHttp response here. Network failure, a
        // non-2xx status and a missing body all end without a callback.
        ApiHttpClient.getInstance().get(path, null, 5000, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, java.io.IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // fastjson reads the envelope and returns the data field as text, which
                        // JsonUtils then maps to GrayScaleNoticeBoardConfig.
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(response.body().string());
                        String configMapsStr = jsonObject.getString("data");
                        GrayScaleNoticeBoardConfig config = JsonUtils.fromJsonToken(configMapsStr, new TypeToken<GrayScaleNoticeBoardConfig>() {});
                        // A null config gives no callback. Success passes a null ResponseBase.
                        if (config != null) {
                            callback.onResult(config, null);
                        }
                    }
                } catch (Exception e) {
                    // Any exception is only printed to the stack trace; the callback is not
                    // called.
                    e.printStackTrace();
                } finally {
                    // finally closes the response on every path, including parse failures, which
                    // releases its body.
                    response.close();
                }
            }
        });
    }

    /** Query illegal state.
     */
    public static void queryIllegalState(QueryIllegalStateRequest request, ResponseCallback<QueryIllegalStateResponse> callback) {
        // Queries the account's disable state. The same response type is returned by
        // uploadIllegalState.
        postApi("/api/aigc/und-compliance/q/disable_state", request, new TypeToken<QueryIllegalStateResponse>() {}, callback);
    }

    /** Query image detect config.
     */
    public static void queryImageDetectConfig(ResponseCallback<ImageDetectConfig> callback) {
        // Errors are logged only, with no callback. Success uses the same configJson-then-android
        // unwrap as queryCensorConfig.
        ApiClient.INSTANCE.getWithNonce(ServerConfig.apiBaseUrl, "/api/aigc/und-compliance/img_detect_conf", new ResultCallback() {
            @Override
            public void onError(ApiError error) {
                Log.e(LOG_TAG, "queryImageDetectConfig: " + error.getErrMsg());
            }

            @Override
            public void onSuccess(String body) {
                try {
                    Log.e(LOG_TAG, "queryImageDetectConfig: " + body);
                    JSONObject jsonObject = new JSONObject(body);
                    Object configJson = jsonObject.get("configJson");
                    jsonObject = new JSONObject(configJson.toString());
                    JSONObject androidJsonObject = jsonObject.getJSONObject("android");
                    ImageDetectConfig response = JsonUtils.fromJsonThrowing(androidJsonObject.toString(), ImageDetectConfig.class);
                    // Unlike queryCensorConfig, the result is passed on even if the mapping
                    // returns null, always with a null ResponseBase.
                    callback.onResult(response, null);
                } catch (Exception e) {
                    callback.onResult(null, new ResponseBase(ErrorCode.NORMAL_ERROR.getCode(), e.getMessage()));
                }
            }
        });
    }

    /** Add a free card.
      */
    public static void addFreeCard(AddFreeCardRequest request, ResponseCallback<AddFreeCardResponse> callback) {
        // Free cards go to the ac transaction endpoint, and the result comes back as
        // AddFreeCardResponse.
        postApi("/api/aigc/transaction/2.0/und/ac", request, new TypeToken<AddFreeCardResponse>() {}, callback);
    }

    /** Query notice board config.
     */
    public static void queryNoticeBoardConfig(int req, ResponseCallback<NoticeBoardConfig> callback) {
        // The integer board id is appended to the path; for example, req 5 ends the path in
        // /alvibex/v2/board/config/5.
        String path = ServerConfig.noticeBoardUrl + "/alvibex/v2/board/config/" + req;

        // Same raw OkHttp flow as the gray-scale board query: failure, a non-2xx status or an
        // empty body all end silently.
        ApiHttpClient.getInstance().get(path, null, 5000, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, java.io.IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(response.body().string());
                        String configMapsStr = jsonObject.getString("data");
                        // The data field holds a map from string keys to NoticeBoardConfig.Config
                        // entries. The endpoint returns only that map, so it is wrapped in a fresh
                        // NoticeBoardConfig.
                        HashMap<String, NoticeBoardConfig.Config> configMaps = JsonUtils.fromJsonToken(configMapsStr, new TypeToken<HashMap<String, NoticeBoardConfig.Config>>() {});
                        if (configMaps != null) {
                            NoticeBoardConfig config = new NoticeBoardConfig();
                            config.configMaps = configMaps;
                            callback.onResult(config, null);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are printed and swallowed, and the response is still closed in
                    // finally.
                    e.printStackTrace();
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Submit expand task.
     */
    public static void submitComfyExpandTask(AsyncAIDreamComfyUIRequest request, ResponseCallback<AsyncAIExpandMultiResponse> callback) {
        // The expand task reuses the ComfyUI request type but posts to the aiexpansion submit
        // path. The body is parsed as the multi-result expand response.
        String sendStr = JsonUtils.toJson(request);
        String path = "/api/aigc/2.0/und-comfytextart/aiexpansion/asubmit";
        ApiClient.INSTANCE.postAigc(ServerConfig.apiBaseUrl, path, sendStr,
                new ResultCallback() {
                    @Override
                    public void onError(ApiError error) {
                        callback.onResult(null, new ResponseBase(error.getCode(), error.getErrMsg()));
                    }

                    @Override
                    public void onSuccess(String body) {
                        try {
                            AsyncAIExpandMultiResponse res = JsonUtils.fromJsonToken(body, new TypeToken<AsyncAIExpandMultiResponse>(){});
                            callback.onResult(res, ResponseBase.SUCCESS);
                        } catch (IOException e) {
                            // Only a parse IOException becomes NORMAL_ERROR; transport errors
                            // carry the ApiError code and message.
                            callback.onResult(null, new ResponseBase(ErrorCode.NORMAL_ERROR.getCode(), e.getMessage()));
                        }
                    }
                });
    }

    /** Query pix2Pix force closed.
     */
    public static void queryPix2PixForceClose(ResponseCallback<Pix2PixForceCloseResponse> callback) {
        // The full URL is built from apiBaseUrl plus p2pCheckPath. It is fetched through
        // ApiHttpClient, skipping the ApiClient.getWithNonce route that the other apiBaseUrl
        // config queries use.
        String path = ServerConfig.apiBaseUrl + ServerConfig.p2pCheckPath;
        ApiHttpClient.getInstance().get(path, null, 5000, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, java.io.IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                // A callback happens only for a 2xx reply with a body and a non-null parse result.
                // Every other outcome, including exceptions, is swallowed silently.
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        Pix2PixForceCloseResponse res = JsonUtils.fromJsonThrowing(response.body().string(), Pix2PixForceCloseResponse.class);
                        if (res != null) {
                            callback.onResult(res, null);
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // Closed in finally so the body is released even when parsing fails.
                    response.close();
                }
            }
        });
    }

    /** Submit profile fusion task.
     */
    public static void submitProfileFusionTask(AiProfileSubmitTaskRequest request, ResponseCallback<AiProfileSubmitTaskResponse> callback) {
        String sendStr = JsonUtils.toJson(request);
        // The profile fusion submit is posted through ApiClient directly because the reply needs
        // the two-part mapping below.
        ApiClient.INSTANCE.postAigc(ServerConfig.apiBaseUrl, "/api/aigc/und-profile-fusion/asubmit/br", sendStr, new ResultCallback() {
            @Override
            public void onError(ApiError error) {
                callback.onResult(null, new ResponseBase(error.getCode(), error.getErrMsg()));
            }

            @Override
            public void onSuccess(String body) {
                try {
                    // The body is first read as a map of Object values; submitResults and procards
                    // are then pulled from it separately.
                    HashMap<String, Object> map = JsonUtils.fromJsonToken(body,
                            new TypeToken<HashMap<String, Object>>(){});
                    AiProfileSubmitTaskResponse res = new AiProfileSubmitTaskResponse();
                    // Values in an Object-typed map cannot be SubmitResult instances, so
                    // submitResults is re-serialized and parsed again as an ArrayList of
                    // SubmitResult.
                    List<AiProfileSubmitTaskResponse.SubmitResult> submitResults = (List<AiProfileSubmitTaskResponse.SubmitResult>) JsonUtils.fromJsonParametric(
                            JsonUtils.toJson(map.get("submitResults")), ArrayList.class, AiProfileSubmitTaskResponse.SubmitResult.class);
                    res.setSubmitResults(submitResults);
                    // procards goes through the same JSON round trip into
                    // AiProfileQueryCardResponse, so the response carries both the submit results
                    // and the updated card balance.
                    String json = JsonUtils.toJson(map.get("procards"));
                    AiProfileQueryCardResponse procards = JsonUtils.fromJsonThrowing(json, AiProfileQueryCardResponse.class);
                    res.setProcards(procards);
                    callback.onResult(res, ResponseBase.SUCCESS);
                } catch (IOException e) {
                    // Parse failures reported as IOException become NORMAL_ERROR with the
                    // exception message.
                    callback.onResult(null, new ResponseBase(ErrorCode.NORMAL_ERROR.getCode(), e.getMessage()));
                }
            }
        });
    }

    /** Query dream result.
     */
    public static void queryDreamResult(QueryDreamResultRequest request, ResponseCallback<QueryDreamResultResponse> callback) {
        // Dream results come from the textart multiResult endpoint. ComfyUI tasks use
        // queryComfyDreamResult instead, but both return QueryDreamResultResponse.
        postApi("/api/aigc/2.0/und-textart/multiResult", request, new TypeToken<QueryDreamResultResponse>() {}, callback);
    }

    /** Submit batch dream task.
     */
    public static void submitBatchDreamTask(BatchAIDreamRequest request, ResponseCallback<BatchAsyncAIDreamResponse> callback) {
        // The batch request is posted to the ainfer/br path, and the whole body maps to
        // BatchAsyncAIDreamResponse.
        String sendStr = JsonUtils.toJson(request);
        ApiClient.INSTANCE.postAigc(ServerConfig.apiBaseUrl, "/api/aigc/2.0/und-textart/ainfer/br",
                sendStr, new ResultCallback() {
                    @Override
                    public void onError(ApiError error) {
                        callback.onResult(null, new ResponseBase(error.getCode(), error.getErrMsg()));
                    }

                    @Override
                    public void onSuccess(String body) {
                        try {
                            BatchAsyncAIDreamResponse res = JsonUtils.fromJsonToken(body, new TypeToken<BatchAsyncAIDreamResponse>() {});
                            callback.onResult(res, ResponseBase.SUCCESS);
                        } catch (IOException e) {
                            callback.onResult(null, new ResponseBase(ErrorCode.NORMAL_ERROR.getCode(), e.getMessage()));
                        }
                    }
                });
    }

    /** Query comfy dream result.
     */
    public static void queryComfyDreamResult(QueryDreamResultComfyUIRequest request, ResponseCallback<QueryDreamResultResponse> callback) {
        // The ComfyUI counterpart of queryDreamResult, using its own request type and the
        // comfytextart path.
        postApi("/api/aigc/2.0/und-comfytextart/multiResult", request, new TypeToken<QueryDreamResultResponse>() {}, callback);
    }

    /** Consume ProCard.
     */
    public static void consumeProCard(ConsumeCardRequest request, ResponseCallback<ProCardInfo> callback) {
        // Consuming a card returns the updated ProCardInfo parsed directly from the body.
        postApi("/api/aigc/transaction/2.0/und/consume", request, new TypeToken<ProCardInfo>() {}, callback);
    }

    /** Query dream state.
     */
    public static void queryDreamState(String key, ResponseCallback<QueryDreamStateResponse> callback) {
        // Wraps the bare key in a request object; the stage endpoint reports the task's progress
        // as QueryDreamStateResponse.
        QueryDreamStateRequest req = new QueryDreamStateRequest();
        req.key = key;
        postApi("/api/aigc/2.0/und-textart/stage", req, new TypeToken<QueryDreamStateResponse>() {}, callback);
    }

    /** Query profile fusion result.
     */
    public static void queryProfileFusionResult(AiProfileQueryTaskResultRequest request, ResponseCallback<AiProfileQueryTaskResultResponse> callback) {
        // Results use the multiResult_v2 path, matching the cancel_v2 path used by
        // cancelProfileFusion.
        postApi("/api/aigc/und-profile-fusion/multiResult_v2", request, new TypeToken<AiProfileQueryTaskResultResponse>() {}, callback);
    }

    /** Query comfy dream state.
     */
    public static void queryComfyDreamState(String key, ResponseCallback<QueryDreamStateResponse> callback) {
        // Same response type as queryDreamState, but the key is sent in the ComfyUI request class
        // to the comfytextart stage path.
        QueryDreamStateComfyUIRequest req = new QueryDreamStateComfyUIRequest(key);
        postApi("/api/aigc/2.0/und-comfytextart/stage", req, new TypeToken<QueryDreamStateResponse>() {}, callback);
    }

    /** Query ban feedback.
     */
    public static void queryBanFeedback(BanFeedbackQueryRequest request, ResponseCallback<BanFeedBackQueryResponse> callback) {
        // Ban appeal results are queried with a caller-built request, and the reply is read as
        // BanFeedBackQueryResponse.
        postApi("/api/aigc/und-ban-appeal/result/q", request, new TypeToken<BanFeedBackQueryResponse>() {}, callback);
    }

    /** Query upload domain.
     */
    public static void queryUploadDomain(ResponseCallback<UploadDomainResponse> callback) {
        // Upload domains are fetched with getWithNonce. Transport errors are reported with the
        // ApiError code and message.
        ApiClient.INSTANCE.getWithNonce(ServerConfig.apiBaseUrl, "/api/aigc/basic/list/uploaddomain/v2", new ResultCallback() {
            @Override
            public void onError(ApiError error) {
                callback.onResult(null, new ResponseBase(error.getCode(), error.getErrMsg()));
            }

            @Override
            public void onSuccess(String body) {
                try {
                    // A non-null parse is reported with a null ResponseBase. A null parse or an
                    // IOException falls through to ResponseBase.ERROR below.
                    UploadDomainResponse res = JsonUtils.fromJsonThrowing(body, UploadDomainResponse.class);
                    if (res != null) {
                        callback.onResult(res, null);
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                callback.onResult(null, ResponseBase.ERROR);
            }
        });
    }

    /** Query report list.
     */
    public static void queryReportList(ReportQueryListRequest request, ResponseCallback<ReportQueryListResponse> callback) {
        // The report list uses the caller's request unchanged and parses the reply as
        // ReportQueryListResponse.
        postApi("/api/aigc/report/list", request, new TypeToken<ReportQueryListResponse>() {}, callback);
    }

    /** Query text art channel state.
     */
    public static void queryTextArtChannelState(int serverId, ResponseCallback<QueryServerStateResponse> callback) {
        // The integer server id is appended to the path; for example, 7 gives
        // /api/aigc/2.0/und-textart/channel/state/7.
        String path = "/api/aigc/2.0/und-textart/channel/state/" + serverId;
        ApiClient.INSTANCE.getWithNonce(ServerConfig.apiBaseUrl, path, new ResultCallback() {
            @Override
            public void onError(ApiError error) {
                callback.onResult(null, new ResponseBase(error.getCode(), error.getErrMsg()));
            }

            @Override
            public void onSuccess(String body) {
                try {
                    QueryServerStateResponse state = JsonUtils.fromJsonToken(body, new TypeToken<QueryServerStateResponse>(){});
                    callback.onResult(state, ResponseBase.SUCCESS);
                } catch (IOException e) {
                    callback.onResult(null, new ResponseBase(ErrorCode.NORMAL_ERROR.getCode(), e.getMessage()));
                }
            }
        });
    }

    /** Query report state.
     */
    public static void queryReportState(ReportQueryStateRequest request, ResponseCallback<ReportQueryStateResponse> callback) {
        // Looks up one report's state on the report q endpoint.
        postApi("/api/aigc/report/q", request, new TypeToken<ReportQueryStateResponse>() {}, callback);
    }

    /** Translate qWen.
     */
    public static void translateQWen(QWenTranslateRequest request, ResponseCallback<QWenTranslateResponse> callback) {
        // Sent through postEncodedData to the aichat host, so the translation is taken from the
        // envelope's data field.
        postEncodedData(ServerConfig.aichatHost, "/oai/qwen/translate", request,
                new TypeToken<QWenTranslateResponse>() {}, callback);
    }

    /** Submit ban feedback.
     */
    public static void submitBanFeedback(BanFeedbackTaskRequest request, ResponseCallback<BanFeedBackTaskResponse> callback) {
        // The ban appeal submit returns BanFeedBackTaskResponse, which is parsed directly from the
        // body.
        postApi("/api/aigc/und-ban-appeal/submit", request, new TypeToken<BanFeedBackTaskResponse>() {}, callback);
    }
    
    /** Record a VIP pro card refresh; the response is ignored.
     */
    public static void recordRefreshVipProcard(RecordRefreshVipProcardReq req) {
        // A null request returns without sending anything.
        if (req == null) return;
        String sendStr = JsonUtils.toJson(req);
        // The path comes from ServerConfig.payRecordPath. Both handlers are empty, so neither
        // success nor failure reaches the caller.
        ApiClient.INSTANCE.postAigc(ServerConfig.apiBaseUrl, ServerConfig.payRecordPath, sendStr,
                new ResultCallback() {
                    @Override
                    public void onError(ApiError error) {

                    }

                    @Override
                    public void onSuccess(String body) {

                    }
                });
    }

    /** Submit detect feedback.
     */
    public static void submitDetectFeedback(DetectFeedbackTaskRequest request, ResponseCallback<DetectFeedbackTaskResponse> callback) {
        // Detect feedback is posted to the img-detect result path and parsed as
        // DetectFeedbackTaskResponse.
        postApi("/api/aigc/img-detect/submit/result",
                request, new TypeToken<DetectFeedbackTaskResponse>() { }, callback);
    }

    /** Special AIChat post with "data" form param and encoded JSON body. */
    public static <T> void postEncodedData(String host, String path, Object request,
                                             TypeToken<T> typeToken, ResponseCallback<T> callback) {
        // The JSON is passed through DesCipher.encrypt before sending; this is the only send path
        // in the class that transforms the body.
        String json = JsonUtils.toJson(request);
        json = DesCipher.encrypt(json);
        // The encrypted text is the value of the single multipart field named data. The host,
        // path, field name, text and the number 10 are passed to ApiHttpClient.postMultipart.
        ApiHttpClient.getInstance().postMultipart(host, path, "data", json, 10,
                new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, java.io.IOException e) {
                        // A network failure reports null data with a null ResponseBase, so callers
                        // cannot read a code from res on this path.
                        callback.onResult(null, null);
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, okhttp3.Response response) throws java.io.IOException {
                        // ok marks the one path that already called back, so the fallback below
                        // does not answer a second time.
                        boolean ok = false;
                        ResponseBase res = null;
                        try {
                            // The body must be a ResponseBase envelope. Only when its
                            // isSuccessful() is true is the data payload re-serialized and parsed
                            // with typeToken, so T describes data, not the whole body.
                            if (response.isSuccessful() && response.body() != null) {
                                res = JsonUtils.fromJsonThrowing(response.body().string(), ResponseBase.class);
                                if (res != null && res.isSuccessful()) {
                                    T data = JsonUtils.fromJsonToken(JsonUtils.toJson(res.getData()), typeToken);
                                    // The envelope itself is passed as res, giving callers the
                                    // server's own status and message.
                                    callback.onResult(data, res);
                                    ok = true;
                                }
                            }
                        } catch (Exception e) {
                            // falls through to the failure callback below
                        } finally {
                            // Closed in finally before any fallback callback, on both success and
                            // failure.
                            response.close();
                        }

                        // Reached for a non-2xx reply, a missing body, an unreadable envelope, an
                        // unsuccessful status or any exception. That includes one thrown inside
                        // callback.onResult before ok is set. res is then null or the failed
                        // envelope.
                        if (!ok) {
                            callback.onResult(null, res);
                        }
                    }
                });
    }

    /** Submit text art dream task. */
    public static void submitTextArtDream(AsyncAIDreamRequest request, ResponseCallback<AsyncAIDreamResponse> callback) {
        // The text art task is posted through ApiClient directly, and the reply is mapped field by
        // field instead of by type.
        String sendStr = JsonUtils.toJson(request);
        ApiClient.INSTANCE.postAigc(ServerConfig.apiBaseUrl, "/api/aigc/2.0/und-textart/ainfer", sendStr,
                new ResultCallback() {
                    @Override
                    public void onError(ApiError error) {
                        callback.onResult(null, new ResponseBase(error.getCode(), error.getErrMsg()));
                    }

                    @Override
                    public void onSuccess(String body) {
                        try {
                            // The body is read into a generic map; key is cast to String and pos,
                            // sec and seed to Integer.
                            HashMap<String, Object> map = JsonUtils.fromJsonToken(body,
                                    new TypeToken<HashMap<String, Object>>(){});
                            AsyncAIDreamResponse res = new AsyncAIDreamResponse();
                            res.key = (String) map.get("key");
                            Integer pos = (Integer) map.get("pos");
                            // Each of pos, sec and seed is copied only when present, so a missing
                            // field keeps the response's default value.
                            if (pos != null) {
                                res.pos = pos;
                            }
                            Integer sec = (Integer) map.get("sec");
                            if (sec != null) {
                                res.sec = sec;
                            }
                            Integer seed = (Integer) map.get("seed");
                            if (seed != null) {
                                res.seed = seed;
                            }
                            callback.onResult(res, ResponseBase.SUCCESS);
                        } catch (IOException e) {
                            // Only IOException is mapped to NORMAL_ERROR with the exception
                            // message.
                            callback.onResult(null, new ResponseBase(ErrorCode.NORMAL_ERROR.getCode(), e.getMessage()));
                        }
                    }
                });
    }
    
    /** Send SMS verification.
     */
    public static void sendPhoneSms(SendPhoneSMSRequest request, ResponseCallback<SendPhoneSMSResponse> callback) {
        // The SMS send request is posted as built by the caller, and the reply is read as
        // SendPhoneSMSResponse.
        postApi("/api/aigc/und-compliance/sms", request, new TypeToken<SendPhoneSMSResponse>() {}, callback);
    }

    /** Submit dream.  */
    public static void submitComfyDream(AsyncAIDreamComfyUIRequest request,
                                    ResponseCallback<AsyncDreamComfyUIResponse> callback) {
        String body = JsonUtils.toJson(request);
        String path = "/api/aigc/2.0/und-comfytextart/asubmit";
        // The full request body is logged at error level before each ComfyUI submit.
        Log.e("qwe===", "asyncRequestDreamComfyUI: " + body);

        ApiClient.INSTANCE.postAigc(ServerConfig.apiBaseUrl, path, body,
                new ResultCallback() {
                    @Override
                    public void onError(ApiError error) {
                        callback.onResult(null, new ResponseBase(error.getCode(), error.getErrMsg()));
                    }

                    @Override
                    public void onSuccess(String body) {
                        try {
                            // Unlike submitTextArtDream, the whole body maps directly to
                            // AsyncDreamComfyUIResponse.
                            AsyncDreamComfyUIResponse res = JsonUtils.fromJsonToken(body,
                                    new TypeToken<AsyncDreamComfyUIResponse>() {});
                            callback.onResult(res, ResponseBase.SUCCESS);
                        } catch (IOException e) {
                            callback.onResult(null, new ResponseBase(ErrorCode.NORMAL_ERROR.getCode(), e.getMessage()));
                        }
                    }
                });
    }
    
    /** Verify SMS (captcha).  */
    public static void verifyPhoneSms(PhoneSMSVerify1Request request, ResponseCallback<PhoneVerifyResponse> callback) {
        // The first SMS verify step; verifyPhoneSms2 uses a different request type and path but
        // the same response type.
        postApi("/api/aigc/und-compliance/sms/verify", request, new TypeToken<PhoneVerifyResponse>() {}, callback);
    }

    /** Submit new-style dream.  */
    public static void submitNewStyleDream(AsyncAIDreamNewStyleRequest request,
                                       ResponseCallback<AsyncDreamNewStyleResponse> callback) {
        String body = JsonUtils.toJson(request);
        String path = "/api/aigc/2.0/und-textart/asubmit";
        // Like the ComfyUI submit, the request body is logged at error level before sending.
        Log.e("qwe===", "asyncRequestDreamNewStyle: " + body);

        ApiClient.INSTANCE.postAigc(ServerConfig.apiBaseUrl, path, body,
                new ResultCallback() {
                    @Override
                    public void onError(ApiError error) {
                        callback.onResult(null, new ResponseBase(error.getCode(), error.getErrMsg()));
                    }

                    @Override
                    public void onSuccess(String body) {
                        try {
                            // The whole body maps to AsyncDreamNewStyleResponse. This is a
                            // different path from the ainfer endpoint that submitTextArtDream
                            // uses.
                            AsyncDreamNewStyleResponse res = JsonUtils.fromJsonToken(body,
                                    new TypeToken<AsyncDreamNewStyleResponse>() {});
                            callback.onResult(res, ResponseBase.SUCCESS);
                        } catch (IOException e) {
                            callback.onResult(null, new ResponseBase(ErrorCode.NORMAL_ERROR.getCode(), e.getMessage()));
                        }
                    }
                });
    }
    
    /** Verify SMS v2.  */
    public static void verifyPhoneSms2(PhoneSMSVerify2Request request, ResponseCallback<PhoneVerifyResponse> callback) {
        postApi("/api/aigc/und-compliance/sms/verify2", request, new TypeToken<PhoneVerifyResponse>() {}, callback);
    }

    /** Submit enhance task.  */
    public static void submitEnhanceTask(EnhanceTaskRequest request, ResponseCallback<EnhanceResponse> callback) {
        // The request's toString is logged at error level before every enhance submit.
        LoggerManager.getInstance().logError(LOG_TAG, request.toString());
        // Posts expecting a generic map; onEnhanceUpload turns it into an EnhanceResponse with
        // taskId and an optional waitSize.
        postApi("/api/aigc/und-picenhance/asubmit", request,
                new TypeToken<HashMap<String, Object>>() {}, (map, res) -> onEnhanceUpload(callback, map, res));
    }

    /** Report artwork search count.  */
    public static void reportArtworkSearch(ArtworkSearchGaRequest request) {
        // Fire-and-forget: with a null callback, postToHost still parses the body as
        // QueryProCardResponse but reports it to no one.
        postApi("/api/aigc/und-search/count", request, new TypeToken<QueryProCardResponse>(){}, null);
    }

    /** Query pic2text channel state.  */
    public static void queryPic2TextChannelState(ResponseCallback<Image2TextTaskChannelStateResponse> callback) {
        // The pic2text channel state uses the same handling as queryUploadDomain. A non-null parse
        // is reported with a null ResponseBase, and failures are reported as ResponseBase.ERROR.
        ApiClient.INSTANCE.getWithNonce(ServerConfig.apiBaseUrl, "/api/aigc/und-pic2text/channel/state",
                new ResultCallback() {
                    @Override
                    public void onError(ApiError error) {
                        callback.onResult(null, new ResponseBase(error.getCode(), error.getErrMsg()));
                    }

                    @Override
                    public void onSuccess(String body) {
                        try {
                            Image2TextTaskChannelStateResponse res = JsonUtils.fromJsonThrowing(body,
                                    Image2TextTaskChannelStateResponse.class);
                            if (res != null) {
                                callback.onResult(res, null);
                                return;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        callback.onResult(null, ResponseBase.ERROR);
                    }
                });
    }

    /** Report task consume time GA.  */
    public static void reportTaskConsumeTime(TaskConsumeTimeGaRequest request) {
        Log.d(LOG_TAG, "sendTaskConsumeTimeGA: " + request);
        // A null typeToken and a null callback mean the body is never parsed and nothing is
        // reported either way.
        postApi("/api/aigc/und-textart/ct/report", request, null, null);
    }

    /** Query pic2text result.  */
    public static void queryPic2TextResult(Image2TextTaskResultRequest request, ResponseCallback<Image2TextTaskResponse> callback) {
        // Pic2text results come from the result endpoint and are read as Image2TextTaskResponse.
        postApi("/api/aigc/und-pic2text/result", request, new TypeToken<Image2TextTaskResponse>() {}, callback);
    }

    /** Switch channel. */
    public static void switchChannel(String taskId, Integer[] sceneIds,
                                ResponseCallback<SwitchChannelResponse> callback) {
        // A logged-out user returns silently without calling back, because the uid below needs the
        // open id.
        if (!WxLoginHelper.getInstance().isLoggedIn()) return;
        SwitchChannelRequest request = new SwitchChannelRequest();
        request.setSceneIdList(sceneIds);
        request.setUid(WxLoginHelper.getInstance().getOpenId());
        request.setTaskId(taskId);
        // The current VIP type code and the stored purchase history are read at call time and sent
        // with the scene ids and task id.
        request.setVipType(BillingProCardManager.instance.getVipTypeCode());
        request.setGpd(UserInfoStore.INSTANCE.getGpPurchaseHistory());
        // The path comes from ServerConfig.switchChannelPath rather than a literal.
        postApi(ServerConfig.switchChannelPath, request, new TypeToken<SwitchChannelResponse>() {}, callback);
    }

    /** Query pic2text stage.  */
    public static void queryPic2TextStage(Image2TextTaskStageRequest request, ResponseCallback<Image2TextTaskStageResponse> callback) {
        // Stage polling for pic2text tasks uses the caller's request as is.
        postApi("/api/aigc/und-pic2text/stage", request, new TypeToken<Image2TextTaskStageResponse>() {}, callback);
    }

    /** AI translate.  */
    public static void translateText(String text, ResponseCallback<TranslateAIResponse> callback) {
        TranslateAIRequest request = new TranslateAIRequest();
        request.text = text;
        // appId is the application's package name, read from App.appContext.
        request.appId = App.appContext.getPackageName();
        // The same platform rule as extendPrompt: 3 when overseas, 2 otherwise.
        request.platform = RegionUtils.isOverseas() ? 3 : 2;
        postEncodedData(ServerConfig.aichatHost, "/oai/translate", request,
                new TypeToken<TranslateAIResponse>() {}, callback);
    }

    /** Submit pic2text task V2.  */
    public static void submitPic2TextTask(Image2TextTaskSubmitRequest request, ResponseCallback<Image2TextTaskSubmitResponse> callback) {
        // The submit uses the asubmitV2 path; the reply maps to Image2TextTaskSubmitResponse.
        postApi("/api/aigc/und-pic2text/asubmitV2", request, new TypeToken<Image2TextTaskSubmitResponse>() {}, callback);
    }

    /** Unbind phone.  */
    public static void unbindPhone(UnbindPhoneVerifyRequest request, ResponseCallback<UnbindPhoneVerifyResponse> callback) {
        // Unbinding the phone returns UnbindPhoneVerifyResponse parsed directly from the body.
        postApi("/api/aigc/und-compliance/mobile/unbind", request, new TypeToken<UnbindPhoneVerifyResponse>() {}, callback);
    }

    /** Submit pix2Pix dream.  */
    public static void submitP2PDream(AlvibexP2PAsyncInferVo request, ResponseCallback<AsyncAIDreamResponse> callback) {
        // Posts to the same ainfer endpoint as submitTextArtDream with a different request type.
        // The reply is mapped field by field in exactly the same way.
        String sendStr = JsonUtils.toJson(request);
        ApiClient.INSTANCE.postAigc(ServerConfig.apiBaseUrl, "/api/aigc/2.0/und-textart/ainfer",
                sendStr, new ResultCallback() {
                    @Override
                    public void onError(ApiError error) {
                        callback.onResult(null, new ResponseBase(error.getCode(), error.getErrMsg()));
                    }

                    @Override
                    public void onSuccess(String body) {
                        try {
                            HashMap<String, Object> map = JsonUtils.fromJsonToken(body,
                                    new TypeToken<HashMap<String, Object>>(){});
                            AsyncAIDreamResponse res = new AsyncAIDreamResponse();
                            // key is cast to String. pos, sec and seed are copied only when
                            // present as Integer values.
                            res.key = (String) map.get("key");
                            Integer pos = (Integer) map.get("pos");
                            if (pos != null) {
                                res.pos = pos;
                            }
                            Integer sec = (Integer) map.get("sec");
                            if (sec != null) {
                                res.sec = sec;
                            }
                            Integer seed = (Integer) map.get("seed");
                            if (seed != null) {
                                res.seed = seed;
                            }
                            callback.onResult(res, ResponseBase.SUCCESS);
                        } catch (IOException e) {
                            callback.onResult(null, new ResponseBase(ErrorCode.NORMAL_ERROR.getCode(), e.getMessage()));
                        }
                    }
                });
    }

    /**
     * Shared multipart upload helper. It parses the body with typeToken and reports SUCCESS, or
     * maps ApiError and parse IOException to a ResponseBase. The raw, zip and profile fusion
     * uploads call it with a string-map token.
     */
    private static <T> void uploadFile(File file, String host, String path,
                                       TypeToken<T> typeToken, ResponseCallback<T> callback) {
        ApiClient.INSTANCE.uploadFile(host, path, file, new ResultCallback() {
            @Override
            public void onError(ApiError error) {
                callback.onResult(null, new ResponseBase(error.getCode(), error.getErrMsg()));
            }

            @Override
            public void onSuccess(String body) {
                try {
                    T data = JsonUtils.fromJsonToken(body, typeToken);
                    callback.onResult(data, ResponseBase.SUCCESS);
                } catch (IOException e) {
                    callback.onResult(null, new ResponseBase(ErrorCode.NORMAL_ERROR.getCode(), e.getMessage()));
                }
            }
        });
    }

    /**
     * Reports fileUrl only when the map is non-null and res.isSuccessful(); otherwise it passes
     * null with the helper's status. A map without fileUrl still reports SUCCESS with a null URL.
     */
    private static void onTextArtUpload(ResponseCallback<String> callback, HashMap<String, String> map, ResponseBase res) {
        if (map != null && res.isSuccessful()) {
            callback.onResult(map.get("fileUrl"), ResponseBase.SUCCESS);
        } else {
            callback.onResult(null, res);
        }
    }

    /**
     * Same outcome as onTextArtUpload, written with an early return: a URL with SUCCESS, or null
     * with the failing status.
     */
    private static void onZipUpload(ResponseCallback<String> callback, HashMap<String, String> map, ResponseBase res) {
        String fileUrl = null;
        if (map != null && res.isSuccessful()) {
            fileUrl = map.get("fileUrl");
            callback.onResult(fileUrl, ResponseBase.SUCCESS);
            return;
        }
        callback.onResult(null, res);
    }

    /**
     * Same map-to-URL rule as the other upload adapters, used only by uploadProfileFusionRaw.
     */
    private static void onProfileFusionUpload(ResponseCallback<String> callback, HashMap<String, String> map, ResponseBase res) {
        String fileUrl = null;
        if (map != null && res.isSuccessful()) {
            fileUrl = map.get("fileUrl");
            callback.onResult(fileUrl, ResponseBase.SUCCESS);
        } else {
            callback.onResult(null, res);
        }
    }

    /** Report task. */
    public static void reportTask(ReportTaskRequest request, ResponseCallback<ReportTaskResponse> callback) {
        // Creates a report on the report c endpoint and reads ReportTaskResponse from the reply.
        postApi("/api/aigc/report/c", request, new TypeToken<ReportTaskResponse>() {}, callback);
    }

    /** Upload a raw profile fusion image. */
    public static void uploadProfileFusionRaw(File file, ResponseCallback<String> callback) {
        String path = "/api/aigc-oss/upload/tmp/raw/profile-fusion";
        // The upload host is picked per call and never reported, since this method takes no
        // chooser.
        uploadFile(file, ServerConfig.pickUploadHost(), path, new TypeToken<HashMap<String, String>>() {},
                (map, res) -> {
                    onProfileFusionUpload(callback, map, res);
                });
    }

    /** Send task feedback. */
    public static void sendTaskFeedback(SendTaskFeedbackRequest request, ResponseCallback<String> callback) {
        // The reply is parsed with a String token, so the body must be valid JSON for a string
        // value, or the parse fails with NORMAL_ERROR.
        postApi("/api/aigc/und-app/task-feedback", request, new TypeToken<String>() {}, callback);
    }

    /** Upload the illegal state. */
    public static void uploadIllegalState(UploadIllegalStateRequest request,
                                          ResponseCallback<QueryIllegalStateResponse> callback) {
        // Uploads illegal state with the v2 path and returns the same response type as
        // queryIllegalState.
        postApi("/api/aigc/und-compliance/illegal_stat/v2", request, new TypeToken<QueryIllegalStateResponse>() {}, callback);
    }

    /**
     * data is null on every failure. res varies by method: ResponseBase.SUCCESS, a status built
     * from ApiError or NORMAL_ERROR, ResponseBase.ERROR, a server envelope, or null. Several
     * config queries pass null on success, and postEncodedData passes null on network failure.
     */
    public interface ResponseCallback<T> {
        void onResult(T data, ResponseBase res);
    }
}
