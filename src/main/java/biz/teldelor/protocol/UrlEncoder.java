package biz.teldelor.protocol;

/**
 * Encodes a query value: letters, digits and "-_.*" stay, a space becomes "+", and every other
 * character becomes %XX for each of its UTF-8 bytes.
 */
public final class UrlEncoder {
    private static final String HEX = "0123456789ABCDEF";

    public static String encode(String value) {
        StringBuffer result = new StringBuffer();
        byte[] bytes;
        try {
            bytes = value.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            bytes = value.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.' || b == '*') {
                result.append((char) b);
            } else if (b == ' ') {
                result.append('+');
            } else {
                result.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
            }
        }
        return result.toString();
    }
}
