package player;

import com.prilaren.libtemplate.bean.TemplateBean;

/**
 * Supplies a template's mixed audio as PCM, read from the start after rewind.
 */
public interface AudioProvider {
    void loadTemplate(TemplateBean bean);

    void rewind();

    byte[] readAudio(long timeUs);

    void release();
}
