package com.dratevan.down;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The app's task ids: the MD5 of the download address in hex, so one address is one task, and the
 * id also names the file.
 */
public class IDCreator implements DownloadConfig.DownloadTaskIDCreator {

	@Override
	public String createId(DownloadTask task) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(task.getUrl().getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			// MD5 and UTF-8 are always there
			throw new RuntimeException(e);
		}
	}
}
