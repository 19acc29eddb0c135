/*
 * Static checks of user input against regular expressions, plus a helper that strips bracketed
 * emoji codes before HTML is rendered. Each call compiles its pattern anew, and a null argument
 * throws inside matcher.
 */
package com.alraren.control.util;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

	/**
	 * // 用户名规则：全数字、字母、下划线、中横线。长度在3~15之间
	 */
	public static String usernamePattern = "^[\\w-]{3,15}$";
	/**
	 * // 密码规则：全数字、字母、下划线。长度不少于6
	 */
	public static String passwordPattern = "^[\\w]{6,}$";
	/**
	 * // 呢称规则：全数字、字母、下划线、中文。长度在3~15之间
	 */
	public static String nicknamePattern = "^[\\w\u4E00-\u9FA5]{3,15}$";
	// 电子邮件地址
	public static String emailPattern = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";

	public static boolean isUsername(String str) {
		// \w covers only ASCII letters, digits and underscore by default, so a name with accented
		// letters fails.
		Pattern p = Pattern.compile(usernamePattern);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	public static boolean isPassword(String str) {
		Pattern p = Pattern.compile(passwordPattern);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	public static boolean isNickname(String str) {
		Pattern p = Pattern.compile(nicknamePattern);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/**
	 * 去掉该字符串中的emoji表情符号
	 */
	public static String removeEmoji(String str) {
		// Matches one to four non-digit characters inside square brackets. For example, "hi[ok]"
		// becomes "hi", while "[12]" and "[smile]" are kept.
		String emoji_pattern = "\\[[^0-9]{1,4}\\]";
		Matcher matcher = Pattern.compile(emoji_pattern).matcher(str);
		while (matcher.find()) {
			str = matcher.replaceAll("");
		}
		return str;
	}

	/**
	 * 转换html文本
	 */
	@SuppressWarnings("deprecation")
	public static Spanned htmlToSpanned(CharSequence source, Context context) {
		source = removeEmoji(source.toString());
		return Html.fromHtml(source.toString());
	}

	/**
	 * 手机号码
	 */
	public static boolean isMobileNumber(String phone) {
		// matches() needs the whole string to fit, so only a string of exactly eleven digits
		// passes.
		return Pattern.compile("\\d{11}$").matcher(phone).matches();
	}

	/**
	 * 邮政编码
	 */
	public static boolean isPostalCode(String str) {
		return Pattern.compile("\\d{6}$").matcher(str).matches();
	}
}
