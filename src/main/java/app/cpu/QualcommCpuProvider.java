/*
 * Supplies the getQualcommList candidates and replaces the raw-name source with a parsed model
 * code. readRawName calls parseModelName to pull a code such as "msm8953" or "sm7250" out of the
 * hardware name. It may then add a grade suffix chosen by maximum frequency, and the base class
 * matches that string. After matching, adjust applies the "taro" frequency rule and then the SoC
 * id mapping; each one rematches through matchModel when it rewrites matchedToken.
 */
package app.cpu;

import android.os.Build;
import android.text.TextUtils;

import com.prilaren.deviceinfo.cpu.CpuBean;

import deviceinfo.CpuUtils;
import device.cpuconfig.CpuConfigLoader;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QualcommCpuProvider extends CpuProvider {

    @Override
    public List<CpuBean> getCandidates() {
        return CpuConfigLoader.getInstance().getQualcommList();
    }

    /**
     * 按最大频率细化 taro 型号。
     */
    private void applyTaroRule() {
        int freq = CpuUtils.getMaxCpuFreq();
        if (freq <= 0) {
            return;
        }
        boolean changed = false;
        // Only the "taro" token is refined. Below 2698 it becomes "sm7450ab" and above 3090 it
        // becomes "sm8475". Anything from 2698 to 3090 keeps the original bean.
        if ("taro".equals(matchedToken)) {
            if (freq < 2698) {
                matchedToken = "sm7450ab";
                changed = true;
            } else if (freq > 3090) {
                matchedToken = "sm8475";
                changed = true;
            }
        }
        if (changed) {
            // 用修正后的型号重新匹配
            matchModel(matchedToken);
        }
    }

    /**
     * Maps a numeric SoC id to a token when the SoC machine string is not already a model code.
     * Both values must be non-empty or nothing happens. Because this runs after applyTaroRule, a
     * mapped id overrides the taro result.
     */
    private void applyCodeRules() {
        String machine = CpuUtils.getSocMachine();
        String id = CpuUtils.getSocId();

        if (!TextUtils.isEmpty(machine) && !TextUtils.isEmpty(id)) {
            machine = machine.toLowerCase(Locale.US);
            // "sdm" needs its own test because it does not start with "sm". A machine string with
            // any other prefix falls through to the id lookup.
            if (machine.startsWith("msm") || machine.startsWith("sdm") || machine.startsWith("sm")) {
                //machine 已经是有效名字，无需处理
                return;
            }

            boolean changed = false;

            // 按 soc id 确定型号
            if ("239".equals(id)) {
                matchedToken = "msm8939";
                changed = true;
            } else if ("415".equals(id)) {
                matchedToken = "sm8350";
                changed = true;
            } else if ("454".equals(id)) {
                matchedToken = "sm4350";
                changed = true;
            } else if ("475".equals(id)) {
                matchedToken = "sm7325";
                changed = true;
            } else if ("507".equals(id)) {
                matchedToken = "sm6375";
                changed = true;
            }

            if (changed) {
                // 用修正后的型号重新匹配
                matchModel(matchedToken);
            }

        }
    }

    /**
     * 通过 MSM / APQ / SD / SM / Inc 提取具体型号
     */
    private String parseModelName() {
        String name = CpuUtils.readHardwareName();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // The patterns are tried in a fixed order and the first hit wins, so an MSM code beats any
        // later SM or Inc code in the same string. Spaces inside a match are removed, so "msm
        // 8953" gives "msm8953".
        name = name.toLowerCase(Locale.US);

        //匹配逻辑
        Pattern msmPattern = Pattern.compile("(msm\\s*[0-9a-z]{4}(pro|sg)*)\\b");
        Pattern apqPattern = Pattern.compile("(apq\\s*[0-9a-z]{4}(pro)*)\\b");
        // Matches codes such as "sdm845" or "sda660", with optional "g" and "plus" suffixes.
        Pattern qsdPattern = Pattern.compile("(sd[ma][0-9]{3}g{0,1}(plus){0,1})\\b");
        Pattern smPattern = Pattern.compile("(sm[0-9]{4}(_plus){0,1}(_ac|ac){0,1}(p)?)\\b");
        // The Inc patterns read the word after "inc". The first takes three digits and the second
        // an "sdm" name; the third, used only on API 26 and later, takes any run of four or more
        // letters, such as "lito".
        Pattern incPattern1 = Pattern.compile("inc\\s+([0-9]{3})\\b");
        Pattern incPattern2 = Pattern.compile("inc\\s+(sdm[a-z]{3,})\\b");
        Pattern incPattern3 = Pattern.compile("inc\\.?\\s+([a-z]{4,})\\b");
        Pattern qmPattern = Pattern.compile("(qm[0-9]{3,4})\\b");

        Matcher matcher;

        // 1. MSM
        matcher = msmPattern.matcher(name);
        if (matcher.find()) {
            String res = matcher.group(1);
            return res != null ? res.replace(" ", "") : null;
        }

        // 2. APQ
        matcher = apqPattern.matcher(name);
        if (matcher.find()) {
            String res = matcher.group(1);
            return res != null ? res.replace(" ", "") : null;
        }

        // 3. SD (SDA/SDM)
        matcher = qsdPattern.matcher(name);
        if (matcher.find()) {
            String res = matcher.group(1);
            return res != null ? res.replace(" ", "") : null;
        }

        // 4. SM
        matcher = smPattern.matcher(name);
        if (matcher.find()) {
            String res = matcher.group(1);
            return res != null ? res.replace(" ", "") : null;
        }

        // 5. Inc xxx (三位数字)
        matcher = incPattern1.matcher(name);
        if (matcher.find()) {
            String res = matcher.group(1);
            if (res != null) {
                String code = res.replace(" ", "");
                // Example: "inc 636" gives "sdm636", while "626" is the one code mapped to
                // "msm8953" instead.
                if (code.equals("626")) {
                    // 626 对应 msm8953
                    return "msm8953";
                }
                //否则默认为 sdm 系列
                return "sdm" + code;
            }
            return null;
        }

        // 6. Inc sdmxxx
        matcher = incPattern2.matcher(name);
        if (matcher.find()) {
            String res = matcher.group(1);
            return res != null ? res.replace(" ", "") : null;
        }

        // 7. Android 8.0+ (API 26+) 的特殊匹配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            matcher = incPattern3.matcher(name);
            if (matcher.find()) {
                String res = matcher.group(1);
                return res != null ? res.replace(" ", "") : null;
            }
            matcher = qmPattern.matcher(name);
            if (matcher.find()) {
                String res = matcher.group(1);
                return res != null ? res.replace(" ", "") : null;
            }
        }

        // Null means this step yields no source, so matchAgainst skips it and detection falls back
        // to Build.HARDWARE.
        return null;
    }

    @Override
    protected void adjust() {
        // 先处理 taro
        applyTaroRule();

        // 再按 soc id / machine 修正
        applyCodeRules();

    }

    /**
     * 重写逻辑：
     * 在解析出基本型号 (如 sm7250) 后，结合 CPU 频率进一步细化。
     * 例如：
     * - sm7250 / lito 频率高 -> sm7250ab / sm7250ac
     * - msm8976 频率高 -> msm8976pro
     */
    @Override
    protected String readRawName() {
        String modelName = parseModelName();

        if (modelName == null || modelName.isEmpty()) {
            return null;
        }

        int maxFreq = CpuUtils.getMaxCpuFreq();
        if (maxFreq <= 0) {
            // When the frequency is unknown, the bare parsed code is returned without a grade
            // suffix.
            return modelName;
        }

        // These thresholds split each base code into grades. For "sm7250" or "lito", 2800 gives
        // "sm7250ac", 2400 gives "sm7250ab" and 2300 keeps the parsed code. Codes not listed pass
        // through unchanged.
        switch (modelName) {
            case "msm8953":
                if (maxFreq > 2100) {
                    return "msm8953pro";
                }
                break;
            case "msm8976":
                if (maxFreq > 1900) {
                    return "msm8976pro";
                }
                break;
            case "sm4350":
                if (maxFreq > 2100) {
                    return "sm4350ac";
                }
                break;
            case "sm6150":
                if (maxFreq > 2100) {
                    return "sm6150ac";
                }
                break;
            case "sm7150":
                if (maxFreq > 2290) {
                    return "sm7150ac";
                }
                break;
            case "sm7250":
            case "lito":
                if (maxFreq > 2750) {
                    return "sm7250ac";
                } else if (maxFreq > 2350) {
                    return "sm7250ab";
                }
                break;
            case "sm7325":
                if (maxFreq > 2450) {
                    return "sm7325ae";
                }
                break;
            case "sm8250":
                if (maxFreq > 3150) {
                    return "sm8250ac";
                } else if (maxFreq > 2920) {
                    return "sm8250ab";
                }
                break;
            default:
                break;
        }

        return modelName;
    }
}
