/*
 * Response carrying an appeal status code as a plain int, 0 when the field is absent.
 */
package com.dranonix.art.generator.http.response;

public class AppealStatusRes {
    //申诉状态
    public int status;
}
