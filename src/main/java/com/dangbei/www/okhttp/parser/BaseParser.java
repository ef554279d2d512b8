package com.dangbei.www.okhttp.parser;

/**
 * Turns a response body into the object that a request's callback receives.
 */
public abstract class BaseParser {

    public abstract Object parse(String response);
}
