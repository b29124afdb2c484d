package com.gardenor.util.network;

/**
 * This exception is to be thrown when getting a null response from a server
 */
public class HttpNullResponseException extends Exception {
}
