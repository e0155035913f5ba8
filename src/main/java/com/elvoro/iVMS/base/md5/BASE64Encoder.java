/*
 * encodeAtom turns an atom of one to three bytes starting at data[offset] into four characters
 * from the standard Base64 alphabet. Positions that have no input byte become '='.
 */
package com.elvoro.iVMS.base.md5;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 (RFC 2045 alphabet) on top of CharacterEncoder: each atom of up to 3 bytes becomes 4
 * characters, padded with '='.
 */
public class BASE64Encoder extends CharacterEncoder
{
    private static final char[] PEM_ARRAY = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
            'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
            'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'
    };

    @Override
    protected void encodeAtom(OutputStream outStream, byte[] data, int offset, int len) throws IOException
    {
        // Masking with 0xff turns the signed byte into 0–255, so the shifts below see no sign
        // bits. Bytes missing from a short atom count as 0.
        int a = data[offset] & 0xff;
        int b = len > 1 ? data[offset + 1] & 0xff : 0;
        int c = len > 2 ? data[offset + 2] & 0xff : 0;

        // Worked example: the bytes 77 and 97 with len 2 give indexes 19, 22 and 4 and then '=',
        // which is "TWE=".
        outStream.write(PEM_ARRAY[a >>> 2]);
        outStream.write(PEM_ARRAY[((a << 4) & 0x30) | (b >>> 4)]);
        if (len > 1)
        {
            outStream.write(PEM_ARRAY[((b << 2) & 0x3c) | (c >>> 6)]);
        }
        else
        {
            outStream.write('=');
        }
        if (len > 2)
        {
            outStream.write(PEM_ARRAY[c & 0x3f]);
        }
        else
        {
            outStream.write('=');
        }
    }
}
