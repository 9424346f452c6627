/*
 * Integer codes for the add, delete and change-parameter edit kinds.
 */
package com.dranonix.art.generator.bean.generativeArt;

public @interface GenerativeOpType {

    int ADD_SHADER = 0;

    int DELETE_SHADER = 1;

    int CHANGE_SHADER_PARAM = 2;

}
