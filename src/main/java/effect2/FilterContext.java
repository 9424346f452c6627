package effect2;

/**
 * Sizes shared by the filters of one effect: the view they are shown in and the output they
 * render at.
 */
public class FilterContext {
    public int viewWidth;
    public int viewHeight;
    public int outputWidth;
    public int outputHeight;

    public FilterContext() {
    }

    public FilterContext(int viewWidth, int viewHeight, int outputWidth, int outputHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
    }
}
