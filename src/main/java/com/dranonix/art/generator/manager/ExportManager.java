package com.dranonix.art.generator.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;
import com.dranonix.art.generator.render.code.BitmapFrameSink;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.JSInterface;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;
import com.prilaren.vavcomposition.export.ExportConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.files.FileUtils;
import app.video.DualRendererBase;
import app.video.EndCause;
import app.video.ExportListener;
import app.files.JsonUtils;
import callback.ResultCallback;
import shared.tools.common.util.ImageFileUtils;

/**
 * Export of the generative (p5.js) works. The page saves each rendered frame through
 * JSInterface.saveP5jsBitmap into the temp folder as p5jsSaveTemp&lt;index&gt;.jpg, the index counting
 * the frames saved so far; an export reads the frames back in that order.
 * <p>
 * It also holds the abstract-art template being edited and builds the pages that draw it: a
 * template is p5js/&lt;id&gt;.json (a P5JSTemplate) with its sketch p5js/&lt;id&gt;.js in the assets; the
 * page runs the p5.js library from p5js/p5.min.js (the renderer, not part of this project) with the
 * template's parameters, seed and canvas size declared ahead of the sketch, and answers the
 * "saveThumbDataManager" bridge (JSInterface).
 */
public class ExportManager {
    /** The index of the next frame the page saves. */
    public static int p5jsSaveIndex = 0;
    private static final String ASSET_DIR = "p5js/";
    private static final String P5_LIBRARY = "file:///android_asset/p5js/p5.min.js";
    private static final Pattern CANVAS_WIDTH = Pattern.compile("const canvasWidth = ([0-9.]+);");
    private static final Pattern CANVAS_HEIGHT = Pattern.compile("const canvasHeight = ([0-9.]+);");
    private static final int MAX_RECENT_COLORS = 20;
    private static final int VIDEO_FRAME_RATE = 30;
    private static final int VIDEO_SECONDS = 5;
    private static final ExportManager instance = new ExportManager();
    private static final Random random = new Random();

    private P5JSTemplate template;
    private String script;
    private final List<String> recentColors = new ArrayList<>();

    public static ExportManager getInstance() {
        return instance;
    }

