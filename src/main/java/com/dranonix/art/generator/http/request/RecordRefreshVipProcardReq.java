/*
 * Records a VIP pro card refresh count for a user; the caller sets all fields except platform,
 * which is 3 overseas, else 2.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.utils.RegionUtils;

public class RecordRefreshVipProcardReq {

    public String uid;
    public int vipType;
    public int count;
    public int platform = RegionUtils.isOverseas() ? 3 : 2;

    @Override
    public String toString() {
        // Prints all four fields; uid is quoted, so an unset id shows as uid='null'.
        return "RecordRefreshVipProcardReq{" +
                "uid='" + uid + '\'' +
                ", vipType=" + vipType +
                ", count=" + count +
                ", platform=" + platform +
                '}';
    }
}
