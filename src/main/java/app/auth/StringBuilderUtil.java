package app.auth;

/**
 * 字符串构建工具类。
 */
public class StringBuilderUtil {
	/**
	 * 预置初始内容创建构造器。
	 *
	 * @param first 初始内容。
	 * @return StringBuilder.
	 */
	public static StringBuilder newStringBuilder(String first) {
		// The result holds the text of first; with a null argument, append adds the four
		// characters "null".
		return new StringBuilder().append(first);
	}
}
