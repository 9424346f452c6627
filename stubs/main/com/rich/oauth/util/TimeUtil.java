package com.rich.oauth.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Stand-in for RichAuth's TimeUtil (carrier one-click login SDK, not served). */
public class TimeUtil {
    /** The current time as yyyyMMddHHmmssSSS, the requests' timeStamp. */
    public static String getTime() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }
}
