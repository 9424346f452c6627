/*
 * Holds what an effect reads from or writes to: a type code plus either a frame buffer or custom
 * size info. The static factories reject type codes other than 0, 1 and 2.
 */
package effect;

import app.gl.FrameBuffer;
import app.render.CustomSizeTypeExtraInfo;

// types 0 and 1 carry a frame buffer, type 2 carries custom size info
public class RenderInput {
    private int type;
    private FrameBuffer texture;
    private CustomSizeTypeExtraInfo customInfo;

    /**
     * Types 0 and 1 ignore customInfo, and type 2 ignores the frame buffer.
     */
    public static RenderInput create(int type, FrameBuffer textureToRender, CustomSizeTypeExtraInfo customInfo) {
        if (type == 0) {
            return RenderInput.createSimple(type, textureToRender);
        } else if (type == 1) {
            return RenderInput.createSimple(type, textureToRender);
        } else if (type == 2) {
            return RenderInput.createCustom(customInfo);
        }else{
            throw new RuntimeException("??? should not reach here.");
        }
    }

    public static RenderInput createCustom(CustomSizeTypeExtraInfo customInfo) {
        RenderInput renderInput = new RenderInput();
        renderInput.type = 2;
        renderInput.customInfo = customInfo;
        return renderInput;
    }

    public static RenderInput createSimple(int type, FrameBuffer textureToRender) {
        if (0 == type || 1 == type) {
            RenderInput renderInput = new RenderInput();
            renderInput.type = type;
            renderInput.texture = textureToRender;
            return renderInput;
        }
        throw new RuntimeException("???");
    }

    /**
     * Only type 2 is checked; getTexture on a type 2 input with null custom info would throw
     * NullPointerException.
     */
    public void validate() {
        if (type == 2 && customInfo == null) {
            throw new IllegalStateException("???");
        }
    }

    public CustomSizeTypeExtraInfo getCustomInfo() {
        return customInfo;
    }

    public FrameBuffer getTexture() {
        // For type 2 the buffer comes from the custom info, so callers can read any type's buffer
        // the same way.
        return type == 2 ? customInfo.frameBuffer : texture;
    }

    public int getType() {
        return type;
    }

    /**
     * Custom info can be set only once; inputs made by createSimple start without it, which lets
     * an effect attach a result to a type 0 or 1 output.
     */
    public void setCustomInfo(CustomSizeTypeExtraInfo customInfo) {
        if (this.customInfo != null) {
            throw new RuntimeException("???");
        }
        this.customInfo = customInfo;
    }
}
