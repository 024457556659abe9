package com.fenvolia.common.web;

/**
 * The answer to an HttpRequest.
 */
public class HttpResult {
    private final String result;

    public HttpResult(String result) {
        this.result = result;
    }

    /**
     * The body of the answer as text, also for an error status. Empty when there was no body.
     */
    public String getResult() {
        return result;
    }
}
