/*
 * Plain mutable holder of six integer counters, each zero until assigned.
 */
package com.dranonix.art.generator.bean.procard

class QueryVipMonthExtraCardsResponse {
    var vip: Int = 0
    var vipMax: Int = 0
    var daily: Int = 0
    var dailyExtra: Int = 0
    var dailyMax: Int = 0
    var extra: Int = 0
}
