/*
 * XORs at most the first 1024 bytes of a file with an 8-byte key repeated over and over, so byte i
 * uses KEY[i % 8]. Because XOR applied twice restores a byte, encrypt and decrypt run the same
 * in-place pass. read returns the whole file with only that prefix undone.
 */
package com.zalvivex.secret.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Hides a file's content by XOR-ing its first bytes with a fixed key; applying it twice restores the file. */
public class FileEncryptAndDecrypt {
	private static final byte[] KEY = {0x43, (byte) 0xAD, 0x1A, (byte) 0xD5, 0x41, (byte) 0xBF, 0x34, (byte) 0xB8};
	private static final int LENGTH = 1024;

	public static String PlayPath;

	/** Encrypts the file in place. */
	public static void encrypt(String path) throws IOException {
		xor(path, true);
	}

	/** Decrypts the file in place. */
	public static void decrypt(String path) throws IOException {
		xor(path, true);
	}

	/** Returns the file's whole content decrypted, leaving the file as it is. */
	public static byte[] read(String path) throws IOException {
		return xor(path, false);
	}

	/** A missing file is an error, not a new empty file. */
	private static byte[] xor(String path, boolean inPlace) throws IOException {
		if (!new File(path).isFile()) {
			throw new FileNotFoundException(path);
		}
		try (RandomAccessFile file = new RandomAccessFile(path, inPlace ? "rw" : "r")) {
			// In place, only the prefix is read and rewritten, so a 5000-byte file changes in
			// bytes 0 to 1023 while read loads all 5000 bytes; a 300-byte file has every byte
			// changed.
			byte[] data = new byte[(int) (inPlace ? Math.min(file.length(), LENGTH) : file.length())];
			file.readFully(data);
			for (int i = 0; i < Math.min(data.length, LENGTH); i++) {
				data[i] ^= KEY[i % KEY.length];
			}
			if (inPlace) {
				// Reading moved the file pointer, so it goes back to the start before the prefix
				// is overwritten.
				file.seek(0);
				file.write(data);
			}
			return data;
		}
	}
}
