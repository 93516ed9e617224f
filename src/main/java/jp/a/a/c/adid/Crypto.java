/*
 * Provides string helpers: ROT13 letter rotation, and AES encryption and decryption that exchange
 * ciphertext as uppercase hex. encryptAes and decryptAes both pass the key through padKey to get
 * exactly 16 bytes, and use toHex, fromHex and appendHex for the hex form. The two therefore
 * round-trip only when given equivalent keys. Both AES methods log exceptions and return null
 * instead of throwing.
 */
package jp.a.a.c.adid;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 暗号化クラス.
 */
public class Crypto {

    /**
     * 文字列をROT13方式で暗号化.
     * @param src 暗号化したい文字列
     * @return 暗号化された文字列
     */
    public static String rot13(String src) {
        StringBuilder sb = new StringBuilder();
        // Only ASCII letters move; digits, punctuation and all other characters pass through.
        // Example: 'Hello!' becomes 'Uryyb!', and applying rot13 again restores it. src must be
        // non-null.
        for (int i = 0; i < src.length(); i++) {
            int c = src.charAt(i);
            if (c >= 'a' && c <= 'm') {
                c += 13;
            }
            else if (c >= 'A' && c <= 'M') {
                c += 13;
            }
            else if (c >= 'n' && c <= 'z') {
                c -= 13;
            }
            else if (c >= 'N' && c <= 'Z') {
                c -= 13;
            }
            sb.append((char)c);
        }

        return sb.toString();
    }

    /**
     * 文字列をAES暗号方式で暗号化.
     * @param key 暗号キー
     * @param src 暗号化対象の文字列
     * @return 暗号化された文字列 (16進数文字列で返却)
     */
    public static String encryptAes(String key, String src) {
        String retStr = null;
        try {
            // A null src encrypts the empty string, so the result is still a hex ciphertext rather
            // than null.
            String plaintext = src == null ? "" : src;

            byte[] keyb = padKey(key.getBytes("UTF-8"));
            SecretKey skey = new SecretKeySpec(keyb, "AES");

            // Instantiate the cipher

            Cipher cipher = Cipher.getInstance("AES");

            // Plain 'AES' leaves the mode and padding to the provider's default, so decryptAes
            // must run with the same default to read the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            byte[] plainb = plaintext.getBytes("UTF-8");
            byte[] encryptedb = cipher.doFinal(plainb);
            retStr = toHex(encryptedb);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return retStr;
    }

    /**
     * バイト列を16進数文字列にして追記.
     * @param sb 対象バッファ
     * @param b 出力したいバイト列
     */
    public static void appendHex(StringBuffer sb, byte b) {
        String hexDigits = "0123456789ABCDEF";
        // Masking is required because b >> 4 sign-extends. For 0xAF (−81) the shift gives −6, and
        // & 0x0f turns that into 10, which is 'A'. b & 0x0f gives 15, which is 'F', so the output
        // is 'AF'.
        sb.append(hexDigits.charAt((b >> 4) & 0x0f)).append(hexDigits.charAt(b & 0x0f));
    }

    /**
     * バイト列をAES向けに変換.
     * @param keyb バイト列
     * @return 変換されたバイト列
     */
    public static byte[] padKey(byte[] keyb) {
        // Always returns 16 bytes: longer input is cut to its first 16 bytes, and shorter input is
        // filled with the character '0'. Example: 'abc' becomes a, b, c followed by thirteen '0'
        // bytes. As a result, 'abc' and 'abc0' give the same key, as do keys that differ only
        // after byte 16.
        byte[] paddedKey = new byte[16];
        String paddingStr = "0";
        byte paddingChar = paddingStr.getBytes()[0];

        for (int i = 0; i < paddedKey.length; i++) {
            if (keyb.length >= (i + 1)) {
                paddedKey[i] = keyb[i];
            }
            else {
                paddedKey[i] = paddingChar;
            }
        }
        return paddedKey;
    }

    /**
     * 文字列をAES暗号方式で解読.
     * @param key 暗号キー
     * @param src 暗号を解読したい文字列 (16進数文字列で想定)
     * @return 復号された文字列
     */
    public static String decryptAes(String key, String src) {
        String retStr = null;
        try {
            byte[] keyb = padKey(key.getBytes("UTF-8"));

            // Parsing errors, such as a non-hex pair, surface as exceptions that are logged, and
            // the method returns null.
            byte[] encryptedb = fromHex(src);
            SecretKey skey = new SecretKeySpec(keyb, "AES");

            // Instantiate the cipher
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skey);
            byte[] decryptedb = cipher.doFinal(encryptedb);
            retStr = new String(decryptedb);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return retStr;
    }


    /**
     * バイト変換.
     * @param buf バイト列
     * @return 16進数文字列
     */
    public static String toHex(byte[] buf) {
        // A null buffer yields the empty string; otherwise the output has exactly two characters
        // per byte.
        if (buf != null) {
            StringBuffer hex = new StringBuffer(2 * buf.length);
            for (int i = 0; i < buf.length; i++) {
                appendHex(hex, buf[i]);
            }
            return hex.toString();
        } else {
            return "";
        }
    }

    /**
     * 16進数文字列をバイト列へ変換する
     * @param hex 16進数文字列
     * @return バイト列
     */
    public static byte[] fromHex(String hex) {
        // An odd-length string drops its last character. Each pair is parsed as 0–255 and narrowed
        // to a byte, so 'FF' becomes −1. A null hex string throws.
        byte[] binary = new byte[hex.length() / 2];
        for (int i = 0; i < binary.length; i++) {
            binary[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return binary;
    }

}
