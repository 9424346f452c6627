/*
 * Registers handlers on a StandInServer by request path, each answering with a JSON object, a
 * string or bytes built in this class. Uploads are stored through putFile and answered with the
 * resulting URL; for a zip upload the stored data is its first entry that ImageIO can read, with a
 * second try after XOR-unmasking the bytes with FileUtils.XOR_KEY. Generation submits create tasks
 * through server.submit, sized from canvasResolution, then extraArgs, then width and height, or
 * else 512 by 512. Stage and result queries raise each task's poll count before asking done().
 * Cancel requests only mark tasks as cancelled, so later stage and dream-result queries answer
 * TASK_CANCELED, while profile results skip only tasks that are missing.
 */
package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

/** The endpoint families of the server stand-in (see StandInServer). */
final class Endpoints {

    static final int TASK_UN_FINISH = -112;
    static final int TASK_CANCELED = -110;

    private Endpoints() {
    }

    static void install(StandInServer server) {
        // the start: upload hosts (this server), the notice board (no notices) and the grey-scale flags
        // (the app's bundled copy of them)
        server.on("/api/aigc/basic/list/uploaddomain/v2",
                request -> new JSONObject().put("hosts", new JSONObject().put(server.url(), 1)));
        server.on("/alvibex/v2/board/config/", request -> new JSONObject());
        // the server's clock, as the body's plain millisecond count (app.api.ServerTimeSync)
        server.on("/token/synctime", request -> String.valueOf(System.currentTimeMillis()).getBytes("UTF-8"));
        // a gateway token for a TokenGenerateRequest (app.api.ApiClient.requestToken): an app id and an auth key
        server.on("/token/generate", request -> {
            if (request.json.optString("appid").isEmpty() || request.json.optString("authKey").isEmpty()) {
                throw new StandInServer.Failure(-102, "INVALID INPUT");
            }
            return new JSONObject().put("token", java.util.UUID.randomUUID().toString());
        });
        server.on("/alvibex/apiflag/v3/", request -> new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("src/main/assets/noticeboard/gray_scale_noticeboard.json")), "UTF-8"));

        // uploads: the file is kept and its URL handed back
        for (String path : new String[] {"/api/aigc-oss/upload/tmp/raw/textart", "/api/aigc-oss/upload/tmp/raw/pic2text",
                "/api/aigc-oss/upload/tmp/raw/profile-fusion"}) {
            server.on(path, request -> upload(server, request, false));
        }
        // a violation report's upload answers with the list of URLs that ApiRequests.uploadViolationImage reads
        server.on("/api/aigc-oss/upload/image/violation", request -> new JSONObject()
                .put("fileUrls", new JSONArray().put(upload(server, request, false).get("fileUrl"))));
        server.on("/api/aigc-oss/upload/tmp/zip/textart", request -> upload(server, request, true));
        server.on("/api/aigc-oss/upload/gen/qrcode", request -> qrCode(server, request));

        // text-art ("textart") channel
        server.on("/api/aigc/2.0/und-textart/ainfer", request -> {
            StandInServer.Task task = submitDream(server, "textart", request.json, request.json);
            return new JSONObject().put("key", task.id).put("pos", 0).put("sec", 1).put("seed", seedOf(request.json));
        });
        server.on("/api/aigc/2.0/und-textart/asubmit", request -> {
            JSONArray results = new JSONArray();
            JSONArray infos = request.json.optJSONArray("taskInfos");
            for (int i = 0; infos != null && i < infos.length(); i++) {
                JSONObject info = infos.getJSONObject(i);
                StandInServer.Task task = submitDream(server, "textart", info, info);
                results.put(new JSONObject().put("taskId", task.id).put("pos", 0).put("sec", 1).put("seed", seedOf(info)));
            }
            return new JSONObject().put("submitResults", results);
        });
        server.on("/api/aigc/2.0/und-textart/ainfer/br", request -> {
            JSONArray infos = new JSONArray();
            JSONArray list = request.json.optJSONArray("taskRequests");
            for (int i = 0; list != null && i < list.length(); i++) {
                StandInServer.Task task = submitDream(server, "textart", list.getJSONObject(i), list.getJSONObject(i));
                infos.put(new JSONObject().put("key", task.id).put("pos", 0).put("sec", 1).put("seed", seedOf(list.getJSONObject(i))));
            }
            return new JSONObject().put("taskInfos", infos);
        });
        server.on("/api/aigc/2.0/und-textart/stage", request -> stage(server, request.json.optString("key")));
        server.on("/api/aigc/2.0/und-textart/multiResult", request -> dreamResults(server, request.json.optString("key"), "results"));
        server.on("/api/aigc/2.0/und-textart/cancel", request -> cancel(server, request.json.optString("key")));
        server.on("/api/aigc/2.0/und-textart/batchCancel", request -> cancel(server, request.json.optString("keys")));

        // ComfyUI channel (also AI expand)
        server.on("/api/aigc/2.0/und-comfytextart/asubmit", request -> {
            StandInServer.Task task = submitDream(server, "comfy", request.json, request.json);
            return new JSONObject().put("taskId", task.id).put("pos", 0).put("sec", 1);
        });
        // an expansion answers two tasks (the app makes two drafts per submit), each the input image on the canvas
        // its enlargement ratios (left, top, right, bottom, in the input's widths and heights) widen it to
        server.on("/api/aigc/2.0/und-comfytextart/aiexpansion/asubmit", request -> {
            byte[] input = server.file(request.json.optString("promptImg", null));
            int[] size = expandedSize(input, request.json.optJSONArray("enlargementRatio"));
            JSONArray infos = new JSONArray();
            for (int i = 0; i < 2; i++) {
                StandInServer.Task task = server.submit("expand", request.json, size[0], size[1], input);
                infos.put(new JSONObject().put("taskId", task.id).put("pos", 0).put("sec", 1));
            }
            return new JSONObject().put("cards", new JSONArray()).put("taskInfos", infos);
        });
        server.on("/api/aigc/2.0/und-comfytextart/stage", request -> stage(server, request.json.optString("taskId")));
        server.on("/api/aigc/2.0/und-comfytextart/multiResult", request -> dreamResults(server, request.json.optString("taskIds"), "results"));
        server.on("/api/aigc/2.0/und-comfytextart/cancel", request -> cancel(server, request.json.optString("taskId")));

        // enhance
        server.on("/api/aigc/und-picenhance/asubmit", request -> {
            StandInServer.Task task = submitDream(server, "enhance", request.json, new JSONObject().put("promptImg", request.json.optString("srcImg")));
            return new JSONObject().put("taskId", task.id).put("waitSize", 0);
        });
        server.on("/api/aigc/und-picenhance/multiResult", request -> dreamResults(server, request.json.optString("taskIds"), "taskResults"));
        server.on("/api/aigc/und-picenhance/queue/state", request -> new JSONObject().put("busy", false));

        // AI profile
        server.on("/api/aigc/und-profile-fusion/asubmit/br", request -> {
            JSONArray results = new JSONArray();
            JSONArray infos = request.json.optJSONArray("taskInfos");
            for (int i = 0; infos == null ? i < 1 : i < infos.length(); i++) {
                JSONObject info = infos == null ? request.json : infos.getJSONObject(i);
                StandInServer.Task task = submitDream(server, "profile", info, info);
                results.put(new JSONObject().put("taskId", task.id).put("pos", 0).put("success", true));
            }
            return new JSONObject().put("submitResults", results).put("procards", new JSONObject());
        });
        server.on("/api/aigc/und-profile-fusion/multiResult_v2", request -> profileResults(server, request.json));
        server.on("/api/aigc/und-profile-fusion/cancel_v2", request -> cancel(server, request.json.optString("key")));
    }

    /** Keeps an uploaded file (a zip's first image) and answers its URL. */
    private static JSONObject upload(StandInServer server, StandInServer.Request request, boolean zip) throws Exception {
        byte[] data = request.files.isEmpty() ? new byte[0] : request.files.values().iterator().next();
        if (zip) {
            byte[] image = firstImageOf(data);
            if (image == data) {
                // a zip sent as app.files.FileUtils.copyFileXor writes it (ImageExpandUploader's .raw)
                byte[] plain = new byte[data.length];
                for (int i = 0; i < data.length; i++) {
                    plain[i] = (byte) (data[i] ^ app.files.FileUtils.XOR_KEY);
                }
                byte[] unmasked = firstImageOf(plain);
                image = unmasked == plain ? data : unmasked;
            }
            data = image;
        }
        return new JSONObject().put("fileUrl", server.putFile(server.newId("upload") + ".png", data));
    }

    private static byte[] firstImageOf(byte[] zip) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] bytes = StandInServer.readAll(in);
                if (ImageIO.read(new ByteArrayInputStream(bytes)) != null) {
                    return bytes;
                }
            }
        }
        return zip;
    }

    /** The QR code of the content, as a PNG the app then styles. */
    private static JSONObject qrCode(StandInServer server, StandInServer.Request request) throws Exception {
        String content = request.json.optString("content");
        if (content.isEmpty()) {
            throw new StandInServer.Failure(-102, "INVALID INPUT");
        }
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 512, 512);
        BufferedImage image = new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 512; x++) {
            for (int y = 0; y < 512; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        String name = server.newId("qrcode") + ".png";
        return new JSONObject().put("qrcodeImgUrl", server.putFile(name, out.toByteArray())).put("qrcodeFileName", name);
    }

    /** A task whose picture comes from the input image its request names, or from its prompt. */
    private static StandInServer.Task submitDream(StandInServer server, String kind, JSONObject request, JSONObject info) throws Exception {
        int[] size = sizeOf(info);
        byte[] input = server.file(info.optString("promptImg", null));
        return server.submit(kind, info, size[0], size[1], input);
    }

    private static int[] sizeOf(JSONObject info) throws JSONException {
        JSONArray canvas = info.optJSONArray("canvasResolution");
        if (canvas == null && info.optString("extraArgs").startsWith("{")) {
            // text to image sends its size inside extraArgs (a JSON text): canvas_resolution
            canvas = new JSONObject(info.optString("extraArgs")).optJSONArray("canvas_resolution");
        }
        if (canvas != null && canvas.length() == 2) {
            return new int[] {canvas.optInt(0, 512), canvas.optInt(1, 512)};
        }
        int width = info.optInt("width", 0);
        int height = info.optInt("height", 0);
        return width > 0 && height > 0 ? new int[] {width, height} : new int[] {512, 512};
    }

    private static int[] expandedSize(byte[] input, JSONArray ratios) throws Exception {
        BufferedImage image = input == null ? null : ImageIO.read(new ByteArrayInputStream(input));
        if (image == null) {
            throw new StandInServer.Failure(-102, "INVALID INPUT");
        }
        double[] r = new double[4];
        for (int i = 0; ratios != null && i < 4; i++) {
            r[i] = Math.max(0, ratios.optDouble(i, 0));
        }
        return new int[] {(int) Math.round(image.getWidth() * (1 + r[0] + r[2])), (int) Math.round(image.getHeight() * (1 + r[1] + r[3]))};
    }

    private static long seedOf(JSONObject info) {
        long seed = info.optLong("seed", -1);
        return seed >= 0 ? seed : Math.abs((long) info.optString("prompt").hashCode());
    }

    /** One step on per query: processing, then finished (stage -1). */
    private static JSONObject stage(StandInServer server, String id) throws Exception {
        StandInServer.Task task = server.tasks().get(id);
        if (task == null || task.cancelled) {
            throw new StandInServer.Failure(TASK_CANCELED, "TASK CANCELED");
        }
        task.polls.incrementAndGet();
        return new JSONObject().put("stage", task.done() ? -1 : 1).put("pos", 0).put("sec", task.done() ? 0 : 1);
    }

    /** {results: {id: {resultCode, data: {resultUrls, enhanceState, prompt}}}} for ids split by commas. */
    private static JSONObject dreamResults(StandInServer server, String ids, String field) throws Exception {
        JSONObject results = new JSONObject();
        for (String id : ids.split(",")) {
            StandInServer.Task task = server.tasks().get(id.trim());
            if (task == null || task.cancelled) {
                results.put(id.trim(), new JSONObject().put("resultCode", TASK_CANCELED));
                continue;
            }
            task.polls.incrementAndGet();
            if (!task.done()) {
                results.put(id.trim(), new JSONObject().put("resultCode", TASK_UN_FINISH));
                continue;
            }
            String url = server.resultUrl(task);
            results.put(id.trim(), new JSONObject().put("resultCode", StandInServer.OK)
                    .put("data", new JSONObject().put("resultUrls", StandInServer.array(url)).put("resultUrl", url)
                            .put("enhanceState", 1).put("prompt", task.request.optString("prompt"))));
        }
        return new JSONObject().put(field, results);
    }

    private static JSONObject profileResults(StandInServer server, JSONObject request) throws Exception {
        JSONObject results = new JSONObject();
        String ids = request.optString("taskIds", request.optString("keys"));
        for (String id : ids.split(",")) {
            StandInServer.Task task = server.tasks().get(id.trim());
            if (task == null) {
                continue;
            }
            task.polls.incrementAndGet();
            JSONObject result = new JSONObject();
            if (task.done()) {
                result.put("resultCode", StandInServer.OK).put("success", true).put("data", StandInServer.array(server.resultUrl(task)));
            } else {
                result.put("resultCode", TASK_UN_FINISH).put("success", false);
            }
            results.put(id.trim(), result);
        }
        return new JSONObject().put("results", results);
    }

    private static JSONObject cancel(StandInServer server, String ids) throws Exception {
        for (String id : ids.split(",")) {
            StandInServer.Task task = server.tasks().get(id.trim());
            if (task != null) {
                task.cancelled = true;
            }
        }
        return new JSONObject().put("cards", new JSONArray());
    }

}
