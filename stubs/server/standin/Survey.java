package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the user-research service (survey.UserResearchManager) and its survey config on the
 * CDN ({@code <cdn>/<app>/gzy/<package>.json}): one survey, open from a day ago for thirty days and
 * offered to every user (sample 100%), with one content. The service answers whether a user gets the
 * survey asked for (ans/check: its content when the id is this survey's), counts openings (ans/oc/m)
 * and keeps the answers sent to this survey's content (ans/send), refusing others. Its answers are
 * the service's own JSON, {resultCode, data}, not the API gateway's envelope.
 */
public final class Survey {

    static final int SID = 7;
    static final int CID = 71;

    private final List<JSONObject> answers = new ArrayList<>();
    private int opened;

    /** The answers sent, first one first. */
    public synchronized List<JSONObject> answers() {
        return new ArrayList<>(answers);
    }

    void install(StandInServer server) {
        server.on("/alvibex/gzy/", request -> config().toString().getBytes(StandardCharsets.UTF_8));
        server.on("/service/ans/check", request -> answer(new JSONObject().put("enabled", request.json.optInt("sid") == SID)
                .put("sid", SID).put("cid", CID)));
        server.on("/service/ans/oc/m", request -> {
            synchronized (this) {
                return answer(++opened);
            }
        });
        server.on("/service/ans/send", request -> {
            boolean ours = String.valueOf(SID).equals(request.json.optString("sid")) && String.valueOf(CID).equals(request.json.optString("cid"));
            if (ours) {
                synchronized (this) {
                    answers.add(request.json);
                }
            }
            return answer(ours ? 1 : 0);
        });
    }

    private static byte[] answer(Object data) throws Exception {
        return new JSONObject().put("resultCode", StandInServer.OK).put("data", data).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static JSONObject config() throws Exception {
        long now = System.currentTimeMillis();
        JSONObject like = question(1, "How do you like the pictures the app makes for you?", true, "I like them", "They could be better");
        JSONObject wish = question(3, "What would you like the app to draw next?", false);
        JSONObject content = new JSONObject().put("contentId", CID).put("title", "Help us make better pictures")
                .put("desc", "Two short questions, one minute.").put("endText", "Thank you for your answers.")
                .put("quesList", new JSONArray().put(like).put(wish));
        return new JSONObject().put("sid", SID).put("startTime", now - TimeUnit.DAYS.toMillis(1))
                .put("endTime", now + TimeUnit.DAYS.toMillis(30)).put("samplePro", 100)
                .put("svContents", new JSONArray().put(content));
    }

    private static JSONObject question(int type, String title, boolean required, String... options) throws Exception {
        JSONArray choices = new JSONArray();
        for (String option : options) {
            choices.put(new JSONObject().put("content", option));
        }
        return new JSONObject().put("type", type).put("title", title).put("requireAsk", required).put("random", false)
                .put("options", choices);
    }
}
