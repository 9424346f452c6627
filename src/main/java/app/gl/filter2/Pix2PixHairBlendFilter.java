package app.gl.filter2;

import android.graphics.Bitmap;

import com.dranonix.art.generator.cn.R;

import gl.GlUtil;

/**
 * Three-input hair blend: the pix2pix edge map with the user's hair and the guide (BitmapBlendUtil.applyScreen).
 */
public class Pix2PixHairBlendFilter extends HairBlendFilter {

    public Pix2PixHairBlendFilter(Bitmap first, Bitmap second) {
        super(GlUtil.helper.loadShaderFromRaw(R.raw.toning_vs),
                GlUtil.helper.loadShaderFromRaw(R.raw.pix2pix_hair_blend_fs), first, second);
    }
}
