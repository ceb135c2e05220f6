package fileio;

import core.DictEntry;

import gui.SplashScreen;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * Routines for loading and saving words in a packed dictionary file.
 */
public class DictIO
{
    public static final int FORMAT_VER = 2;
    public static final int FORMAT_VER_1_0 = 1;
    public static final String DICT_EXT = "cwdict";
    public static final String DICT_EXT_1_0 = "data";

    public static final String DICT_HEADER_STR = "CWSD";
    // byte code commands
    public static final byte CMD_WORD = 0;
    public static final byte CMD_PUSH = 1;
    public static final byte CMD_POP = 2;

    public static int sniffHeader(BufferedInputStream bin) throws IOException
    {
	// The mark lets the stream rewind to byte 0 when there is no header.
	bin.mark(10);
	byte[] headerStrData = new byte[DICT_HEADER_STR.length()];
	// A stream shorter than the header returns -1, with nothing rewound.
	int len = bin.read(headerStrData);
	if (len < headerStrData.length)
	    return -1;
	String headerStr = new String(headerStrData);
	if (headerStr.equals(DICT_HEADER_STR)) {
	    // Current format: version byte follows the header
	    return bin.read();
	} else {
	    // Legacy 1.0 format, no header
	    bin.reset();
	    // Legacy files have no header, so the stream is rewound and parsing starts at the first
	    // byte.
	    return FORMAT_VER_1_0;
	}
    }

    public static void writeHeader(FileOutputStream fos) throws IOException
    {
	fos.write(DICT_HEADER_STR.getBytes());
	fos.write(FORMAT_VER);
    }


    /**
     * Interface for feeding saved words back to the caller.
     */
    public static interface WordCallback
    {
	// Receives each loaded word
	void process(String word);
	// Distinguishes acceptable words from rejected ones
	boolean filter(String word);
	// Called for words that are not accepted
	void handleRejected(String word);
    }

    /**
     * Loads words from a packed dictionary stream, passing each one to the
     * callback.
     */
    public static void loadWords(ObjectInputStream is,
	    WordCallback dest, SplashScreen prog)
	throws IOException
    {
	int nWords = is.readInt();
	int n = 0;
	Stack<String> segs = new Stack<String>();
	String curPrefix = "";

	// Only WORD commands count toward nWords; PUSH and POP commands between them are consumed
	// freely.
	while (n < nWords) {
	    int command = is.readByte();
	    switch (command) {
		case CMD_WORD: {
		    String suffix = is.readUTF();
		    String pretty = curPrefix + suffix;
		    dest.process(pretty);
		    n++;
		    // Progress is updated once every 1000 words.
		    if (n % 1000 == 0 && prog != null)
			prog.setProgress((float)n / nWords);
		    break;
		}
		case CMD_PUSH: {
		    String newSeg = is.readUTF();
		    segs.push(newSeg);
		    curPrefix = curPrefix + newSeg;
		    break;
		}
		case CMD_POP: {
		    curPrefix = pop(segs, curPrefix);
		    break;
		}
		default:
		    throw new IOException("Illegal dictionary command encountered: "
			    + command);
	    }
	}
	
    }

    /**
     * Saves words to the format output stream.  The sorted words are packed
     * as commands that push and pop shared prefix segments, each word being
     * written as its suffix after the current prefix.
     */
    public static void saveWords(ObjectOutputStream os, Collection<DictEntry> words,
	    boolean savePretties)
	throws IOException
    {
	ArrayList<String> list = new ArrayList<String>(words.size());
	if (savePretties) {
	    for (DictEntry de : words) {
		List<String> pretties = de.getPretties();
		for (String p : pretties)
		    list.add(p);
	    }
	} else {
	    for (DictEntry de : words)
		list.add(de.word);
	}
	// Sorting puts words that share a prefix next to each other, which is what makes the prefix
	// stack pay off.
	Collections.sort(list);

	os.writeInt(list.size());

	Stack<String> segs = new Stack<String>();
	String curPrefix = "";
	for (int i=0; i < list.size(); i++) {
	    String word = list.get(i);

	    // Pop any segments we don't need in the prefix
	    int len = commonPrefixLen(curPrefix, word);
	    while (curPrefix.length() > len) {
		os.writeByte(CMD_POP);
		curPrefix = pop(segs, curPrefix);
	    }

	    // Push a new segment for the common substring
	    if (i + 1 < list.size()) {
		String nextWord = list.get(i + 1);
		len = commonPrefixLen(word, nextWord);
		if (len > curPrefix.length()) {
		    String newSeg = word.substring(curPrefix.length(), len);
		    os.writeByte(CMD_PUSH);
		    os.writeUTF(newSeg);
		    segs.push(newSeg);
		    curPrefix = curPrefix + newSeg;
		}
	    }
	    // After the pops and the push, curPrefix is always a prefix of the current word.
	    assert word.startsWith(curPrefix);

	    String suffix = word.substring(curPrefix.length());
	    os.writeByte(CMD_WORD);
	    os.writeUTF(suffix);
	}
    }

    private static String pop(Stack<String> segs,
	    String curPrefix)
	throws IOException
    {
	if (segs.size() == 0)
	    throw new IOException("Illegal dictionary pop command");
	String oldSeg = segs.pop();
	// The popped segment is cut from the end of the prefix, e.g. "cart" minus "t" gives "car".
	return curPrefix.substring(0, curPrefix.length() - oldSeg.length());
    }

    private static int commonPrefixLen(String first, String second)
    {
	int ci;

	for (ci=0; ci < first.length() && ci < second.length(); ci++) {
	    if (first.charAt(ci) != second.charAt(ci))
		break;
	}
	return ci;
    }

}
