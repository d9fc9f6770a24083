package com.weldeno.api;

/**
 * Thrown by the private constructor of a class that is used only through static methods.
 */
public class UtilityInstantiationException extends RuntimeException {
}
