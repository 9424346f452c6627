/*
 * Submit result of a clothes segmentation task, with card info carried as a raw string.
 */
package com.dranonix.art.generator.http.response;

public class ClothesSegResponse {

    public int pos;

    public String taskId;

    public int sec;

    public String procards;
}
