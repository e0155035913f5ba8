/*
 * Turns a byte array into text by splitting it into lines of up to 57 input bytes, and each line
 * into 3-byte groups that go to the subclass's encodeAtom. encode drives encodeStream, which calls
 * readChunk once per line and prints a line separator between full lines through the out stream.
 * The collected bytes are read back as ISO-8859-1, so each output byte becomes one char.
 */
package com.elvoro.iVMS.base.md5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class CharacterEncoder
{
    /**
     * Reassigned on every encodeStream call to wrap that call's output stream.
     */
    protected PrintStream out;

    /**
     * Reads one byte at a time until 57 bytes or end of input and returns the count, which is 0
     * when the input is already exhausted.
     */
    private static int readChunk(InputStream inStream, byte buffer[]) throws IOException
    {
        int i;

        for (i = 0; i < 57;)
        {
            int c = inStream.read();

            if (c == -1)
                break;
            buffer[i] = (byte) c;
            i++;
        }

        return i;
    }

    abstract protected void encodeAtom(OutputStream outStream, byte inBuffer[], int offset, int len) throws IOException;

    private void encodeStream(InputStream inStream, OutputStream outStream) throws IOException
    {
        int j;
        byte tmpbuffer[] = new byte[57];

        out = new PrintStream(outStream);
        do
        {

            j = readChunk(inStream, tmpbuffer);

            if (j == 0)
                break;
            // 57 is a multiple of 3, so a short group can only come from the final chunk; for
            // example, j = 10 gives 3-byte groups at 0, 3 and 6 and a 1-byte group at 9.
            for (int i = 0; i < j; i += 3)
                if (i + 3 <= j)
                    encodeAtom(outStream, tmpbuffer, i, 3);
                else
                    encodeAtom(outStream, tmpbuffer, i, j - i);

            // A short chunk means the input ended, so no separator follows it. Exactly 57 input
            // bytes print one separator, then the next read returns 0 and the output ends with
            // that separator; empty input gives an empty string.
            if (j < 57)
                break;
            out.println();
        }
        while (true);
    }

    public final String encode(byte buffer[])
    {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        ByteArrayInputStream inStream = new ByteArrayInputStream(buffer);
        try
        {
            encodeStream(inStream, outStream);
            String result = outStream.toString("8859_1");
            return result;
        }
        catch (Exception ex)
        {
            // Any failure, including one from encodeAtom, becomes an Error, so callers handle no
            // checked exception.
            throw new Error("CharacterEncoder.encode internal error");
        }
    }
}
