/*
 * Serializable holder of one artwork id string, empty by default.
 */
package com.dranonix.art.generator.bean.aidream;

import java.io.Serializable;

public class ExtraData implements Serializable{
    public String formArtworkId="";
}
