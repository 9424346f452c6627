package com.dranonix.art.generator.manager;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.files.FileUtils;
import app.files.JsonUtils;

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
}
