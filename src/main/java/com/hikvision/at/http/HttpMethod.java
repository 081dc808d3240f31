package com.hikvision.at.http;

/**
 * Constant names must match NoHttp RequestMethod names for conversion.
 */
public enum HttpMethod {
    GET, POST, PUT, DELETE,
}
