/*
 * Tags a data object with an int type code, one of the TYPE_ values from 0 to 4. The two
 * constructors accept either an AiDreamDraft or a StyleAlbum. The type is stored as passed,
 * whichever of the two the data is.
 */
package event;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject;

public class TypedItem {
    public static int TYPE_UNKNOWN = 0;
    public static int TYPE_DRAFT = 1;
    public static int TYPE_ALBUM = 2;
    public static int TYPE_PROJECT = 3;

    public static int TYPE_OTHER = 4;
    public int type = TYPE_UNKNOWN ;
    public Object data ;

    public TypedItem(int type, AiDreamDraft data) {
        this.type = type;
        this.data = data;
    }

    public TypedItem(int type, AiProfileProject.StyleAlbum data) {
        this.type = type;
        this.data = data;
    }


}
