/*
 * Same shader filter base, with a different fragment shader asset and no extra parameters.
 */
package app.filter.plump

class PlumpFilterVariant : ShaderFilterBase("2ddf0f3d9bb268cb276b48b5c4b96d85")
