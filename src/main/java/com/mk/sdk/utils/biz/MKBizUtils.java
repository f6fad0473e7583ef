/*
 * Builds random strings of lowercase letters and digits, each character picked uniformly from the
 * 36 with SecureRandom.
 */
package com.mk.sdk.utils.biz;

import java.security.SecureRandom;

public class MKBizUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    /**
     * A length of 0 gives ""; a negative length throws.
     */
    public static String getRandomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
