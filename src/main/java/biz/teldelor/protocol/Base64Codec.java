/*
 * Decodes standard Base64 text, with the '+' and '/' alphabet and '=' padding, writing the bytes
 * to an OutputStream. The constructor fills a 128-entry table mapping each character to its 6-bit
 * value. decode walks every full group of four before the last four characters, skipping tabs,
 * spaces and line breaks between characters. It handles the last four separately to honour padding
 * and returns the number of bytes written.
 */
package biz.teldelor.protocol;

import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec {
    private byte[] alphabet =
        { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
          'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
          'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
          'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
          '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/' };

    private byte padding = (byte) '=';
    
    /**
     * Indexed by character code, so only ASCII input fits; characters outside the alphabet map to
     * 0.
     */
    private byte[] decodeTable = new byte[128];

    private void buildDecodeTable() {
        for (int i = 0; i < alphabet.length; i++) {
            decodeTable[(int)alphabet[i]] = (byte)i;
        }
    }

    public Base64Codec() {
        buildDecodeTable();
    }

    private static boolean isWhitespace(char c)
    {
        return (c == '\t' || c == '\n' || c == '\r' || c == ' ');
    }

    private static int skipWhitespace(String s, int i, int end)
    {
        char c;
        
        while (i < end && isWhitespace(c = s.charAt(i))) {
            i++;
        }
        
        return i;
    }

    public int decode(String encString, OutputStream out) throws IOException {
        int i = 0, end;
        int unencodedLength = 0;
        
        // Trailing whitespace is trimmed first so that the final group is the last four real
        // characters; the input must still be at least four characters long, or charAt throws.
        for (end = encString.length(); end > 0 && isWhitespace(encString.charAt(end - 1)); end--);
        int end4c = end - 4;
        
        for (i = skipWhitespace(encString, i, end4c); i < end4c; i = skipWhitespace(encString, i + 1, end4c)) {
            byte b1 = decodeTable[encString.charAt(i++)];
            byte b2 = decodeTable[encString.charAt(i = skipWhitespace(encString, i, end4c))];
            byte b3 = decodeTable[encString.charAt(i = skipWhitespace(encString, i + 1, end4c))];
            byte b4 = decodeTable[encString.charAt(i = skipWhitespace(encString, i + 1, end4c))];
            // write keeps only the low eight bits, which drops the bits shifted past a byte. For
            // "TWFu" the values 19, 22, 5 and 46 give 77, then 353→97, then 366→110, which is
            // "Man".
            out.write(b1 << 2 | b2 >> 4);
            out.write(b2 << 4 | b3 >> 2);
            out.write(b3 << 6 | b4);
            unencodedLength += 3;
        }
        
        char c1 = encString.charAt(end - 4);
        char c2 = encString.charAt(end - 3);
        char c3 = encString.charAt(end - 2);
        char c4 = encString.charAt(end - 1);

        // '=' in the third place means one byte and in the fourth place two. For example "QQ=="
        // gives 16<<2|16>>4 = 65, a single "A".
        if (c3 == padding) {
            byte b1 = decodeTable[c1];
            byte b2 = decodeTable[c2];
            out.write(b1 << 2 | b2 >> 4);
            unencodedLength += 1;
        } else {
            if (c4 == padding) {
                byte b1 = decodeTable[c1];
                byte b2 = decodeTable[c2];
                byte b3 = decodeTable[c3];
                out.write(b1 << 2 | b2 >> 4);
                out.write(b2 << 4 | b3 >> 2);
                unencodedLength += 2;
            } else {
                byte b1 = decodeTable[c1];
                byte b2 = decodeTable[c2];
                byte b3 = decodeTable[c3];
                byte b4 = decodeTable[c4];
                out.write(b1 << 2 | b2 >> 4);
                out.write(b2 << 4 | b3 >> 2);
                out.write(b3 << 6 | b4);
                unencodedLength += 3;
            }
        }

        return unencodedLength;
    }
}
