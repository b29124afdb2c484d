package com.gardenor.util.exception;

/**
 * Exception thrown when resizing with an invalid size
 */
public class BadResizingSizeException extends Exception{}
