/*
 * Submit result of an enhance task: its id and a boxed waitSize that stays null when absent.
 */
package com.dranonix.art.generator.http.response;

public class EnhanceResponse {
    public String taskId;
    public Integer waitSize;
}
