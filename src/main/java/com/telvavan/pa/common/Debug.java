/*
 * Prints each debug message as its own line on standard output.
 */
package com.telvavan.pa.common;

public class Debug {
	public static void d(String message) {
		System.out.println(message);
	}
}
