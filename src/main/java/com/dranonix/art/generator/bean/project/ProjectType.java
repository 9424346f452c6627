/*
 * Integer codes 0 through 6 for the project kinds, declared as constants of an annotation type.
 */
package com.dranonix.art.generator.bean.project;

public @interface ProjectType {
    int PROJECT_TYPE_GENERATIVE = 0;
    int PROJECT_TYPE_DREAM = 1;
    int PROJECT_TYPE_ABSTRACT = 2;
    int PROJECT_TYPE_AI_PHOTO = 3;
    int PROJECT_TYPE_MV = 4;
    int PROJECT_TYPE_AI_EXPAND = 5;
    int PROJECT_TYPE_CAMERA = 6;
}
