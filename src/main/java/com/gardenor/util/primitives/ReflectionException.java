/*
 * Checked exception that carries another throwable as its cause.
 */
package com.gardenor.util.primitives;

public class ReflectionException extends Exception {
	public ReflectionException(Throwable cause){
		super(cause);
	}
}
