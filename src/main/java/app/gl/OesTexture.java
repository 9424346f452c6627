package app.gl;

/**
 * External texture; its target and binding query both come from ExternalTextureTarget.
 */
public class OesTexture extends BaseTexture implements ExternalTexture {

    /**
     * {@inheritDoc}
     */
    @Override
    public int getTarget() {
        return ExternalTextureTarget.getTarget(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getBindingQuery() {
        return ExternalTextureTarget.getBindingTarget(this);
    }
}
