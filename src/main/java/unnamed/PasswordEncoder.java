package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The chat service's password for an account: the MD5 digest of the account's password, in hex. */
public class PasswordEncoder {

    public static String encode(String password) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // String.valueOf turns a null password into "null" instead of throwing; the text is
            // digested as UTF-8.
            byte[] digest = md5.digest(String.valueOf(password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // & 0xff stops negative bytes sign-extending and %02x pads, so the result is
                // always 32 lowercase hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
