/*
 * Associates an integer mode with a list of style strings.
 */
package com.dranonix.art.generator.bean.config.dream;

import java.util.List;

public class DreamStyleKeywordMode {
    public int mode;
    public List<String> styles;
}
