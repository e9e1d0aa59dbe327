/*
 * Wraps android.util.Log and System.out so that every diagnostic is gated by the public static
 * ISTRACE switch; setting it false silences all output. The short helpers forward to the tagged
 * overloads with the default TAG. Error text first passes through getChineseString, which runs it
 * through StringUtils.unicodeToChina and keeps long messages to one segment. exception(tag, e)
 * rebuilds a stack trace as a series of error lines.
 */
package shouji.gexing.framework.utils;

import android.util.Log;

/**
 * 用于调试输出的类
 * 
 */
public class DebugUtils {
	/*** 错误 **/
	public static final String ERROR = "error";
	/*** 图片为空 **/
	public static final String IMAGE_NULL = "imageNull";
	/*** 是否为空 **/
	public static final String ISNULL = "isnull";
	/** 日志开关 **/
	public static boolean ISTRACE = true;
	/*** 调试的TAG **/
	public static final String TAG = "gexing_groups";

	/*** 单段转换的字符上限 **/
	private static final int LIMIT_CHAR_COUNT = 10240;

	/**
	 * DEBUG 信息
	 * 
	 * @param msg
	 */
	public static void debug(String msg) {
		if (ISTRACE) {
			// debug(tag, msg) checks ISTRACE again, so this outer check only skips the call.
			debug(TAG, msg);
		}
	}

	/**
	 * DEBUG 信息
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void debug(String tag, String msg) {
		// A null message is logged as the text "null" rather than passed on as null.
		if (ISTRACE)
			Log.d(tag, msg == null ? "null" : msg);
	}

	/**
	 * SYSO 信息
	 * 
	 * @param msg
	 */
	public static void syso(String msg) {
		if (ISTRACE) {
			System.out.println(msg);
		}
	}

	/**
	 * ERROR信息
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void error(String tag, String msg) {
		if (ISTRACE) {
			// A null or empty message ends up as an empty log line.
			StringBuilder msgSb = getChineseString(msg);
			Log.e(tag, msgSb.toString());
		}
	}

	/**
	 * ERROR信息
	 * 
	 * @param msg
	 */
	public static void error(String msg) {
		if (ISTRACE) {
			error(TAG, msg);
		}
	}

	/**
	 * 将信息分段转化成中文
	 * 
	 * @param msg
	 */
	private static StringBuilder getChineseString(String msg) {
		String tmp;
		StringBuilder msgSb = new StringBuilder();
		if (msg != null) {
			// Messages shorter than 10240 chars are converted in one pass.
			if (msg.length() < LIMIT_CHAR_COUNT) {
				msgSb.append(StringUtils.unicodeToChina(msg));
			} else {
				int realPosition = 0;
				while (true) {
					int position = realPosition + LIMIT_CHAR_COUNT;
					int index = msg.indexOf("\\u", position);
					if (index > 0) {
						// 如果查到了
						tmp = msg.substring(realPosition, index);
						tmp = StringUtils.unicodeToChina(tmp);
						msgSb.append(tmp);
						tmp = null;
						realPosition = index;
					} else {
						// With no escape after the limit, the cut falls at the limit or at the end
						// of the message.
						position = realPosition + LIMIT_CHAR_COUNT;
						if (position > msg.length()) {
							position = msg.length();
						}
						tmp = msg.substring(realPosition, position);
						tmp = StringUtils.unicodeToChina(tmp);
						msgSb.append(tmp);
						tmp = null;
						realPosition = position;
					}
					// 到达末尾或超过上限时停止
					if (realPosition >= msg.length() || realPosition >= LIMIT_CHAR_COUNT) {
						break;
					}
				}
			}
		}
		return msgSb;
	}

	/**
	 * ERROR信息
	 * 
	 * @param e
	 */
	public static void exception(Exception e) {
		if (ISTRACE)
			e.printStackTrace();
	}

	/**
	 * ERROR信息
	 * 
	 * @param e
	 */
	public static void exception(Error e) {
		if (ISTRACE)
			e.printStackTrace();
	}

	/**
	 * 打印错误
	 * 
	 * @param tag
	 * @param e
	 */
	public static void exception(String tag, Exception e) {
		// This method is not gated itself, but each error call checks ISTRACE; each line is
		// converted and capped on its own, one log entry per stack frame.
		error(tag, "异常:");
		error(tag, "Caused by:" + e.toString());
		for (StackTraceElement stackTraceElement : e.getStackTrace()) {
			error(tag, stackTraceElement.toString());
		}
	}

	/**
	 * 对象是否为空
	 * 
	 * @param msg
	 * @param t
	 */
	public static <T> void isNull(String msg, T t) {
		if (ISTRACE) {
			// Only reports whether t is null, under TAG with msg as prefix; t itself is not
			// logged.
			if (t == null) {
				Log.d(TAG, msg + ":是空");
			} else {
				Log.d(TAG, msg + ":不是空");
			}
		}
	}

	/**
	 * 图片为空
	 * 
	 * @param msg
	 */
	public static void imageNull(String msg) {
		if (ISTRACE) {
			// Logged under IMAGE_NULL as the tag rather than TAG.
			Log.d(IMAGE_NULL, msg);
		}
	}

}
