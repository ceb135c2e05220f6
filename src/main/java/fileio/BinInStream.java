/*
 * Reads a Reader forward only while counting the characters it has consumed, so a caller can seek
 * to absolute positions in a binary layout; with a single-byte charset, one character is one file
 * byte.
 */
package fileio;

import java.io.IOException;
import java.io.Reader;

public class BinInStream
{
    private Reader reader;
    /**
     * Characters consumed so far by seek, skip, expect, readByte and readChar.
     */
    private int offset;

    public BinInStream(Reader reader)
    {
	this.reader = reader;
    }

    public void closeStream() throws IOException
    {
	reader.close();
    }

    public void seek(int newOffset) throws IOException
    {
	// Going from offset 0x0D to 0x18 skips 11 characters; a target below the current offset
	// throws.
	if (newOffset < offset)
	    throw new RuntimeException("Can't seek backwards " + offset + " to " + newOffset);
	if (newOffset == offset)
	    return;
	reader.skip(newOffset - offset);
	offset = newOffset;
    }

    public void skip(int nBytes) throws IOException
    {
	reader.skip(nBytes);
	offset += nBytes;
    }

    // read and verify a string
    public void expect(final String s) throws IOException
    {
	for (int i=0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    int next = reader.read();
	    offset++;
	    if (next != c)
		throw new RuntimeException("Expected " + c + " but found " + (char) next);
	}
    }

    public int readByte() throws IOException
    {
	int value = nextExpected();
	offset++;
	return value;
    }

    public char readChar() throws IOException
    {
	char value = (char) nextExpected();
	offset++;
	return value;
    }

    public String readStringZ() throws IOException
    {
	StringBuilder sb = new StringBuilder();
	char ch;

	final int LIMIT = 10000;
	// Stops at a zero character, which is consumed but not returned, or once 10000 characters are
	// held.
	while ((ch = (char) nextExpected()) != 0 && sb.length() < LIMIT)
	{
	    sb.append(ch);
	}
	return sb.toString();
    }

    private int nextExpected() throws IOException
    {
	int value = reader.read();
	// End of input (-1) becomes an exception, so callers never see a negative value.
	if (value < 0)
	    throw new RuntimeException("File ends unexpectedly");
	return value;
    }
}
