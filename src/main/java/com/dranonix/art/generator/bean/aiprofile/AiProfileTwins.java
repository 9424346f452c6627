/*
 * Serializable pairing of a twins image path with its project id.
 */
package com.dranonix.art.generator.bean.aiprofile;

import java.io.Serializable;

public class AiProfileTwins implements Serializable {
    public String twinsPath;
    public long projectId;
}
