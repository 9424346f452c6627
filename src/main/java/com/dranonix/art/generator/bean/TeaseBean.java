/*
 * Plain holder of three public strings with no behaviour; all start null.
 */
package com.dranonix.art.generator.bean;

public class TeaseBean {
    public String selectQuestions;
    public String other;
    public String contact;
}
