/*
 * Empty base type that the add, delete, change and swap shader records extend.
 */
package com.dranonix.art.generator.bean.generativeArt;

public class GenerativeOp {
}
