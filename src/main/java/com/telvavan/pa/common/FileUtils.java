/*
 * File helpers: whole-file UTF-8 reads, pretty-printed JSON writes through Gson,
 * extension-filtered listing through Commons IO, and line counts.
 */
package com.telvavan.pa.common;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.stream.Stream;

public class FileUtils {
	public static String readFile(Path path) throws IOException {
		return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
	}

	public static String readFile(String path) throws IOException {
		return readFile(Paths.get(path));
	}

	public static void saveToJson(String path, Object object) {
		saveToJson(Paths.get(path), object);
	}

	/**
	 * Creates the parent folders, then replaces any existing file with the pretty-printed JSON.
	 * NaN and Infinity, which empty vectors give, are written as such.
	 */
	public static void saveToJson(Path path, Object object) {
		// Taking the absolute path first gives a bare name such as "x.json" a parent folder, where
		// getParent on the relative path would return null.
		File parent = path.toAbsolutePath().getParent().toFile();
		if (!parent.exists())
			parent.mkdirs();

		try (PrintWriter out = new PrintWriter(path.toFile(), StandardCharsets.UTF_8)) {
			out.print(new GsonBuilder().setPrettyPrinting().serializeSpecialFloatingPointValues().create().toJson(object));
		} catch (IOException e) {
			// Write failures are only printed, so a caller cannot tell a saved file from a failed
			// one.
			e.printStackTrace();
		}
	}

	public static Collection<File> listFiles(File directory, String[] extensions, boolean recursive) {
		return org.apache.commons.io.FileUtils.listFiles(directory, extensions, recursive);
	}

	public static long getLineCount(File file) {
		// ISO-8859-1 maps every byte to a character, so no file fails to decode, and only line
		// breaks affect the count.
		try (Stream<String> lines = Files.lines(file.toPath(), StandardCharsets.ISO_8859_1)) {
			return lines.count();
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable file counts as 0 lines, the same as an empty one.
			return 0;
		}
	}
}
