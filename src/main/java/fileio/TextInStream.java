/*
 * Reads text one character at a time from a Reader through a BufferedReader, and keeps at most one
 * pushed-back character so that the number, line and whitespace readers can stop at the first
 * character that is not theirs and leave it for the next call. Every public method reads through
 * next, which hands back the pushed character first if there is one. The expect methods check
 * fixed text and throw RuntimeException on a mismatch. peekLine restores both the reader and the
 * pushed state, so the position is the same afterwards.
 */
package fileio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class TextInStream {
    private BufferedReader reader;
    /**
     * Holds the one pushed-back character, or -1 for end of stream, and is meaningful only while
     * hasPushed is true; push throws if a second character is pushed before this one is read.
     */
    private int pushed;
    private boolean hasPushed;

    public TextInStream(Reader in) {
        reader = new BufferedReader(in);
        hasPushed = false;
    }

    public int readInt() throws IOException {
        StringBuilder sb = new StringBuilder();
        int ch;
        // Collects digits until a non-digit or end of stream (-1) and pushes that stopping value
        // back; for input "42," it reads 4 and 2, leaves the comma, and returns 42. A sign is not
        // accepted.
        while ((ch = next()) >= 0 && Character.isDigit((char) ch))
        {
            sb.append((char) ch);
        }
        push(ch);
        return Integer.parseInt(sb.toString());
    }

    public char read() throws IOException {
        return nextExpected();
    }
    
    public String readLine() throws IOException {
        StringBuilder sb = new StringBuilder();
        int ch;
        while (true) {
            ch = next();
            if (ch < 0 || ch == '\n' || ch == '\r') {
                break;
            }
            sb.append((char) ch);
        }
        // A lone \r and a \r\n pair both end a line; the character after \r is pushed back unless
        // it is the \n of the pair.
        if (ch == '\r') {
            ch = next();
            if (ch != '\n') {
                push(ch);
            }
        }
        // null means end of stream only when nothing was read, so a last line with no terminator
        // is still returned.
        if (ch < 0 && sb.length() == 0) {
            return null;
        }
        return sb.toString();
    }

    public String peekLine() throws IOException
    {
        // The mark lets reset rewind up to 500 characters, and the pushed state is saved
        // separately because it lives outside the reader.
        reader.mark(500);
        boolean oldHasPushed = hasPushed;
        int oldPushed = pushed;
        String line = readLine();
        reader.reset();
        hasPushed = oldHasPushed;
        pushed = oldPushed;
        return line;
    }
    
    public boolean expectOrEnd(String s) throws IOException
    {
        for (int i = 0; i < s.length(); i++)
        {
            if (next() != s.charAt(i))
            {
                return false;
            }
        }
        return true;
    }

    public void expect(String s) throws IOException
    {
        for (int i = 0; i < s.length(); i++)
        {
            expect(s.charAt(i));
        }
    }

    public void expectLine(String s) throws IOException
    {
        expect(s);
        expectNewline();
    }

    public void expect(char c) throws IOException
    {
        int next = next();
        if (next != c)
        {
            throw new RuntimeException(
                "Expected " + c + " but found " + (char) next);
        }
    }

    public void expectNewline() throws IOException
    {
        skipWs();
        int ch = nextExpected();
        if (ch != '\n' && ch != '\r')
        {
            throw new RuntimeException(
                "Expected newline but found " + (char) ch);
        }
        if (ch == '\r')
        {
            ch = next();
            if (ch != '\n')
            {
                push(ch);
            }
        }
        skipWs();
    }

    public void skipWs() throws IOException
    {
        int ch;
        do
        {
            ch = next();
        } while (ch == ' ' || ch == '\t');
        push(ch);
    }

    private int next() throws IOException
    {
        if (hasPushed)
        {
            hasPushed = false;
            return pushed;
        }
        else
        {
            return reader.read();
        }
    }

    private char nextExpected() throws IOException {
        int ch = next();
        if (ch < 0)
        {
            throw new RuntimeException("File ends unexpectedly");
        }
        return (char) ch;
    }
    
    private void push(int ch)
    {
        if (hasPushed)
        {
            throw new RuntimeException();
        }
        hasPushed = true;
        pushed = ch;
    }
}
