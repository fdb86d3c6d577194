/*
 * Provides literal, non-regex string splitting, replacement and search. Null inputs are tolerated:
 * src is treated as empty when splitting, is returned unchanged when replacing, and makes searches
 * false.
 */
package common;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字列操作クラス。
 * 区切り文字・置換文字はすべて正規表現ではなく文字どおりに扱う。
 */
public class StringConverter {

	/**
	 * 区切り文字で分割する。空の項目も残す("a,,b" → "a","","b"、"" → "")。
	 * @param src 分割する文字列(null は "" と同じ)
	 * @param separator 区切り文字列
	 * @return 分割結果(要素数は1以上)
	 */
	public String[] splitString(String src, String separator) {
		if (src == null) {
			src = "";
		}
		if (separator == null || separator.length() == 0) {
			// With no separator, the whole string comes back as a single element.
			return new String[] { src };
		}
		List<String> list = new ArrayList<String>();
		int start = 0;
		int idx;
		// A literal indexOf loop; for example, "a,,b" with "," yields "a", "", "b".
		while ((idx = src.indexOf(separator, start)) >= 0) {
			list.add(src.substring(start, idx));
			// Skipping the full separator length means matches never overlap.
			start = idx + separator.length();
		}
		// The remainder after the last separator is always added, so "" yields one empty element.
		list.add(src.substring(start));
		return list.toArray(new String[list.size()]);
	}

	/**
	 * 一致する部分をすべて置換する。from が空または null なら元の文字列のまま。
	 */
	public String replaceAll(String src, String from, String to) {
		if (src == null || from == null || from.length() == 0) {
			return src;
		}
		// String.replace is literal, and a null replacement deletes the matches.
		return src.replace(from, to == null ? "" : to);
	}

	/**
	 * 最初に一致した部分だけを置換する。from が空または null なら元の文字列のまま。
	 */
	public String replaceFirst(String src, String from, String to) {
		if (src == null || from == null || from.length() == 0) {
			return src;
		}
		int idx = src.indexOf(from);
		if (idx < 0) {
			return src;
		}
		// The text before the first match, the replacement and the text after it are joined.
		return new StringBuffer(src.substring(0, idx)).append(to == null ? "" : to)
				.append(src.substring(idx + from.length())).toString();
	}

	/**
	 * src が search を含むか。
	 */
	public boolean includeString(String src, String search) {
		if (src == null || search == null) {
			return false;
		}
		return src.indexOf(search) >= 0;
	}

	/**
	 * src が search のいずれかを含むか。
	 */
	public boolean includesString(String src, String[] search) {
		if (search == null) {
			return false;
		}
		for (int i = 0; i < search.length; i++) {
			if (includeString(src, search[i])) {
				return true;
			}
		}
		return false;
	}
}
