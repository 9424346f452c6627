/*
 * Chains the horizontal and vertical blur renderers into one filter. The chain input feeds the
 * horizontal pass, whose output feeds the vertical pass, and the vertical pass is the chain
 * output. Both passes share one radius and one size, set through setBlurRadius and setSize, and
 * each starts with a stride of 1.
 */
package app.blur;

import android.os.Bundle;

import encode.FilterWrapper;
import filter2.FilterChain;
import layout.RenderContext;

public class TwoPassBlurFilter extends FilterChain {

    private final FilterWrapper<HorizontalBlurFilter> horizontalPass;
    private final FilterWrapper<VerticalBlurFilter> verticalPass;

    public TwoPassBlurFilter(RenderContext context) {
        super(context);

        Bundle param = new Bundle();
        // Both wrappers receive this same Bundle, with inputImageTexture set to 0.
        param.putInt("inputImageTexture", 0);
        HorizontalBlurFilter filter0 = new HorizontalBlurFilter(1.0f);
        horizontalPass = new FilterWrapper<>(context,filter0,param);

        VerticalBlurFilter filter1 = new VerticalBlurFilter(1.0f);
        verticalPass = new FilterWrapper<>(context,filter1,param);

        addNode(horizontalPass,true);
        addNode(verticalPass,false);
        // The horizontal result feeds input 0 of the vertical pass, and the vertical pass becomes
        // the chain output.
        horizontalPass.connect(verticalPass,0);

        setOutput(verticalPass);
        bindInput(horizontalPass,0,0);
    }

    /**
     * The same radius is set as the stride of both passes, so both directions use one value.
     */
    public void setBlurRadius(float radius) {
        horizontalPass.getFilter().setStride(radius);
        verticalPass.getFilter().setStride(radius);
    }

    @Override
    public void recycle() {
        super.recycle();
        horizontalPass.recycle();
        verticalPass.recycle();
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width,height);
        horizontalPass.setSize(width, height);
        verticalPass.setSize(width, height);

        // The resolution has to be updated along with the size, because each pass sends it as
        // iResolution; without this call it stays 0 by 0.
        horizontalPass.getFilter().setResolution(width,height);
        verticalPass.getFilter().setResolution(width,height);
    }
}
