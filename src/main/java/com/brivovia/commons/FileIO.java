/*
 * Deletes a file by path, returning false when File.delete fails.
 */
package com.brivovia.commons;

import java.io.File;

public class FileIO {

	public static boolean delFile(String file) {
		return new File(file).delete();
	}
}
