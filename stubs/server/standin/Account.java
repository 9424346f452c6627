package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The account side of the server stand-in (see StandInServer): pro cards and daily sign-in, phone
 * verification and the illegal-use record, reports and ban appeals, task feedback, the feedback chat and refund
 * requests, image-to-prompt and the assistant's prompt tools. Nothing is ever paid here: a purchase or VIP binding is refused unless
 * a test calls {@link #setPaid(boolean)} itself. No one is stopped and no appeal decided here but by a test's own call, as the
 * service's staff would ({@link #stop}, {@link #decideAppeal}).
 */
public final class Account {

    /** Free cards a sign-in gives, and how many sign-ins count. */
    static final int CHECK_IN_CARDS = 1;
    static final int CHECK_IN_MAX = 7;
    /** Illegal uses reported before the user is warned. */
    static final int ILLEGAL_LIMIT = 3;
    static final int NOT_PAID = -101;
    static final int NO_CARDS = -1001;
    /** The AI-profile cards' type; every other type is a pool of points. */
    static final String PROFILE = "profile_fusion";

    /** One user's cards and records. */
    static final class User {
        int free;
        int bought;
        int profileCards;
        long vipExpired;
        int checkIns;
        String checkInDay;
        boolean queried;
        String phone;
        int illegalUses;
        /** The end of the user's service stop: 0 none, -1 for good. */
        long stoppedUntil;
        Integer appealResult;
        final List<String> freeDays = new ArrayList<>();
        final List<JSONObject> messages = new ArrayList<>();
        final List<JSONObject> refunds = new ArrayList<>();
        int refundsSeen;
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final List<JSONObject> taskFeedback = new ArrayList<>();
    private final java.util.Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    private volatile boolean paid;
    private volatile boolean mobileVerify;
    private StandInServer server;

    /** Makes purchases succeed (a test's own call only). */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The compliance switch that has signed-in users verify a phone number (off unless a test turns it on). */
    public void setMobileVerify(boolean mobileVerify) {
        this.mobileVerify = mobileVerify;
    }

    /** Stops the user's service until a time (ms), for good with -1, or lifts the stop with 0 (a test's own call). */
    public void stop(String uid, long until) {
        user(uid).stoppedUntil = until;
    }

    /** Decides the user's appeal: the result the app is told next (2 refused; a test's own call). */
    public void decideAppeal(String uid, int result) {
        user(uid).appealResult = result;
    }

    /** The code last sent to a phone number by SMS. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The service's staff answer a user in the feedback chat; withRefund offers a refund with the answer. */
    public void staffReply(String uid, String content, boolean withRefund) throws Exception {
        List<JSONObject> all = user(uid).messages;
        synchronized (all) {
            all.add(new JSONObject().put("msgId", Long.parseLong(server.newId("0").substring(2))).put("type", 0)
                    .put("content", content).put("userMessage", false).put("withRefund", withRefund));
        }
    }

    /** The refund requests a user sent, as the service keeps them. */
    public List<JSONObject> refunds(String uid) {
        List<JSONObject> refunds = user(uid).refunds;
        synchronized (refunds) {
            return new ArrayList<>(refunds);
        }
    }

    /** The task feedback the app sent, first one first. */
    public List<JSONObject> taskFeedback() {
        synchronized (taskFeedback) {
            return new ArrayList<>(taskFeedback);
        }
    }

    User user(String uid) {
        return users.computeIfAbsent(uid == null ? "" : uid, key -> new User());
    }

    void install(StandInServer server) {
        this.server = server;
        String t = "/api/aigc/transaction/";
        server.on(t + "2.0/und/qc", request -> cards(user(request.json.optString("uid")), request.json.optString("cardType", "all")));
        server.on(t + "2.0/und/ac", request -> {
            User user = user(request.json.optString("uid"));
            String day = request.json.optInt("type") + "/" + request.json.optString("dateStr");
            boolean added = !user.freeDays.contains(day);
            if (added) {
                user.freeDays.add(day);
                user.free++;
            }
            return new JSONObject().put("success", added);
        });
        server.on(t + "2.0/und/consume", request -> {
            User user = user(request.json.optString("uid"));
            if (user.free > 0) {
                user.free--;
            } else if (user.bought > 0) {
                user.bought--;
            } else {
                throw new StandInServer.Failure(NO_CARDS, "NO CARDS");
            }
            return new JSONObject().put("daily", user.free).put("extra", user.bought).put("vip", 0)
                    .put("dailyMax", CHECK_IN_MAX).put("vipMax", 0);
        });
        StandInServer.Endpoint purchase = request -> {
            if (!paid) {
                throw new StandInServer.Failure(NOT_PAID, "NOT PAID");
            }
            User user = user(request.json.optString("uid"));
            if (PROFILE.equals(request.json.optString("cardType"))) {
                user.profileCards += Math.max(1, request.json.optInt("count", 1));
            } else {
                user.bought += Math.max(1, request.json.optInt("count", 1));
            }
            return cards(user, request.json.optString("cardType", "all"));
        };
        // WeChat sign-in: the code the WeChat app handed over, good once, for the WeChat user
        server.on("/wxpay/login", request -> {
            String code = request.json.optString("code");
            if (code.isEmpty() || !usedCodes.add(code)) {
                throw new StandInServer.Failure(40163, "CODE BEEN USED");
            }
            String id = server.newId("wx");
            return new JSONObject().put("unionid", id).put("openid", id).put("nickname", "WeChat " + id).put("sex", 0).put("headimgurl", "");
        });
        // a WeChat pay order: paid only when a test said so; points, profile cards or VIP time
        server.on("/wxpay/order", request -> {
            if (!paid) {
                throw new StandInServer.Failure(NOT_PAID, "NOT PAID");
            }
            User user = user(request.json.optString("uid"));
            String sku = request.json.optString("sku");
            java.util.regex.Matcher amount = java.util.regex.Pattern.compile("(points|procard)(\\d+)").matcher(sku);
            if (amount.find()) {
                if (amount.group(1).equals("points")) {
                    user.bought += Integer.parseInt(amount.group(2));
                } else {
                    user.profileCards += Integer.parseInt(amount.group(2));
                }
            } else {
                user.vipExpired = Math.max(user.vipExpired, System.currentTimeMillis()) + (sku.contains("year") ? 366L : 31L) * 24 * 3600_000L;
            }
            return new JSONObject().put("orderId", server.newId("order"));
        });
        server.on("/api/aigc/transaction/und/bc", purchase);
        server.on(t + "2.0/und/bp", purchase);
        StandInServer.Endpoint unpaid = request -> {
            if (!paid) {
                throw new StandInServer.Failure(NOT_PAID, "NOT PAID");
            }
            return new JSONObject();
        };
        server.on("/api/aigc/und-payaction/", unpaid);
        server.on("/api/aigc/und-app/checkinV2", request -> {
            User user = user(request.json.optString("uuid"));
            String day = request.json.optString("dateStr");
            if (!day.equals(user.checkInDay) && user.checkIns < CHECK_IN_MAX) {
                user.checkInDay = day;
                user.checkIns++;
                user.free += CHECK_IN_CARDS;
            }
            return cards(user, "all");
        });

        // compliance: phone verification by SMS code, the illegal-use record, configs
        String c = "/api/aigc/und-compliance/";
        server.on(c + "has_verify", request -> new JSONObject().put("hasVerify", user(request.json.optString("uid")).phone != null));
        server.on(c + "sms", request -> {
            String phone = request.json.optString("phone");
            boolean valid = phone.matches("\\d{11}");
            if (valid) {
                smsCodes.put(phone, String.format("%06d", Math.abs(phone.hashCode() ^ System.nanoTime()) % 1000000));
            }
            return new JSONObject().put("success", valid);
        });
        server.on(c + "sms/verify2", request -> {
            String phone = request.json.optString("phone");
            String code = smsCodes.get(phone);
            if (code == null || !code.equals(request.json.optString("code"))) {
                throw new StandInServer.Failure(-1005, "CODE ERROR");
            }
            smsCodes.remove(phone);
            user(request.json.optString("uid")).phone = phone;
            return new JSONObject().put("mobile", phone).put("verify", true);
        });
        // the carrier's one-click token can't be checked here
        server.on(c + "sms/verify", request -> {
            throw new StandInServer.Failure(-1005, "CODE ERROR");
        });
        server.on(c + "mobile/unbind", request -> {
            // done: the uid has no phone bound now, whether it had one or not (the app keeps a phone verified on false)
            user(request.json.optString("uid")).phone = null;
            return new JSONObject().put("unbind", true);
        });
        server.on(c + "q/disable_state", request -> illegalState(user(request.json.optString("uid"))));
        server.on(c + "illegal_stat/v2", request -> {
            User user = user(request.json.optString("uid"));
            user.illegalUses++;
            return illegalState(user);
        });
        // the switches per platform, as a JSON text under configJson (app.api.ApiRequests.queryCensorConfig)
        server.on(c + "censor_conf/v2", request -> new JSONObject().put("configJson", new JSONObject().put("android", new JSONObject()
                .put("illegalStat", true).put("mobileVerify", mobileVerify).put("gptModeration", true).put("GPTTranslate", true)
                .put("GPTExtend", 100).put("isAdetailier", true).put("implicitWatermark", true)).toString()));
        server.on(c + "img_detect_conf", request -> new JSONObject());
        server.on("/api/aigc/und-app/wm/config", request -> new JSONObject().put("aiFunPlay", 1));
        server.on("/api/aigc/und-app/flux/config", request -> new JSONObject().put("splitRatio", 0).put("grayStatus", false));
        server.on("/alvibex/p2p/cp/", request -> new JSONObject().put("forceClose", false));
        StandInServer.Endpoint channels = request -> new JSONObject().put("freeChannelDisabled", false).put("vipChannelDisabled", false);
        server.on("/api/aigc/2.0/und-textart/channel/state/", channels);
        server.on("/api/aigc/2.0/und-comfytextart/channel/state/", channels);
        server.on("/api/aigc/und-pic2text/channel/state", channels);
        server.on("/api/aigc/und-app/task-feedback", request -> {
            synchronized (taskFeedback) {
                taskFeedback.add(request.json);
            }
            // the app reads this answer as a String (app.api.ApiRequests.sendTaskFeedback): the feedback's id, quoted
            return JSONObject.quote(server.newId("feedback"));
        });
        for (String path : new String[] {"/api/aigc/und-textart/ct/report", "/api/aigc/und-search/count", "/api/aigc/img-detect/submit/result"}) {
            server.on(path, request -> new JSONObject());
        }

        // reports and ban appeals
        server.on("/api/aigc/report/c", request -> {
            JSONObject report = new JSONObject(request.json.toString());
            synchronized (reports) {
                report.put("id", reports.size() + 1).put("reportId", server.newId("report"))
                        .put("reportTime", System.currentTimeMillis()).put("auditStatus", 0);
                reports.add(report);
            }
            return new JSONObject().put("reportId", report.getString("reportId")).put("reportSuccess", true);
        });
        server.on("/api/aigc/report/list", request -> {
            JSONArray list = new JSONArray();
            synchronized (reports) {
                for (int i = reports.size() - 1; i >= 0; i--) {
                    JSONObject report = reports.get(i);
                    int lastId = request.json.optInt("lastId", 0);
                    if (report.optString("uid").equals(request.json.optString("uid")) && (lastId == 0 || report.getInt("id") < lastId)) {
                        list.put(report);
                    }
                }
            }
            return new JSONObject().put("reportInfos", list);
        });
        server.on("/api/aigc/report/q", request -> {
            JSONArray list = new JSONArray();
            synchronized (reports) {
                for (JSONObject report : reports) {
                    if (report.getString("reportId").equals(request.json.optString("reportId"))) {
                        list.put(report);
                    }
                }
            }
            return new JSONObject().put("reportInfos", list);
        });
        server.on("/api/aigc/und-ban-appeal/submit", request -> {
            user(request.json.optString("uid")).appealResult = 0;
            return new JSONObject().put("submitSuccess", true);
        });
        // -1: no appeal made (the app's own "none" state)
        server.on("/api/aigc/und-ban-appeal/result/q", request -> new JSONObject().put("appealResult",
                user(request.json.optString("uid")).appealResult == null ? -1 : user(request.json.optString("uid")).appealResult));

        // the feedback chat (messages are kept; staff answer only through a test's staffReply) and refund requests
        server.on("/feedback/connect", request -> new JSONObject().put("busy", false));
        server.on("/feedback/answer", request -> new JSONObject().put("busy", false));
        server.on("/feedback/messages", request -> {
            List<JSONObject> all = user(request.json.optString("uid")).messages;
            long offset = request.json.optLong("offset", 0);
            int size = request.json.optInt("size", 20);
            JSONArray page = new JSONArray();
            synchronized (all) {
                int end = all.size();
                while (offset > 0 && end > 0 && all.get(end - 1).getLong("msgId") >= offset) {
                    end--;
                }
                for (int i = Math.max(0, end - size); i < end; i++) {
                    page.put(all.get(i));
                }
            }
            return new JSONObject().put("messages", page);
        });
        server.on("/feedback/messages/new", request -> {
            List<JSONObject> all = user(request.json.optString("uid")).messages;
            JSONArray fresh = new JSONArray();
            synchronized (all) {
                for (JSONObject message : all) {
                    if (message.getLong("msgId") > request.json.optLong("after", 0)) {
                        fresh.put(message);
                    }
                }
            }
            return new JSONObject().put("messages", fresh);
        });
        server.on("/feedback/send", request -> {
            String content = request.json.optString("content").trim();
            if (content.isEmpty()) {
                throw new StandInServer.Failure(-102, "INVALID INPUT");
            }
            List<JSONObject> all = user(request.json.optString("uid")).messages;
            JSONObject message = new JSONObject().put("msgId", Long.parseLong(server.newId("0").substring(2)))
                    .put("type", 0).put("content", content).put("userMessage", true);
            synchronized (all) {
                all.add(message);
            }
            return new JSONObject().put("messages", new JSONArray().put(message));
        });
        server.on("/feedback/clear", request -> {
            List<JSONObject> all = user(request.json.optString("uid")).messages;
            synchronized (all) {
                all.clear();
            }
            return new JSONObject();
        });
        for (String path : new String[] {"/feedback/read", "/feedback/rate"}) {
            server.on(path, request -> new JSONObject());
        }
        server.on("/feedback/questions", request -> new JSONObject().put("reply", "").put("questions", new JSONArray()));
        server.on("/feedback/upload", request -> new JSONObject().put("imgUrl", server.putFile(server.newId("feedback") + ".png",
                request.files.isEmpty() ? new byte[0] : request.files.values().iterator().next())));
        server.on("/feedback/refund/submit", request -> {
            User user = user(request.json.optString("uid"));
            JSONObject refund = new JSONObject(request.json.toString()).put("progress", new JSONArray().put(new JSONObject()
                    .put("gmtCreate", System.currentTimeMillis()).put("progressStatus", 0).put("shortText", "submitted")
                    .put("detailText", request.json.optString("refundReason", ""))));
            synchronized (user.refunds) {
                user.refunds.add(refund);
            }
            return new JSONObject();
        });
        server.on("/feedback/refund/unread", request -> {
            User user = user(request.json.optString("uid"));
            return new JSONObject().put("count", user.refunds.size() - user.refundsSeen);
        });
        server.on("/feedback/refund/progress", request -> {
            User user = user(request.json.optString("uid"));
            synchronized (user.refunds) {
                user.refundsSeen = user.refunds.size();
                return new JSONObject().put("refundProgress", new JSONArray(user.refunds));
            }
        });
        server.on("/feedback/refund/reasons", request -> new JSONObject().put("reasons", new JSONArray()));

        // image to prompt: a caption from the uploaded picture's size and colour
        server.on("/api/aigc/und-pic2text/asubmitV2", request -> {
            byte[] image = server.file(request.json.optString("img", null));
            if (image == null) {
                throw new StandInServer.Failure(-102, "INVALID INPUT");
            }
            StandInServer.Task task = server.submit("pic2text", request.json, 0, 0, image);
            return new JSONObject().put("taskId", task.id).put("pos", 0);
        });
        server.on("/api/aigc/und-pic2text/stage", request -> {
            StandInServer.Task task = server.tasks().get(request.json.optString("taskId"));
            if (task == null) {
                throw new StandInServer.Failure(Endpoints.TASK_CANCELED, "TASK CANCELED");
            }
            task.polls.incrementAndGet();
            return new JSONObject().put("state", task.done() ? -1 : 1).put("pos", 0).put("sec", task.done() ? 0 : 1);
        });
        server.on("/api/aigc/und-pic2text/result", request -> {
            JSONObject results = new JSONObject();
            for (String id : request.json.optString("taskIds").split(",")) {
                StandInServer.Task task = server.tasks().get(id.trim());
                if (task != null && task.done()) {
                    results.put(id.trim(), new JSONObject().put("resultCode", StandInServer.OK).put("data", caption(task.input)));
                } else {
                    results.put(id.trim(), new JSONObject().put("resultCode", Endpoints.TASK_UN_FINISH));
                }
            }
            return new JSONObject().put("results", results);
        });

        // the assistant (its requests come DES-encoded): moderation, prompt extension, translation.
        // No language model here: nothing is flagged, a prompt comes back as the bare theme, and a text is
        // handed back as its own translation.
        server.on("/oai/moderation", request -> {
            JSONObject result = new JSONObject();
            JSONArray input = request.json.optJSONArray("input");
            for (int i = 0; input != null && i < input.length(); i++) {
                result.put(input.getString(i), false);
            }
            return new JSONObject().put("result", result);
        });
        server.on("/oai/und/promptextend/v2", request -> {
            // the app wraps the user's theme in an instruction template: the model's answer is a prompt
            // about the theme it names (the last {…}, else the last “…”), here the theme itself
            String prompt = request.json.optString("prompt").trim();
            int open = prompt.lastIndexOf('{'), close = prompt.lastIndexOf('}');
            if (open < 0 || close < open) {
                open = prompt.lastIndexOf('“', prompt.lastIndexOf('”'));
                close = prompt.lastIndexOf('”');
            }
            String theme = open >= 0 && close > open ? prompt.substring(open + 1, close).trim() : prompt;
            return new JSONObject().put("extendTextResult", theme);
        });
        StandInServer.Endpoint translate = request -> new JSONObject().put("original", request.json.optString("text"))
                .put("translateResult", request.json.optString("text"));
        server.on("/oai/translate", translate);
        server.on("/oai/qwen/translate", translate);
    }

    /** {cards: [{cardType, cardSource, count}], hasCheckIn, newUser, vipExpired, hasPhoneVerify, ...} */
    private JSONObject cards(User user, String cardType) throws Exception {
        JSONArray cards = new JSONArray();
        String type = "all".equals(cardType) ? "textart" : cardType;
        boolean profile = PROFILE.equals(type);
        cards.put(new JSONObject().put("cardType", type).put("cardSource", "free").put("count", profile ? 0 : user.free));
        cards.put(new JSONObject().put("cardType", type).put("cardSource", "buy").put("count", profile ? user.profileCards : user.bought));
        JSONObject answer = new JSONObject().put("cards", cards).put("hasCheckIn", user.checkInDay != null)
                .put("newUser", !user.queried).put("vipExpired", user.vipExpired).put("hasPhoneVerify", user.phone != null)
                .put("checkInProCardMaxNum", CHECK_IN_MAX).put("currentCheckInProCard", user.checkIns);
        user.queried = true;
        return answer;
    }

    private static JSONObject illegalState(User user) throws Exception {
        boolean disabled = user.stoppedUntil == -1 || user.stoppedUntil > System.currentTimeMillis();
        return new JSONObject().put("disable", disabled ? 1 : 0).put("disableExpire", disabled ? user.stoppedUntil : 0)
                .put("remainingTimes", Math.max(0, ILLEGAL_LIMIT - user.illegalUses)).put("reachThreshold", user.illegalUses >= ILLEGAL_LIMIT);
    }

    /** "a wide picture in dark red tones": the picture's shape, brightness and main hue. */
    static String caption(byte[] png) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        long r = 0, g = 0, b = 0;
        int step = Math.max(1, Math.max(image.getWidth(), image.getHeight()) / 64);
        int n = 0;
        for (int y = 0; y < image.getHeight(); y += step) {
            for (int x = 0; x < image.getWidth(); x += step) {
                int rgb = image.getRGB(x, y);
                r += rgb >> 16 & 0xff;
                g += rgb >> 8 & 0xff;
                b += rgb & 0xff;
                n++;
            }
        }
        float[] hsb = java.awt.Color.RGBtoHSB((int) (r / n), (int) (g / n), (int) (b / n), null);
        String[] hues = {"red", "orange", "yellow", "green", "cyan", "blue", "purple", "pink"};
        String hue = hsb[1] < 0.15f ? "grey" : hues[(int) (hsb[0] * hues.length) % hues.length];
        String shape = image.getWidth() > image.getHeight() ? "wide" : image.getWidth() < image.getHeight() ? "tall" : "square";
        String light = hsb[2] < 0.35f ? "dark " : hsb[2] > 0.75f ? "light " : "";
        return "a " + shape + " picture in " + light + hue + " tones";
    }
}
