/*
 * Text resource variant of ClipResBean that adds font, color, stroke, shadow and background
 * settings for the text. Several setters rescale or mirror their input before storing it, and the
 * matching getters return the stored value, so those getters do not give back what was passed to
 * the setter. Plain setters such as those for colors, stroke width and shadow offset store their
 * input unchanged.
 */
package com.prilaren.libtemplate.bean.res;

public class TextClipResBean extends ClipResBean {

    private String text;
    private String fontName;
    private String fontFileName;

    /**
     * Starts at 0 and is stored without any conversion.
     */
    private int textAlignment = 0;
    private float fontSize;
    private float Kern;
    private float leading;
    /**
     * Colors here are kept as strings, unlike the float array color in ClipResBean.
     */
    private String textColor;
    private String strokeColor;
    private float strokeWidth;
    private String shadowColor;
    /**
     * Both opacities start at 1.0, so JSON that leaves them out keeps full opacity.
     */
    private float shadowOpacity = 1.0f;
    private float shadowRadius;
    private float shadowOffset;
    private float shadowAngle;
    private String bgColor;
    private float bgColorOpacity = 1.0f;
    private float bgRoundness;

    public String getBgColor() {
        return bgColor;
    }

    public float getBgColorOpacity() {
        return bgColorOpacity;
    }

    public float getBgRoundness() {
        return bgRoundness;
    }

    public String getFontFileName() {
        return fontFileName;
    }

    public String getFontName() {
        return fontName;
    }

    public float getFontSize() {
        return fontSize;
    }

    public float getKern() {
        return Kern;
    }

    public float getLeading() {
        return leading;
    }

    public float getShadowAngle() {
        return shadowAngle;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public float getShadowOffset() {
        return shadowOffset;
    }

    public float getShadowOpacity() {
        return shadowOpacity;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public String getText() {
        return text;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgColorOpacity(float bgColorOpacity) {
        this.bgColorOpacity = bgColorOpacity;
    }

    public void setBgRoundness(float bgRoundness) {
        this.bgRoundness = bgRoundness;
    }

    public void setFontFileName(String fontFileName) {
        this.fontFileName = fontFileName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Stores a quarter of the input: 40 is kept as 10, and getKern then returns 10.
     */
    public void setKern(float kern) {
        this.Kern = kern / 4;
    }

    /**
     * Stores half the input: 30 is kept as 15, which getLeading returns.
     */
    public void setLeading(float leading) {
        this.leading = leading / 2;
    }

    /**
     * Mirrors the angle around 180: 45 becomes 135, and 200 becomes -20, with no wrapping into any
     * range.
     */
    public void setShadowAngle(float shadowAngle) {
        this.shadowAngle = 180 - shadowAngle;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    /**
     * Stored unchanged, unlike the radius and angle setters beside it.
     */
    public void setShadowOffset(float shadowOffset) {
        this.shadowOffset = shadowOffset;
    }

    public void setShadowOpacity(float shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    /**
     * Divides by 100: 250 is stored as 2.5.
     */
    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius / 100;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    /**
     * Lists only the fields of this class, with scaled values as stored; none of the inherited
     * fields such as resID or the frame timing appear, and a null string prints as null inside the
     * quotes.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TextClipResBean{");
        sb.append("text='").append(text).append('\'');
        sb.append(", fontName='").append(fontName).append('\'');
        sb.append(", fontFileName='").append(fontFileName).append('\'');
        sb.append(", textAlignment=").append(textAlignment);
        sb.append(", fontSize=").append(fontSize);
        sb.append(", Kern=").append(Kern);
        sb.append(", leading=").append(leading);
        sb.append(", textColor='").append(textColor).append('\'');
        sb.append(", strokeColor='").append(strokeColor).append('\'');
        sb.append(", strokeWidth=").append(strokeWidth);
        sb.append(", shadowColor='").append(shadowColor).append('\'');
        sb.append(", shadowOpacity=").append(shadowOpacity);
        sb.append(", shadowRadius=").append(shadowRadius);
        sb.append(", shadowOffset=").append(shadowOffset);
        sb.append(", shadowAngle=").append(shadowAngle);
        sb.append(", bgColor='").append(bgColor).append('\'');
        sb.append(", bgColorOpacity=").append(bgColorOpacity);
        sb.append(", bgRoundness=").append(bgRoundness);
        sb.append('}');
        return sb.toString();
    }
}
