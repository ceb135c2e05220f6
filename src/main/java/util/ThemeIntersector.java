/*
 * Reads lowercase theme words from standard input until a blank line or end of input, sorts them
 * by length, and prints each word whose length is shared by at least one other word.
 * findIntersects and addIntersect fill the static intersects map with every position where two
 * words share a letter, keyed by the first word. listIntersects prints those pairs with the shared
 * letters aligned.
 */
package util;

import gui.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ThemeIntersector {

	/**
	 * Orders by ascending length; Collections.sort is stable, so equal-length words keep their
	 * entry order.
	 */
	private static class LenComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			return ((String) o1).length() - ((String) o2).length();
		}
	}

	/**
	 * One shared letter: index wordI in the keyed word matches index otherWordI in otherWord.
	 */
	private static class Intersect {
		String otherWord;
		int wordI, otherWordI;

		Intersect(String ow, int wi, int owi) {
			otherWord = ow;
			wordI = wi;
			otherWordI = owi;
		}
	}

	private static HashMap<String, ArrayList<Intersect>> intersects =
			new HashMap<String, ArrayList<Intersect>>();

	public static void main(String[] args) throws IOException {
		ArrayList<String> words = getWords();
		Collections.sort(words, new LenComparator());
		ArrayList<String> pairableWords = findPairableWords(words);
		for (String word : pairableWords) {
			System.out.println(word);
		}
	}

	private static ArrayList<String> getWords() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		ArrayList<String> words = new ArrayList<String>();
		String word;
		do {
			System.out.println("Enter theme word: ");
			word = in.readLine();
			// The end of input ends the list as an empty line does.
			word = word != null ? word.trim().toLowerCase() : "";
			if (word.length() > 0) words.add(word);
		} while (word.length() > 0);
		return words;
	}

	private static void listIntersects(ArrayList<String> words) {
		for (String word : words) {
			ArrayList<Intersect> list = intersects.get(word);
			if (list == null) continue;
			System.out.println("Intersections for " + word + ": ----------------------");
			for (Intersect intr : list) {
				// Pads whichever line starts further left so the shared letters line up; "at" at 0
				// against "cat" at 1 gives offset -1, so one space comes before "At".
				int offset = intr.wordI - intr.otherWordI;
				if (offset < 0) System.out.print(Util.nOf(' ', -offset));
				System.out.println(
					word.substring(0, intr.wordI) +
					Character.toUpperCase(word.charAt(intr.wordI)) +
					word.substring(intr.wordI + 1));
				if (offset > 0) System.out.print(Util.nOf(' ', offset));
				System.out.println(
					intr.otherWord.substring(0, intr.otherWordI) +
					Character.toUpperCase(intr.otherWord.charAt(intr.otherWordI)) +
					intr.otherWord.substring(intr.otherWordI + 1));
			}
		}
	}

	private static void findIntersects(String word1, String word2) {
		for (int i=0; i<word1.length(); i++) {
			char c = word1.charAt(i);
			// Searching again from k+1 records every occurrence, so 'a' against "banana" adds k =
			// 1, 3 and 5.
			int k = -1;
			do {
				k = word2.indexOf(c, k + 1);
				if (k >= 0) addIntersect(word1, i, word2, k);
			} while (k >= 0);
		}
	}

	private static void addIntersect(String word1, int i, String word2, int k) {
		ArrayList<Intersect> list = intersects.get(word1);
		if (list == null) {
			list = new ArrayList<Intersect>();
			intersects.put(word1, list);
		}
		list.add(new Intersect(word2, i, k));
	}

	/**
	 * Needs length-sorted input so that equal lengths sit next to each other; a run of a single
	 * word adds nothing.
	 */
	private static ArrayList<String> findPairableWords(ArrayList<String> words) {
		ArrayList<String> pairableWords = new ArrayList<String>();
		for (int i=0; i<words.size(); i++) {
			int lastLen = words.get(i).length();
			int runStart = i;

			while ((i < words.size()) && (words.get(i).length() == lastLen)) {
				// The run's first word is added only once a second word of its length is found;
				// lengths 2,3,3,3,5 yield the three 3-letter words.
				if (i == runStart + 1) pairableWords.add(words.get(runStart));
				if (i > runStart) pairableWords.add(words.get(i));
				i++;
			}
			// step back so the outer loop starts the next run at its first word
			i--;
		}
		return pairableWords;
	}
}
