/*
 * Identifies the device's SoC and reads CPU figures from system files. detectSocId feeds up to
 * three name sources into matchSocId, and getSocBrand turns the resulting numeric id into a brand
 * string. Core count and per-core maximum frequency come from sysfs through catFile and are
 * combined by getMaxCpuFreq. Every method is static and keeps no state, so each call rereads the
 * files.
 */
package deviceinfo;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import device.PlatformInfo;
import app.util4.ShellUtils;

public class CpuUtils {
    public static String catFile(String filePath) {
        // The result is whatever ShellUtils.runCommand yields for the cat command on that path.
        return ShellUtils.runCommand(new String[]{"/system/bin/cat", filePath});
    }

    /**
     * Tries its sources in order and moves on while the id is 0 or -1: first the lowercased
     * Build.HARDWARE, then PlatformInfo.getPlatform(), then the Hardware line of /proc/cpuinfo.
     * The last result is returned even if it is still 0 or -1.
     */
    public static int detectSocId() {
        int socId = matchSocId(Build.HARDWARE.toLowerCase());
        if (socId <= 0) {
            socId = matchSocId(PlatformInfo.getPlatform());
        }
        if (socId <= 0) {
            socId = matchSocId(readHardwareName());
        }

        return socId;
    }

    /**
     * 返回芯片厂商编号；0 表示未识别，-1 表示前缀相符但型号不符
     */
    public static int matchSocId(String platform) {
        if (platform == null || platform.isEmpty()) {
            return 0;
        }

        // Starts at -1 so that branches whose regex fails fall through to it. Branches without a
        // regex overwrite it, and the final else sets 0.
        int socId = -1;
        String tmp = platform.toLowerCase();
        // This contains test runs first, so a name with sc7 or sp7 anywhere takes this path;
        // sc7731e matches and returns 4.
        if (tmp.contains("sc7") || tmp.contains("sp7")) {
            Pattern sc7Pattern = Pattern.compile("s[cp][78]\\d{2,}");
            Matcher sc7Matcher = sc7Pattern.matcher(tmp);
            if (sc7Matcher.find()) {
                return 4;
            }

        } else if (tmp.startsWith("ud7")) {
            Pattern sc7Pattern = Pattern.compile("ud7\\d{2,}");
            Matcher sc7Matcher = sc7Pattern.matcher(tmp);
            if (sc7Matcher.find()) {
                return 4;
            }

        } else if (tmp.startsWith("mt") || tmp.startsWith("mediatek")) {
            socId = 1;

        } else if (tmp.startsWith("rk")) {
            socId = 2;

        } else if (tmp.startsWith("qcom") || tmp.startsWith("msm") ||
                tmp.startsWith("apq") || tmp.startsWith("lahaina") ||
                tmp.contains("qualcomm")) {
            socId = 3;

        } else if (tmp.startsWith("sc") || tmp.startsWith("sp")) {
            // sc9863a matches sc9863 and returns 4, while sckit has no digits after the prefix and
            // returns -1.
            Pattern sPattern = Pattern.compile("s[cp]\\d{2,}|scx\\d+");
            Matcher sMatcher = sPattern.matcher(tmp);
            if (sMatcher.find()) {
                return 4;
            }

        } else if (tmp.startsWith("ums")) {
            Pattern umsPattern = Pattern.compile("ums\\d{2,}");
            Matcher umsMatcher = umsPattern.matcher(tmp);
            if (umsMatcher.find()) {
                return 4;
            }

        } else if (tmp.contains("exynos") || tmp.contains("smdk") ||
                tmp.contains("samsung") || tmp.startsWith("s5e")) {
            socId = 5;

        } else if (tmp.startsWith("hi")) {
            // hi3650 returns 6; a hi prefix with no digits returns -1, whereas kirin returns 6
            // without any pattern check.
            Pattern hiPattern = Pattern.compile("hi\\d+");
            Matcher hiMatcher = hiPattern.matcher(tmp);
            if (hiMatcher.find()) {
                return 6;
            }

        } else if (tmp.startsWith("kirin")) {
            return 6;

        } else if (tmp.startsWith("pxa")) {
            socId = 7;

        } else if (tmp.startsWith("amlogic")) {
            socId = 9;

        } else if (tmp.startsWith("sun")) {
            Pattern sunPattern = Pattern.compile("sun\\d+");
            Matcher sunMatcher = sunPattern.matcher(tmp);
            if (sunMatcher.find()) {
                return 10;
            }

        } else if (tmp.startsWith("omap4")) {
            socId = 11;

        } else if (tmp.startsWith("song") || tmp.equals("meri")) {
            socId = 12;

        } else if (tmp.startsWith("gs")) {
            // Only gs101 or gs201 give 15; other gs names return -1.
            Pattern gsPattern = Pattern.compile("gs[12]01");
            Matcher gsMatcher = gsPattern.matcher(tmp);
            if (gsMatcher.find()) {
                return 15;
            }

        } else if (tmp.startsWith("rtd28")) {
            socId = 16;
        } else {
            socId = 0;
        }

        return socId;
    }

