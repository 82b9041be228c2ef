/*
 * Extracts the file name from a path or URL.
 */
package com.talvevio.common.utils;

public class FileUtils {

	/**
	 * The part of a path or URL after its last '/', without any query.
	 */
	public static String getFileName(String url) {
		// With no '/', lastIndexOf gives -1, so the name starts at 0 and the whole text is kept.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		return query < 0 ? name : name.substring(0, query);
	}
}
