/*
 * Declares a static creative that exposes its image, sticker, text and editable tag lists, its
 * aspect ratio and the deletion of a tag.
 */
package com.dranonix.art.generator.bean.creativeTemplate;

import java.util.List;

public interface ICreativeStatic {

    // 删除一个
    void delete(ICreativeStaticTag tag);

    List<ICreativeStaticTag> getImageList();

    List<ICreativeStaticTag> getStickerList();

    List<ICreativeStaticTag> getTextList();

    List<ICreativeLocalTag> getCanEditTagList();

    float getAspect();
}
