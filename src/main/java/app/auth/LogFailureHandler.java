/*
 * Tracks consecutive log events in shared preferences, using the log config read from the manager.
 * Any operation other than "103000" bumps a stored failure counter, but only when both the fail
 * limit and the close interval are nonzero. Reaching the limit resets the counter and stamps a
 * close time. "103000" clears both values, and each event's changes are written in one putAll
 * call.
 */
package app.auth;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogFailureHandler implements LogListener{
    public final SdkComponents manager;

    public LogFailureHandler(SdkComponents manager) {
        this.manager = manager;
    }

    @Override
    public void onLogEvent(String operation, String message, JSONObject businessJson) {

        LogConfig config = manager.configSource.getLogConfig();
        Map<String,Object> map = new HashMap<>();
        if(!operation.equals("103000")) { // 日志上报失败
            if(config.logCloseInterval != 0 && config.logFailLimit != 0){ // 日志失败次数和时延策略都不为0
                int logFailTimes = SharedPrefUtil.getInt("logFailTimes",0);
                logFailTimes ++;
                // The counter is never stored equal to the limit; with a limit of 3, a stored 2
                // becomes 3, which is not below 3, so it resets to 0 and the close time is
                // recorded.
                if(logFailTimes < config.logFailLimit){
                    // 未达到失败次数上限，记录失败次数
                    map.put("logFailTimes",logFailTimes);
                }else{
                    // 达到失败次数上限：清空失败次数，记录关闭时间
                    map.put("logFailTimes",0);
                    map.put("logCloseTime", System.currentTimeMillis());
                }
            }
        }else{ // 日志上报成功
            // 清空失败次数和关闭时间
            map.put("logFailTimes",0);
            map.put("logCloseTime", 0L);
        }
        SharedPrefUtil.putAll(map);
    }
}
