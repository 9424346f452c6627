/*
 * Keeps one color as RGB components, HSV floats and a packed int, and ties it to three sliders,
 * six step buttons, value labels and an RGB/HSV mode group. The mode decides which array the
 * sliders and buttons edit. notifyListener then rebuilds the packed color and the other array,
 * reports to the listener and refreshes texts and gradients. setColor and setHsv work the other
 * way: they fill all three forms from outside and move the slider handles without calling the
 * listener. Each edit ends in one of these two routes, which keeps rgb, hsv and color in step.
 */
package com.dranonix.art.generator.view.colorPicker;

import android.graphics.Color;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dranonix.art.generator.cn.R;

/** Class for handling the color input panel. */
public class ColorInputPanel implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Selects which array the sliders and step buttons edit, and which units the value labels
     * show.
     */
    public enum ColorMode { RGB, HSV }

    /** Color panel listener interface. */
    public interface OnPanelColorListener {

        /**
         * Receives the packed color and the panel's own live hsv array, passed by reference, after
         * each slider drag or button step.
         */
        void onPanelColorChanged(int color, float[] newHsv);

    }

    private ColorMode mode;

    /**
     * rgb holds components from 0 to 255; hsv holds hue from 0 to 360 and saturation and value
     * from 0 to 1, the ranges Color.HSVToColor uses.
     */
    private int color;
    private int[] rgb;
    private float[] hsv;

    private OnPanelColorListener listener;

    private ColorSeekBar seekBar1;
    private ColorSeekBar seekBar2;
    private ColorSeekBar seekBar3;

    private RadioGroup modeGroup;

    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView value1;
    private TextView value2;
    private TextView value3;


    /**
     * Finds each view in panelView and wires its listeners, then loads the given color; the WHITE
     * start value is replaced by the final setColor call. The layout must contain every id looked
     * up here, because the fields are used with no null checks.
     */
    public ColorInputPanel(View panelView, int color, OnPanelColorListener listener) {
        this.mode = ColorMode.RGB;
        this.color = Color.WHITE;
        this.rgb = new int[3];
        this.hsv = new float[3];

        this.listener = listener;

        seekBar1 = panelView.findViewById(R.id.sb_color_1);
        seekBar2 = panelView.findViewById(R.id.sb_color_2);
        seekBar3 = panelView.findViewById(R.id.sb_color_3);

        modeGroup = panelView.findViewById(R.id.rg_color_type);
        modeGroup.setOnCheckedChangeListener(this);

        label1 = panelView.findViewById(R.id.tv_color_1);
        label2 = panelView.findViewById(R.id.tv_color_2);
        label3 = panelView.findViewById(R.id.tv_color_3);
        value1 = panelView.findViewById(R.id.tv_num_1);
        value2 = panelView.findViewById(R.id.tv_num_2);
        value3 = panelView.findViewById(R.id.tv_num_3);

        panelView.findViewById(R.id.iv_subtract_1).setOnClickListener(this);
        panelView.findViewById(R.id.iv_subtract_2).setOnClickListener(this);
        panelView.findViewById(R.id.iv_subtract_3).setOnClickListener(this);
        panelView.findViewById(R.id.iv_plus_1).setOnClickListener(this);
        panelView.findViewById(R.id.iv_plus_2).setOnClickListener(this);
        panelView.findViewById(R.id.iv_plus_3).setOnClickListener(this);

        seekBar1.setOnStateChangeListener(new ColorSeekBar.OnStateChangeListener() {
            @Override
            public void onTrackingStopped(float percent) {
            }

            @Override
            public void onTrackingChanged(float percent) {
                // In HSV mode the slider percent maps to hue degrees, so 0.25 gives 90. In RGB
                // mode it maps to a component truncated to int, so 0.5 gives 127.
                if (mode == ColorMode.HSV) {
                    hsv[0] = 360f * percent;
                } else {
                    rgb[0] = (int) (255f * percent);
                }
                notifyListener();
            }
        });
        seekBar2.setOnStateChangeListener(new ColorSeekBar.OnStateChangeListener() {
            @Override
            public void onTrackingStopped(float percent) {
            }

            @Override
            public void onTrackingChanged(float percent) {
                if (mode == ColorMode.HSV) {
                    // Saturation takes the percent unchanged, since both run from 0 to 1.
                    hsv[1] = percent;
                } else {
                    rgb[1] = (int) (255f * percent);
                }
                notifyListener();
            }
        });
        seekBar3.setOnStateChangeListener(new ColorSeekBar.OnStateChangeListener() {
            @Override
            public void onTrackingStopped(float percent) {
            }

            @Override
            public void onTrackingChanged(float percent) {
                if (mode == ColorMode.HSV) {
                    // Value also takes the percent unchanged, on the same 0 to 1 scale.
                    hsv[2] = percent;
                } else {
                    rgb[2] = (int) (255f * percent);
                }
                notifyListener();
            }
        });

        setColor(color);
    }

    /** Notifies the panel color change listener. */
    private void notifyListener() {
        // The array just edited is the source: HSV edits rebuild rgb from the packed color, and
        // RGB edits refill hsv in place through colorToHSV.
        if (mode == ColorMode.HSV) {
            color = Color.HSVToColor(hsv);
            rgb[0] = Color.red(color);
            rgb[1] = Color.green(color);
            rgb[2] = Color.blue(color);
        } else {
            color = Color.rgb(rgb[0], rgb[1], rgb[2]);
            Color.colorToHSV(color, hsv);
        }

        if (listener != null) {
            listener.onPanelColorChanged(color, hsv);
        }

        // Texts and gradients follow the change, but the handles are not moved here; callers that
        // change values without a drag call updateSeekBars themselves.
        updateValueTexts();
    }

    /** Updates slider handles. */
    private void updateSeekBars() {
        // Posted to the view's message queue, so the handles move on a later pass of the UI
        // thread, not during the current call.
        seekBar3.post(new Runnable() {
            @Override
            public void run() {
                if (mode == ColorMode.HSV) {
                    seekBar1.setPercent(hsv[0] / 360f);
                    seekBar2.setPercent(hsv[1]);
                    seekBar3.setPercent(hsv[2]);
                } else {
                    // Dividing by 255 as a float keeps the fraction, so 51 gives 0.2.
                    seekBar1.setPercent(rgb[0] / (float) 0xFF);
                    seekBar2.setPercent(rgb[1] / (float) 0xFF);
                    seekBar3.setPercent(rgb[2] / (float) 0xFF);
                }
            }
        });
    }

    /**
     * Updates slider colors and value texts based on selected color values.
     */
    private void updateValueTexts() {
        if (mode == ColorMode.HSV) {
            // Saturation and value show as whole percents, so 0.456 shows 45.
            value1.setText("" + (int) hsv[0]);
            value2.setText("" + (int) (hsv[1] * 100f));
            value3.setText("" + (int) (hsv[2] * 100f));

            // The copies leave hsv untouched while each slider's end colors are built by changing
            // only its own channel.
            float[] hsvS = new float[3];
            float[] hsvV = new float[3];
            float[] hsvB = new float[3];

            for (int i = 0; i < 3; i++) {
                hsvS[i] = hsv[i];
                hsvV[i] = hsv[i];
                hsvB[i] = hsv[i];
            }

            // The hue track's ends use hue 0 and 360 at the current saturation and value.
            hsvS[0] = 0;
            int c1f = Color.HSVToColor(hsvS);
            hsvS[0] = 360;
            int c1l = Color.HSVToColor(hsvS);
            seekBar1.setGradientColors(c1f, c1l);

            hsvV[1] = 0;
            int c2f = Color.HSVToColor(hsvV);
            hsvV[1] = 1;
            int c2l = Color.HSVToColor(hsvV);
            seekBar2.setGradientColors(c2f, c2l);

            hsvB[2] = 0;
            int c3f = Color.HSVToColor(hsvB);
            hsvB[2] = 1;
            int c3l = Color.HSVToColor(hsvB);
            seekBar3.setGradientColors(c3f, c3l);

        } else {
            value1.setText("" + rgb[0]);
            value2.setText("" + rgb[1]);
            value3.setText("" + rgb[2]);

            // Each track runs from its channel at 0 to its channel at 255, with the other two
            // fixed. With rgb 10,20,30 the red track runs from 0,20,30 to 255,20,30.
            int[] rgbR = new int[3];
            int[] rgbG = new int[3];
            int[] rgbB = new int[3];
            for (int i = 0; i < 3; i++) {
                rgbR[i] = rgb[i];
                rgbG[i] = rgb[i];
                rgbB[i] = rgb[i];
            }

            rgbR[0] = 0;
            int c1f = Color.rgb(rgbR[0], rgbR[1], rgbR[2]);
            rgbR[0] = 0xFF;
            int c1l = Color.rgb(rgbR[0], rgbR[1], rgbR[2]);
            seekBar1.setGradientColors(c1f, c1l);

            rgbG[1] = 0;
            int c2f = Color.rgb(rgbG[0], rgbG[1], rgbG[2]);
            rgbG[1] = 0xFF;
            int c2l = Color.rgb(rgbG[0], rgbG[1], rgbG[2]);
            seekBar2.setGradientColors(c2f, c2l);

            rgbB[2] = 0;
            int c3f = Color.rgb(rgbB[0], rgbB[1], rgbB[2]);
            rgbB[2] = 0xFF;
            int c3l = Color.rgb(rgbB[0], rgbB[1], rgbB[2]);
            seekBar3.setGradientColors(c3f, c3l);
        }
    }

    /** Sets selected color. */
    public void setColor(int newColor) {
        color = newColor;
        // colorToHSV writes into the existing hsv array, which setHsv then adopts as it is.
        Color.colorToHSV(newColor, hsv);
        setHsv(hsv);
    }

    /** Sets selected color in HSV format. */
    public void setHsv(float[] newHsv) {
        // The caller's array becomes the panel's state, so later edits here write into it. Neither
        // this method nor setColor calls the listener, so code reacting to the listener can push a
        // color back without a loop.
        hsv = newHsv;
        color = Color.HSVToColor(hsv);
        rgb[0] = Color.red(color);
        rgb[1] = Color.green(color);
        rgb[2] = Color.blue(color);

        updateValueTexts();
        updateSeekBars();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the display changes. rgb and hsv already agree, so no value is recomputed and the
        // listener is not called.
        if (group == modeGroup) {
            switch (checkedId) {
                case R.id.rb_hsb:
                    mode = ColorMode.HSV;
                    label1.setText("H");
                    label2.setText("S");
                    label3.setText("B");
                    break;

                case R.id.rb_rgb:
                    mode = ColorMode.RGB;
                    label1.setText("R");
                    label2.setText("G");
                    label3.setText("B");
                    break;
            }
            updateValueTexts();
            updateSeekBars();
        }
    }

    @Override
    public void onClick(View v) {
        // Each button steps the active mode's channel by one degree of hue, 0.01 of saturation or
        // value, or one RGB unit. The result is clamped to the channel's range, so hue 359.5 plus
        // one gives 360.
        switch (mode) {
            case HSV:
                switch (v.getId()) {
                    case R.id.iv_subtract_1:
                        hsv[0] = Math.min(360, Math.max(0, hsv[0] - 1));
                        break;

                    case R.id.iv_plus_1:
                        hsv[0] = Math.min(360, Math.max(0, hsv[0] + 1));
                        break;

                    case R.id.iv_subtract_2:
                        hsv[1] = Math.min(1f, Math.max(0, hsv[1] - (1f / 100f)));
                        break;

                    case R.id.iv_plus_2:
                        hsv[1] = Math.min(1f, Math.max(0, hsv[1] + (1f / 100f)));
                        break;

                    case R.id.iv_subtract_3:
                        hsv[2] = Math.min(1f, Math.max(0, hsv[2] - (1f / 100f)));
                        break;

                    case R.id.iv_plus_3:
                        hsv[2] = Math.min(1f, Math.max(0, hsv[2] + (1f / 100f)));
                        break;
                }
                break;

            case RGB:
                switch (v.getId()) {
                    case R.id.iv_subtract_1:
                        rgb[0] = Math.min(0xFF, Math.max(0, rgb[0] - 1));
                        break;

                    case R.id.iv_plus_1:
                        rgb[0] = Math.min(0xFF, Math.max(0, rgb[0] + 1));
                        break;

                    case R.id.iv_subtract_2:
                        rgb[1] = Math.min(0xFF, Math.max(0, rgb[1] - 1));
                        break;

                    case R.id.iv_plus_2:
                        rgb[1] = Math.min(0xFF, Math.max(0, rgb[1] + 1));
                        break;

                    case R.id.iv_subtract_3:
                        rgb[2] = Math.min(0xFF, Math.max(0, rgb[2] - 1));
                        break;

                    case R.id.iv_plus_3:
                        rgb[2] = Math.min(0xFF, Math.max(0, rgb[2] + 1));
                        break;
                }
                break;
        }
        // notifyListener refreshes the texts and the color but not the handles, so updateSeekBars
        // follows to move them.
        notifyListener();
        updateSeekBars();
    }

}
