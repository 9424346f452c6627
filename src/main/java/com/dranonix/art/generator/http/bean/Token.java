/*
 * Holds a single token string in one public, mutable field.
 */
package com.dranonix.art.generator.http.bean;

public class Token {
    public String token;
}
