/*
 * pf and vt are constants here and are not read from region or billing; the caller sets uuid.
 */
package com.dranonix.art.generator.http.request;

public class NoticeBoardRequest {
    public int pf = 2; // 平台
    public int vt = 0; //VIP类型
    public String uuid;
}
