package com.evlato.sdk.utils;

public class TextMaskUtils {
    /**
     * Keeps the first and last character and masks the rest with '*'; for an email only the part
     * before the '@' is masked. null or "" gives "".
     */
    public static String mask(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        int at = text.lastIndexOf('@');
        if (at > 0) {
            return maskPart(text.substring(0, at)) + text.substring(at);
        }
        return maskPart(text);
    }

    private static String maskPart(String text) {
        if (text.length() <= 2) {
            return text;
        }
        StringBuilder masked = new StringBuilder().append(text.charAt(0));
        for (int i = 1; i < text.length() - 1; i++) {
            masked.append('*');
        }
        return masked.append(text.charAt(text.length() - 1)).toString();
    }
}