    /**
     * Ids with no case here, such as 12, 15, 16, 0 and -1, give null.
     */
    public static String getSocBrand() {
        String socBrand;
        switch (detectSocId()) {
            case 1:
                socBrand = "MediaTek";
                break;
            case 3:
                socBrand = "Qualcomm";
                break;
            case 5:
                socBrand = "Samsung";
                break;
            case 6:
                socBrand = "HiSilicon";
                break;
            case 4:
                socBrand = "Spreadtrum";
                break;
            case 2:
                socBrand = "Rockchip";
                break;
            case 10:
                socBrand = "Allwinner";
                break;
            case 9:
                socBrand = "Amlogic";
                break;
            case 11:
                socBrand = "TI";
                break;
            case 8:
                socBrand = "Broadcom";
                break;
            case 7:
                socBrand = "Marvell";
                break;

            default:
                socBrand = null;
        }
        return socBrand;
    }

    /**
     * Parses the present range, so 0-7 gives 7 + 1 = 8. Content without a dash, such as a lone 0,
     * or content with a missing or non-numeric upper bound, returns 0.
     */
    public static int getCpuCoreCount() {
        String file = catFile("/sys/devices/system/cpu/present");
        if (TextUtils.isEmpty(file) || !file.contains("-")) {
            return 0;
        }

        String[] list = file.split("-");
        try {
            return Integer.parseInt(list[1]) + 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Divides by 1000 until the value is at most 10000, so 2400000 becomes 2400; values at or
     * below 10000 are kept as they are. Null or unparsable output is logged and returns 0.
     */
    public static int getMaxFreq(int coreNumber) {
        String format = String.format(Locale.ROOT, "/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq", coreNumber);
        String result = catFile(format);
        int maxFreqKHz = 0;
        try {
            int freqKHz = Integer.parseInt(result);
            while (freqKHz > 10000) {
                freqKHz /= 1000;
            }
            maxFreqKHz = freqKHz;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return maxFreqKHz;
    }

    /**
     * Returns the text after ': ' on the first line whose lowercase form contains hardware, so
     * 'Hardware : abc' gives abc. Returns null when no line qualifies or reading fails.
     */
    public static String readHardwareName() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String line;
            String hardwareName = null;
            while ((line = br.readLine()) != null) {
                if (line.toLowerCase().contains("hardware") && line.contains(": ")) {
                    int index = line.indexOf(": ") + 2;
                    hardwareName = line.substring(index);
                    break;
                }
            }
            br.close();
            fr.close();
            return hardwareName;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps the largest per-core maximum over cores 0 to count-1; returns 0 when the core count is
     * unknown.
     */
    public static int getMaxCpuFreq() {
        int cores = getCpuCoreCount();
        if (cores <= 0) {
            return 0;
        }

        int maxCpuFreq = 0;
        for (int i = 0; i < cores; i++) {
            maxCpuFreq = Math.max(maxCpuFreq, getMaxFreq(i));
        }

        return maxCpuFreq;
    }

    /**
     * Raw soc0 sysfs values, returned exactly as catFile gives them, with no parsing.
     */
    public static String getSocMachine() {
        return catFile("/sys/bus/soc/devices/soc0/machine");
    }

    public static String getSocId() {
        return catFile("/sys/bus/soc/devices/soc0/soc_id");
    }
}
