/*
 * Signs strings with javax.crypto. A fresh Mac is created and keyed on every call, so calls share
 * no state, and a successful signature is always 64 hex characters.
 */
package com.evlato.sdk.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {
    /**
     * HMAC-SHA256 of data with key, as lower-case hex; "" when key or data is missing.
     */
    public static String sign(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two digits, high nibble first. The & 0xf drops sign extension,
                // so byte -1 gives ff and byte 10 gives 0a.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            LogUtils.e("sign failed: " + e);
            return "";
        }
    }
}
