/*
 * AuthWebDialog loads as POST any method but "get", case ignored.
 */
package com.weldeno.core.web;

/**
 * The page a web dialog opens: its address and method ("get" or "post").
 */
public class AuthRequest {

    public String url;

    public String method;
}
