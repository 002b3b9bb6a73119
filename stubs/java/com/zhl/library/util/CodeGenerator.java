package com.zhl.library.util;

import java.security.SecureRandom;

/**
 * Stand-in for com.zhl.library.util.CodeGenerator (outside library, no registry serves it): a
 * small replacement written for this repo from the app's calls. Random numeric verification codes.
 */
public class CodeGenerator {

    private static final CodeGenerator INSTANCE = new CodeGenerator();

    private final SecureRandom random = new SecureRandom();

    public static CodeGenerator getInstance() {
        return INSTANCE;
    }

    /** A random code of the given number of digits. */
    public String generate(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }
}
