package app.gl.filter2;

import android.graphics.Bitmap;

import com.dranonix.art.generator.cn.R;

import gl.GlUtil;

/**
 * Three-input hair blend: the user's hair over the guide where the AI result is negative (BitmapBlendUtil.applyOverlay).
 */
public class NegAiHairBlendFilter extends HairBlendFilter {

    public NegAiHairBlendFilter(Bitmap first, Bitmap second) {
        super(GlUtil.helper.loadShaderFromRaw(R.raw.toning_vs),
                GlUtil.helper.loadShaderFromRaw(R.raw.neg_ai_hair_blend_fs), first, second);
    }
}
