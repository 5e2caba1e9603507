/*
 * Decodes a Base64 string into a byte array with one shared codec, turning an IOException from the
 * stream into a RuntimeException so callers need not catch it.
 */
package biz.teldelor.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class Base64Decoder {
    private static final Base64Codec codec = new Base64Codec();

    public static byte[] decode(String str){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            codec.decode(str, out);
        } catch (IOException e) {
            throw new RuntimeException("exception decoding base64 string: " + e);
        }
        return out.toByteArray();
    }
}
