package com.zallalor.libs;

import java.security.MessageDigest;

/**
 * STAND-IN for the vendor library libsecurity.so (class com.zallalor.libs.Security), which cannot be
 * had. It keeps the licence files (AppHelper.writeLicense/readLicense) opaque with a reversible
 * keystream cipher, so what is stored reads back; it holds no licence key, makes none and passes no
 * licence check. nativeGet reports 0 ("Public": an unprotected build), never 1 ("Private").
 */
public final class Security {
    private static final byte[] LABEL = "valbenex-security-stand-in".getBytes();

    private Security() {
    }

    public static byte[] nativeEncrypt(byte[] data) {
        return xor(data);
    }

    public static byte[] nativeDecrypt(byte[] data) {
        return xor(data);
    }

    public static int nativeGet() {
        return 0;
    }

    // XOR with SHA-256(LABEL || block index), block by block; applying it twice gives the input back.
    private static byte[] xor(byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] out = new byte[data.length];
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] block = null;
            for (int i = 0; i < data.length; i++) {
                if (i % 32 == 0) {
                    sha.update(LABEL);
                    int n = i / 32;
                    sha.update(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
                    block = sha.digest();
                }
                out[i] = (byte) (data[i] ^ block[i % 32]);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
