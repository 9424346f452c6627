/*
 * Word lists keyed by string, one map each for inpaint and img2img.
 */
package com.dranonix.art.generator.bean.aidream;

import java.util.List;
import java.util.Map;

public class IllegalWordBean {
    public Map<String, List<String>> inpaint;
    public Map<String, List<String>> img2img;
}
