package com.garsanex.bwysz;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import com.myuu.activity.BaseCommond;

public class EditTextFilter {

	/**
	 * A design text size in screen pixels, scaled like BaseCommond.setViewWH and truncated.
	 */
	public static int getFontSizeByScal(int designSize) {
		return (int) (BaseCommond.radio * designSize);
	}

	/**
	 * Removes the listed ASCII and full-width punctuation, then trims.
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\"]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
}
