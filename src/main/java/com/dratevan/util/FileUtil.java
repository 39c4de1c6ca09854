/*
 * Derives file names and extensions from strings and checks paths on disk; empty input yields
 * null, or false for the existence check.
 */
package com.dratevan.util;

import java.io.File;
import java.util.UUID;

public class FileUtil {

	public static String getFileNameByUrl(String url) {
		String fileName = null;
		if (StringUtil.isEmpty(url)) {
			return fileName;
		}
		int indexOfLastQuestion = url.lastIndexOf('?');
		int indexOfLastLine = url.lastIndexOf("/");
		// A '?' that comes before the last slash leaves no clean name, so a random UUID is used as
		// the name instead.
		if (indexOfLastQuestion > 0 && (indexOfLastLine >= indexOfLastQuestion)) {
			fileName = UUID.randomUUID().toString();
		} else {
			// E.g. ".../a.jpg?v=1" gives "a.jpg"; with no '?' the name runs to the end of the
			// string.
			fileName = url.substring(indexOfLastLine + 1, indexOfLastQuestion < 0 ? url
					.length() : indexOfLastQuestion);
		}

		return fileName;
	}

	public static String getFileExtendName(String fileName) {
		String extendFileName = null;
		if (StringUtil.isEmpty(fileName)) {
			return extendFileName;
		}
		int indexPoint = fileName.lastIndexOf('.');
		// No dot yields "unknown"; "a.tar.gz" yields "gz".
		if (indexPoint < 0)
			extendFileName = "unknown";
		else
			extendFileName = fileName.substring(indexPoint + 1);

		return extendFileName;
	}

	public static boolean isFileExists(String path) {
		if (StringUtil.isEmpty(path)) {
			return false;
		}

		File file = new File(path);

		return file.exists();
	}

}
