package com.dranonix.art.generator.render.code;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dranonix.art.generator.bean.project.GenerativeArtBlock;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.weltetec.artblocks.param.ArtBlockParamConfig;

import java.util.function.Consumer;

/**
 * Stand-in for the generative-art shader renderer (a renderer is not rebuilt, see README). It keeps
 * the project's script (the art blocks' shader sources, or the code editor's text) and draws a plain
 * picture of it on the SurfaceView: one band per art block, its colour taken from the block's source
 * and parameter values, moved by the touch state. captureBitmap draws the same picture off screen.
 */
public class CodeRenderer implements SurfaceHolder.Callback {
    /** The canvas transform the editor's touch gestures set. */
    public static class State {
        public float translateX;
        public float translateY;
        public float scale = 1f;
        public float rotation;
    }

    private final SurfaceView surfaceView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int width;
    public int height;
    private String script = "";
    private State state = new State();
    private Runnable onReady;
    private int frame;

    public CodeRenderer(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void init() {
        surfaceView.getHolder().addCallback(this);
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            onSize(surfaceView.getWidth(), surfaceView.getHeight());
        }
    }

    public void setOnReady(Runnable onReady) {
        this.onReady = onReady;
        if (width > 0 && onReady != null) {
            onReady.run();
        }
    }

    public void setProject(GenerativeProject project) {
        loadProject(project, true, null);
    }

    /** Takes the project's script; onScript receives it (the code editor shows it). */
    public void loadProject(GenerativeProject project, boolean draw, Consumer<String> onScript) {
        this.script = buildScript(project);
        if (draw) {
            drawFrame();
        }
        if (onScript != null) {
            onScript.accept(script);
        }
    }

    public void update(GenerativeProject project, boolean renderCanvas, Runnable onDone) {
        loadProject(project, renderCanvas, null);
        if (onDone != null) {
            onDone.run();
        }
    }

    /** Runs edited code in place of the project's; an empty script fails. */
    public void runScript(String code, Consumer<Boolean> onResult) {
        boolean ok = code != null && !code.trim().isEmpty();
        if (ok) {
            script = code;
            drawFrame();
        }
        if (onResult != null) {
            onResult.accept(ok);
        }
    }

    public void setState(State state) {
        this.state = state == null ? new State() : state;
        drawFrame();
    }

    public State getRenderState() {
        return state;
    }

    public void captureBitmap(Consumer<Bitmap> onBitmap) {
        int w = width > 0 ? width : 1024;
        int h = height > 0 ? height : 1024;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap), w, h);
        onBitmap.accept(bitmap);
    }

    /** Frame n of what the view shows (its script and transform), drawn off screen at the given size. */
    public Bitmap renderFrame(int w, int h, int frame) {
        CodeRenderer copy = new CodeRenderer(null);
        copy.script = script;
        copy.state = state;
        copy.frame = frame;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        copy.draw(new Canvas(bitmap), w, h);
        return bitmap;
    }

    public void release() {
        surfaceView.getHolder().removeCallback(this);
        onReady = null;
    }

    /**
     * One frame drawn off screen: the script (the project's own when code is empty) at the given
     * size and transform; frame moves the picture on, so successive frames animate.
     */
    public static Bitmap renderOffscreen(GenerativeProject project, String code, State state, int w, int h, int frame) {
        CodeRenderer renderer = new CodeRenderer(null);
        renderer.script = code != null && !code.isEmpty() ? code : buildScript(project);
        renderer.state = state == null ? new State() : state;
        renderer.frame = frame;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        renderer.draw(new Canvas(bitmap), w, h);
        return bitmap;
    }

    static String buildScript(GenerativeProject project) {
        StringBuilder sb = new StringBuilder();
        if (project != null) {
            for (GenerativeArtBlock block : project.artBlocks) {
                sb.append("// ").append(block.artBlockName).append('\n');
                for (ArtBlockParamConfig param : block.paramConfigs) {
                    sb.append("uniform float ").append(param.getName()).append(" = ")
                            .append(param.getRealShaderValue()).append(";\n");
                }
                if (block.shader != null) {
                    sb.append(block.shader).append('\n');
                }
            }
        }
        return sb.toString();
    }

    private void drawFrame() {
        SurfaceHolder holder = surfaceView.getHolder();
        if (width <= 0 || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            try {
                draw(canvas, width, height);
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void draw(Canvas canvas, int w, int h) {
        canvas.drawColor(Color.BLACK);
        String[] parts = script.split("\n// ");
        canvas.save();
        canvas.translate(w / 2f + state.translateX, h / 2f + state.translateY);
        canvas.rotate(state.rotation);
        canvas.scale(state.scale, state.scale);
        float band = h / (float) Math.max(1, parts.length);
        for (int i = 0; i < parts.length; i++) {
            int hash = parts[i].hashCode() + frame * 0x010203;
            paint.setColor(Color.rgb(64 + (hash & 0xBF), 64 + ((hash >> 8) & 0xBF), 64 + ((hash >> 16) & 0xBF)));
            canvas.drawRect(-w / 2f, -h / 2f + i * band, w / 2f, -h / 2f + (i + 1) * band, paint);
        }
        canvas.restore();
    }

    private void onSize(int w, int h) {
        width = w;
        height = h;
        drawFrame();
        if (w > 0 && onReady != null) {
            onReady.run();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        onSize(w, h);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        width = 0;
        height = 0;
    }
}
