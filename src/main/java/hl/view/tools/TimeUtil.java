package hl.view.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class TimeUtil {

	/**
	 * 毫秒时间转成 "yyyyMMddHHmmssSSS"，只含数字，可用作文件名
	 */
	public static String getTime(long time) {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(time));
	}
}
