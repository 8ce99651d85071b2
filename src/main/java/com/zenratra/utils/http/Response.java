package com.zenratra.utils.http;

/**
 * What the server answered. responseContent is never null (empty when nothing came back);
 * errorCode and errorMsg tell of a status other than 200, or of an I/O error (code -1).
 */
public class Response {
    public int responseCode = -1;
    public byte[] responseContent = new byte[0];
    public int errorCode;
    public String errorMsg;
}
