/*
 * Helpers that treat a list of CheckBoxes as a single- or multi-choice field, using each box's tag
 * string as its value. Boxes with a null tag are skipped when matching or reading, though unCheck
 * still clears them.
 */
package com.sydelor.btprint.synera.ui.test;

import android.widget.CheckBox;

import java.util.List;

public class CommonUtil {

	/** 全部不选中 */
	public static void unCheck(List<CheckBox> containers) {
		for (CheckBox one : containers) {
			one.setChecked(false);
		}
	}

	/** 用于单选判断，设置与values相同的项为选中 */
	public static void checkOne(List<CheckBox> containers, String values) {
		// Clears everything first, then checks each box whose tag equals values. Duplicate tags
		// can leave more than one checked; a null values checks none.
		unCheck(containers);
		for (CheckBox one : containers) {
			if (one.getTag() != null) {
				if (one.getTag().toString().equals(values)) {
					one.setChecked(true);
				}
			}
		}
	}

	/** 用于多选判断（values的值用逗号分隔），设置选中 */
	public static void checkMany(List<CheckBox> containers, String values) {
		// A null or empty string returns without clearing, so the current checks stay.
		if (values != null) {
			if (values.length() != 0) {
				unCheck(containers);
				// Only the split parts are trimmed, in isContains. For example, "a, b" checks the
				// boxes tagged "a" and "b".
				String[] valueArray = values.split(",");
				for (CheckBox c : containers) {
					if (c.getTag() != null) {
						String val = c.getTag().toString();
						if (isContains(valueArray, val)) {
							c.setChecked(true);
						}
					}
				}
			}
		}
	}

	/** 用于单选判断，返回选中的值 */
	public static String getOne(List<CheckBox> containers) {
		// Returns the tag of the first checked box in list order, or "" if none is checked.
		String returnVal = "";
		for (CheckBox c : containers) {
			if (c.getTag() != null) {
				if (c.isChecked() == true) {
					returnVal = c.getTag().toString();
					break;
				}
			}
		}
		return returnVal;
	}

	/** 用于多选判断，返回选中的值（用逗号连接） */
	public static String getMany(List<CheckBox> containers) {
		StringBuffer returnVal = new StringBuffer();
		for (CheckBox c : containers) {
			if (c.getTag() != null) {
				if (c.isChecked() == true) {
					if (returnVal.length() > 0) {
						// Joins with comma plus space, for example "a, b". checkMany accepts this
						// form because it trims each part.
						returnVal.append(", ");
					}
					returnVal.append(c.getTag().toString());
				}
			}
		}
		return returnVal.toString();
	}

	/** 判断数组中是否包含该值（比较前去掉数组元素的首尾空格） */
	private static boolean isContains(String[] smallArray, String bigArray) {
		// 判断是否为空
		if (smallArray == null || smallArray.length == 0) {
			return false;
		}
		if (bigArray == null || bigArray.length() == 0) {
			return false;
		}
		// 数组循环比较
		for (String v : smallArray) {
			// Only the array element is trimmed; a tag with surrounding spaces never matches.
			if (v != null && v.trim().equals(bigArray)) {
				return true;
			}
		}
		return false;
	}
}