    /** The folder of the saved frames, below the app's cache; made when missing. */
    public static File getTempDir() {
        File dir = new File(App.appContext.getCacheDir(), "p5js_export");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A saved draft's template (its project JSON file). */
    public P5JSTemplate loadTemplate(String projectJsonPath) {
        template = JsonUtils.fromJson(FileUtils.readFileAsString(projectJsonPath), P5JSTemplate.class);
        return template;
    }

    /** A fresh copy of the named template, or null when it isn't there. */
    public P5JSTemplate getTemplate(String templateName) {
        String json = readAsset(ASSET_DIR + templateName + ".json");
        template = json == null ? null : JsonUtils.fromJson(json, P5JSTemplate.class);
        return template;
    }

    /** The template being edited. */
    public P5JSTemplate getTemplate() {
        return template;
    }

    /** The "#rrggbb" values of the template's colour parameters, in order. */
    public static List<String> getTemplateColors(P5JSTemplate template) {
        List<String> colors = new ArrayList<>();
        if (template != null && template.params != null) {
            for (P5JSTemplate.P5JSTemplateElement element : template.params) {
                if (element != null && element.isColorType()) {
                    colors.add((String) element.value);
                }
            }
        }
        return colors;
    }

    /** Gives the template's colour parameters, in order, these colours. */
    public static void setColors(P5JSTemplate template, List<Integer> colors) {
        if (template == null || template.params == null || colors == null) {
            return;
        }
        int i = 0;
        for (P5JSTemplate.P5JSTemplateElement element : template.params) {
            if (element != null && element.isColorType() && i < colors.size()) {
                element.value = String.format(Locale.US, "#%06X", colors.get(i++) & 0xFFFFFF);
            }
        }
    }

    /** Remembers colours the user has had, newest first, each once. */
    public synchronized void addRecentColors(List<String> colors) {
        for (int i = colors.size() - 1; i >= 0; i--) {
            String color = colors.get(i).toUpperCase(Locale.US);
            recentColors.remove(color);
            recentColors.add(0, color);
        }
        while (recentColors.size() > MAX_RECENT_COLORS) {
            recentColors.remove(recentColors.size() - 1);
        }
    }

    /**
     * The palettes a random draw may pick from: the template's own colours, and as many of the
     * recent colours taken in turn.
     */
    public synchronized List<List<String>> getDefaultPalette(P5JSTemplate template) {
        List<List<String>> palettes = new ArrayList<>();
        List<String> own = getTemplateColors(template);
        palettes.add(own);
        int n = own.size();
        for (int start = 0; n > 0 && start + n <= recentColors.size(); start += n) {
            palettes.add(new ArrayList<>(recentColors.subList(start, start + n)));
        }
        return palettes;
    }

    /** A new random draw: a new seed, and the colours of a palette picked at random, shuffled. */
    public static void randomize(P5JSTemplate template, List<List<String>> palettes) {
        if (template == null) {
            return;
        }
        template.randomSeed = random.nextInt(10000);
        if (palettes == null || palettes.isEmpty()) {
            return;
        }
        List<String> palette = new ArrayList<>(palettes.get(random.nextInt(palettes.size())));
        java.util.Collections.shuffle(palette, random);
        List<Integer> colors = new ArrayList<>();
        for (String color : palette) {
            colors.add(android.graphics.Color.parseColor(color));
        }
        setColors(template, colors);
    }

    /** Starts a new editing session: frames saved from now on count from 0. */
    public void prepare() {
        p5jsSaveIndex = 0;
        FileUtils.clearDirectoryPath(getTempDir().getAbsolutePath());
    }

    /** Ends the editing session: the template, the edited script and the saved frames are dropped. */
    public void clear() {
        template = null;
        script = null;
        p5jsSaveIndex = 0;
        FileUtils.clearDirectoryPath(getTempDir().getAbsolutePath());
    }

    /** The edited script that a save of the code editor exports. */
    public void setScript(String script) {
        this.script = script;
    }

    public String getCurrentCode() {
        return script;
    }

    /**
     * The sketch of the template with its settings declared ahead of it: the canvas size, the seed,
     * the frame rate, and each parameter as a constant. animated false stops the sketch after its
     * first frame, exportFrames true saves each frame through the bridge.
     */
    public String buildScript(P5JSTemplate template, int width, int height, int frameRate, boolean animated, boolean exportFrames) {
        StringBuilder sb = new StringBuilder();
        sb.append("const canvasWidth = ").append(width).append(";\n");
        sb.append("const canvasHeight = ").append(height).append(";\n");
        sb.append("const seed = ").append(template.randomSeed).append(";\n");
        sb.append("const targetFrameRate = ").append(frameRate).append(";\n");
        sb.append("const animated = ").append(animated || template.animated).append(";\n");
        sb.append("const exportFrames = ").append(exportFrames).append(";\n");
        sb.append("const params = {\n");
        if (template.params != null) {
            for (P5JSTemplate.P5JSTemplateElement element : template.params) {
                if (element != null && element.paramName != null) {
                    sb.append("  \"").append(element.paramName).append("\": ").append(jsValue(element.value)).append(",\n");
                }
            }
        }
        sb.append("};\n");
        String sketch = readAsset(ASSET_DIR + template.getId() + ".js");
        if (sketch != null) {
            sb.append(sketch).append('\n');
        }
        return sb.toString();
    }

    /** The page that draws the template at the given size. */
    public String buildHtml(P5JSTemplate template, int width, int height) {
        return buildScriptHtml(buildScript(template, width, height, 30, false, false));
    }

    /**
     * The page around a script: p5.js, the script, and the bridge calls (a frame drawn, the
     * thumbnail asked by saveThumbPicData(), callAnimation() to play again).
     */
    public String buildScriptHtml(String script) {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<style>body{margin:0;background:#000;overflow:hidden}</style>"
                + "<script src=\"" + P5_LIBRARY + "\"></script></head><body><script>\n"
                + script
                + "\nfunction saveThumbPicData(){var c=document.querySelector('canvas');"
                + "if(c){saveThumbDataManager.getThumbPicData(c.toDataURL('image/jpeg',0.9));}}\n"
                + "function callAnimation(){if(typeof loop==='function'){loop();}}\n"
                + "window.addEventListener('load',function(){setTimeout(function(){"
                + "saveThumbDataManager.onRenderFinished();},0);});\n"
                + "</script></body></html>";
    }

    /** The canvas width a script declares, or 0 when it declares none. */
    public float getCanvasWidth(String script) {
        return declared(CANVAS_WIDTH, script);
    }

    /** The canvas height a script declares, or 0 when it declares none. */
    public float getCanvasHeight(String script) {
        return declared(CANVAS_HEIGHT, script);
    }

    /** A WebView of the given size in the container, drawing the template. */
    @SuppressLint("SetJavaScriptEnabled")
    public static WebView createWebView(P5JSTemplate template, int width, int height, ViewGroup container) {
        WebView webView = new WebView(container.getContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        container.addView(webView, new ViewGroup.LayoutParams(width, height));
        webView.loadDataWithBaseURL("file:///android_asset/" + ASSET_DIR, getInstance().buildHtml(template, width, height),
                "text/html", "utf-8", null);
        return webView;
    }

    private static float declared(Pattern pattern, String script) {
        if (script == null) {
            return 0f;
        }
        Matcher m = pattern.matcher(script);
        return m.find() ? Float.parseFloat(m.group(1)) : 0f;
    }

    private static String jsValue(Object value) {
        if (value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return value == null ? "null" : "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String readAsset(String path) {
        try (InputStream in = App.appContext.getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** GIF frames for an export size: three seconds, at 30 fps from 512 px on, else 15 fps. */
    public static int getGifFrameCount(int width, int height) {
        return gifFrameRate(width, height) * 3;
    }

    private static int gifFrameRate(int width, int height) {
        return Math.max(width, height) >= 512 ? 30 : 15;
    }

    /**
     * A script that saves its frames through the bridge: from frame frameIndex on, totalFrames
     * frames (at least one), then the bridge's saveEnd; animated keeps the sketch drawing.
     */
    public String buildExportCode(String script, int totalFrames, int frameIndex, boolean animated) {
        return script.replace("const exportFrames = false;", "const exportFrames = true;")
                .replace("const animated = false;", "const animated = " + animated + ";")
                + "\nconst totalFrames = " + Math.max(1, totalFrames) + ";\nconst exportFrameIndex = " + frameIndex + ";\n"
                + "if (typeof p5 !== 'undefined') { var savedFrames = 0; p5.prototype.registerMethod('post', function () {"
                + " var c = document.querySelector('canvas'); if (!c || frameCount - 1 < exportFrameIndex || savedFrames >= totalFrames) return;"
                + " saveThumbDataManager.setValue(c.toDataURL('image/jpeg', 0.95)); savedFrames++;"
                + " if (savedFrames >= totalFrames) { saveThumbDataManager.saveEnd(''); if (typeof noLoop === 'function') noLoop(); } }); }\n";
    }

    /** Writes the page of a script to a file of the cache; its path, or null when it can't be written. */
    public String createHtmlFile(String script) {
        File file = new File(App.appContext.getCacheDir(), "p5js_page" + File.separator + "index.html");
        return FileUtils.writeString(buildScriptHtml(script), FileUtils.ensureFilePath(file.getAbsolutePath()).getAbsolutePath())
                ? file.getAbsolutePath() : null;
    }

    /** A WebView of the given size in the container, showing a page file. */
    @SuppressLint("SetJavaScriptEnabled")
    public static WebView createWebViewFromHtml(String path, int width, int height, ViewGroup container) {
        WebView webView = new WebView(container.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        container.addView(webView, new ViewGroup.LayoutParams(width, height));
        webView.loadUrl("file://" + path);
        return webView;
    }

    /** A still of the template at the export size: PNG in the album, or in the share folder when share. */
    public static void exportWebImage(Activity activity, P5JSTemplate template, int width, int height, ViewGroup container,
                                      boolean framed, boolean watermark, boolean share, ResultCallback<String> callback) {
        ExportManager m = getInstance();
        String script = m.buildExportCode(m.buildScript(template, width, height, 30, false, false), 1, template.exportImageFrameIndex, false);
        exportFrames(activity, m.createHtmlFile(script), width, height, container, framed, watermark, share, 0, false, callback);
    }

    public static void exportWebImageFromHtml(Activity activity, String path, int width, int height, ViewGroup container,
                                              boolean framed, boolean watermark, boolean share, ResultCallback<String> callback) {
        exportFrames(activity, path, width, height, container, framed, watermark, share, 0, false, callback);
    }

    /** An animated GIF of the template at the export size, in the album. */
    public static void exportWebGif(Activity activity, P5JSTemplate template, int width, int height, ViewGroup container,
                                    boolean framed, boolean watermark, ResultCallback<String> callback) {
        ExportManager m = getInstance();
        String script = m.buildExportCode(m.buildScript(template, width, height, gifFrameRate(width, height), true, false),
                getGifFrameCount(width, height), template.exportImageFrameIndex, true);
        exportFrames(activity, m.createHtmlFile(script), width, height, container, framed, watermark, false,
                gifFrameRate(width, height), false, callback);
    }

    /** A GIF of a page made with buildExportCode; ratio is the canvas's width over height. */
    public static void exportWebGifFromHtml(Activity activity, float ratio, String path, int width, int height, ViewGroup container,
                                            boolean framed, boolean watermark, ResultCallback<String> callback) {
        int gifHeight = ratio > 0f ? Math.round(width / ratio) : height;
        exportFrames(activity, path, width, gifHeight, container, framed, watermark, false, gifFrameRate(width, gifHeight), false, callback);
    }

    /** An MP4 of the template at the export size, in the album: VIDEO_SECONDS at VIDEO_FRAME_RATE. */
    public static void exportWebVideo(Activity activity, P5JSTemplate template, int width, int height, ViewGroup container,
                                      boolean framed, boolean watermark, ResultCallback<String> callback) {
        ExportManager m = getInstance();
        String script = m.buildExportCode(m.buildScript(template, width, height, VIDEO_FRAME_RATE, true, false),
                VIDEO_FRAME_RATE * VIDEO_SECONDS, template.exportImageFrameIndex, true);
        exportFrames(activity, m.createHtmlFile(script), width, height, container, framed, watermark, false,
                VIDEO_FRAME_RATE, true, callback);
    }

    /** An MP4 of a page made with buildExportCode; ratio is the canvas's width over height. */
    public static void exportWebVideoFromHtml(Activity activity, float ratio, String path, int width, int height, ViewGroup container,
                                              boolean framed, boolean watermark, ResultCallback<String> callback) {
        int videoHeight = ratio > 0f ? Math.round(width / ratio) : height;
        exportFrames(activity, path, width, videoHeight, container, framed, watermark, false, VIDEO_FRAME_RATE, true, callback);
    }

    /**
     * Runs a page in an off-screen WebView of the export size in the container; the frames it saves
     * (JSInterface.setValue) become, once it calls saveEnd, a PNG (frameRate 0), a GIF at frameRate,
     * or with video an MP4 at frameRate. The callback gets the file's path, or null, on the main
     * thread.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private static void exportFrames(Activity activity, String path, int width, int height, ViewGroup container, boolean framed,
                                     boolean watermark, boolean share, int frameRate, boolean video, ResultCallback<String> callback) {
        if (path == null) {
            callback.accept(null);
            return;
        }
        getInstance().prepare();
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.addJavascriptInterface(new JSInterface(width, height, new JSInterface.WebCallBack() {
            @Override
            public void onRenderFinished2() {
            }

            @Override
            public void onThumbPicData(String base64) {
            }

            @Override
            public void onSaveEnd() {
                activity.runOnUiThread(() -> {
                    container.removeView(webView);
                    webView.destroy();
                });
                if (video) {
                    writeVideo(activity, width, height, framed, watermark, frameRate, callback);
                    return;
                }
                String result = writeFrames(width, height, framed, watermark, share, frameRate);
                activity.runOnUiThread(() -> callback.accept(result));
            }
        }), "saveThumbDataManager");
        container.addView(webView, new ViewGroup.LayoutParams(width, height));
        webView.loadUrl("file://" + path);
    }

    private static String writeFrames(int width, int height, boolean framed, boolean watermark, boolean share, int frameRate) {
        String dir = share ? AppDirectories.getInstance().getTempCacheDir() : AppDirectories.getInstance().getDcimDir();
        String out = dir + "AI_Generative_Art-" + System.currentTimeMillis() + (frameRate > 0 ? ".gif" : ".png");
        try {
            if (frameRate <= 0) {
                Bitmap frame = readFrame(0, width, height, framed, watermark);
                return frame != null && FileUtils.saveBitmap(frame, out) ? out : null;
            }
            try (OutputStream os = new BufferedOutputStream(new FileOutputStream(FileUtils.ensureFilePath(out)))) {
                GifEncoder encoder = new GifEncoder(os, width, height, 0);
                ImageOptions options = new ImageOptions().setDelay(Math.round(1000f / frameRate), TimeUnit.MILLISECONDS);
                int[] rgb = new int[width * height];
                for (int i = 0; i < p5jsSaveIndex; i++) {
                    Bitmap frame = readFrame(i, width, height, framed, watermark);
                    if (frame == null) {
                        continue;
                    }
                    frame.getPixels(rgb, 0, width, 0, 0, width, height);
                    frame.recycle();
                    encoder.addImage(rgb, width, options);
                }
                encoder.finishEncoding();
            }
            return out;
        } catch (Exception e) {
            FileUtils.deleteFilePath(out);
            return null;
        }
    }

    /** Saved frame index at the export size: framed puts it in the frame's opening on white; watermark marks it. */
    private static Bitmap readFrame(int index, int width, int height, boolean framed, boolean watermark) {
        Bitmap saved = BitmapFactory.decodeFile(new File(getTempDir(), "p5jsSaveTemp" + index + ".jpg").getAbsolutePath());
        if (saved == null) {
            return null;
        }
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        Rect target = new Rect(0, 0, width, height);
        if (framed) {
            canvas.drawColor(Color.WHITE);
            Rect opening = ImageFileUtils.getPreviewRoundRect(width, height);
            target = ImageFileUtils.getPreviewRect(opening.width(), opening.height());
            target.offset(opening.left, opening.top);
        }
        canvas.drawBitmap(saved, null, target, null);
        saved.recycle();
        return watermark ? ClayJadeWatermark.addWatermark(frame, true) : frame;
    }

    /** The saved frames as an MP4 in the album, encoded on the exporter's thread. */
    private static void writeVideo(Activity activity, int width, int height, boolean framed, boolean watermark, int frameRate,
                                   ResultCallback<String> callback) {
        int frames = p5jsSaveIndex;
        String out = AppDirectories.getInstance().getDcimDir() + "AI_Generative_Art-" + System.currentTimeMillis() + ".mp4";
        int longSide = Math.max(width, height);
        int level = longSide <= 640 ? 2 : longSide <= 720 ? 5 : longSide <= 1280 ? 8 : 11;
        ExportConfig config = ExportConfig.ExportConfigFactory.create(level, width / (float) height,
                FileUtils.ensureFilePath(out).getAbsolutePath(), false, "", "", Math.max(1, frames) * 1000000L / frameRate, frameRate, false);
        DualRendererBase encoder = new DualRendererBase();
        encoder.setInputs(new BitmapFrameSink(i -> readFrame(i, width, height, framed, watermark), frames, frameRate), null);
        encoder.export(config, new ExportListener() {
            @Override
            public void onProgress(long frameIndex, long totalFrameCount) {
            }

            @Override
            public void onFinished(ExportConfig exportConfig, EndCause endCause, android.net.Uri path) {
                boolean ok = endCause.errCode == DualRendererBase.END_SUCCESS;
                if (!ok) {
                    FileUtils.deleteFilePath(out);
                }
                activity.runOnUiThread(() -> callback.accept(ok ? out : null));
            }
        });
    }
}
