/*
 * A plain data holder for one effect's title, tags, keywords, duration and the paths of its
 * resource, cover, thumbnail and shaders. Both lists start empty.
 */
package app.model2;

import java.util.ArrayList;
import java.util.List;

public class EffectInfo2 {
    public String title;
    public List<String> tags = new ArrayList<>();
    public List<String> keywords = new ArrayList<>();
    public float duration;
    public String resourcePath;
    public String coverPath;
    public String thumbPath;
    public String fragmentPath;
    public String shaderPath;

}
