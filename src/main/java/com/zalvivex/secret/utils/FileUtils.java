/*
 * Moves a file by renaming it when it can, otherwise by copying it and deleting the source, and
 * deletes files; no failure is reported to the caller.
 */
package com.zalvivex.secret.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Moves and deletes files. */
public class FileUtils {
	/** Moves a file, creating the target's folders; copies and deletes when a rename is not possible; no file, no move. */
	public static void moveFile(String from, String to) {
		File source = new File(from);
		File target = new File(to);
		target.getParentFile().mkdirs();
		// renameTo can fail, for example across storage volumes; when it does and the source is
		// missing, the move ends with nothing done.
		if (source.renameTo(target) || !source.isFile()) {
			return;
		}
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			// A partly written target is removed and the source is kept, so a failed copy loses
			// nothing.
			target.delete();
			return;
		}
		// The source is deleted only after the copy has finished without an error.
		source.delete();
	}

	public static void delete(String path) {
		new File(path).delete();
	}
}
