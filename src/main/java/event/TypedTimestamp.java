/*
 * Pairs a ProjectType-annotated int with a long timestamp; only the timestamp has a getter.
 */
package event;

import com.dranonix.art.generator.bean.project.ProjectType;

public class TypedTimestamp {
    private @ProjectType int projectType ;
    private long timestamp;

    public TypedTimestamp(@ProjectType int projectType, long timestamp) {
        this.projectType = projectType;
        this.timestamp = timestamp;
    }

    public long getTimestamp(){
        return timestamp;
    }

}
