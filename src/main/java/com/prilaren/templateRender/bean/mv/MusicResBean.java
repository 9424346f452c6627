/*
 * Holds a music resource name and its volume as public fields.
 */
package com.prilaren.templateRender.bean.mv;

public class MusicResBean {
    public String name;
    public float volume;
}
