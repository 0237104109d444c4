/*
 * XORs each byte of an array with the key's characters, cycling through the key, and returns
 * either the same array or a String built from it; both methods overwrite the input.
 */
package app.crypto;

public class XorCipher {

    public static byte[] xorInPlace(byte[] src, String key) {
        int n = src.length;
        int kl = key.length();

        for (int i = 0; i < n; i++) {
            src[i] = (byte) (src[i] ^ key.charAt(i % kl));
        }

        return src;
    }

    public static String xorToString(byte[] src, String key) {
        int n = src.length;
        int kl = key.length();
        if (kl == 0) {
            return new String(src);
        }

        for (int i = 0; i < n; i++) {
            src[i] = (byte) (src[i] ^ key.charAt(i % kl));
        }

        return new String(src);
    }
}
