package app.auth;

/**
 * 服务条款常量。
 */
public class ServiceTerms {

	/**
	 * 服务条款后缀。
	 */
	public static final String[] termsShared = {"服务条款", "服務條款", "Service Term"};

	/**
	 * 中文简体。
	 */
	public static final String[] termsCnSimplified = {
			"中国移动认证服务条款",
			"中国电信天翼账号服务条款",
			"中国联通认证服务协议"
	};
	
	/**
	 * 中文繁体。
	 */
	public static final String[] termsCnTraditional = {
			"中國移動認證服務條款",
			"中國電信天翼賬號服務條款",
			"中國聯通認證服務協議"
	};

	/**
	 * 英文。
	 */
	public static final String[] termsEnglish = {
			"China Mobile Authentication Service Term",
			"China Telecom Esurfing Account Service Terms",
			"China Unicom Certification Service Agreement"
	};
}
