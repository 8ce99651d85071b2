/*
 * Stand-in for the Facebook SDK (3.x API)'s request response (Facebook's Graph API is not rebuilt
 * here): what a request answered, handed to its callback with the data.
 */
package com.facebook;

public class Response {
    Response() {
    }
}
