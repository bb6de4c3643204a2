/*
 * URL-encodes a string as UTF-8 for query parameters, so "a b&c" becomes "a+b%26c".
 */
package com.cynemex.ai48_1.net.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpUtil {

    //URL参数编码
    public static String toUtf8(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }
}
