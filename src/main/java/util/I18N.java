package util;

public class I18N {

	/**
	 * Replaces accented Latin letters with their unaccented ASCII base letter and keeps the case,
	 * e.g. "Crème Brûlée" becomes "Creme Brulee". Each char maps to exactly one char, so the
	 * result has the same length and its indexes line up with the input. Characters with no case
	 * below, ASCII included, pass through unchanged. A null text throws NullPointerException.
	 */
	public static String simplifyChars(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			// Every case label is a distinct char, so the order of the groups does not matter. A
			// new letter joins the group of its base letter, or gets its own case ending in break.
			switch (c) {
			case '\u00C0': // À
			case '\u00C1': // Á
			case '\u00C2': // Â
			case '\u00C3': // Ã
			case '\u00C4': // Ä
			case '\u00C5': // Å
				chars[i] = 'A';
				break;

			case '\u00E0': // à
			case '\u00E1': // á
			case '\u00E2': // â
			case '\u00E3': // ã
			case '\u00E4': // ä
			case '\u00E5': // å
				chars[i] = 'a';
				break;

			case '\u00C7': // Ç
				chars[i] = 'C';
				break;
			case '\u00E7': // ç
				chars[i] = 'c';
				break;

			case '\u00C8': // È
			case '\u00C9': // É
			case '\u00CA': // Ê
			case '\u00CB': // Ë
				chars[i] = 'E';
				break;
			case '\u00E8': // è
			case '\u00E9': // é
			case '\u00EA': // ê
			case '\u00EB': // ë
				chars[i] = 'e';
				break;

			case '\u00CC': // Ì
			case '\u00CD': // Í
			case '\u00CE': // Î
			case '\u00CF': // Ï
				chars[i] = 'I';
				break;
			case '\u00EC': // ì
			case '\u00ED': // í
			case '\u00EE': // î
			case '\u00EF': // ï
				chars[i] = 'i';
				break;

			case '\u00D1': // Ñ
				chars[i] = 'N';
				break;
			case '\u00F1': // ñ
				chars[i] = 'n';
				break;

			case '\u00D2': // Ò
			case '\u00D3': // Ó
			case '\u00D4': // Ô
			case '\u00D5': // Õ
			case '\u00D6': // Ö
				chars[i] = 'O';
				break;
			case '\u00F2': // ò
			case '\u00F3': // ó
			case '\u00F4': // ô
			case '\u00F5': // õ
			case '\u00F6': // ö
				chars[i] = 'o';
				break;

			case '\u00D9': // Ù
			case '\u00DA': // Ú
			case '\u00DB': // Û
			case '\u00DC': // Ü
				chars[i] = 'U';
				break;
			case '\u00F9': // ù
			case '\u00FA': // ú
			case '\u00FB': // û
			case '\u00FC': // ü
				chars[i] = 'u';
				break;

			case '\u00DD': // Ý
				chars[i] = 'Y';
				break;
			case '\u00FD': // ý
			case '\u00FF': // ÿ
				chars[i] = 'y';
				break;

			case '\u0100': // Ā
			case '\u0102': // Ă
				chars[i] = 'A';
				break;
			case '\u0101': // ā
			case '\u0103': // ă
				chars[i] = 'a';
				break;

			case '\u0106': // Ć
			case '\u0108': // Ĉ
			case '\u010A': // Ċ
			case '\u010C': // Č
				chars[i] = 'C';
				break;
			case '\u0107': // ć
			case '\u0109': // ĉ
			case '\u010B': // ċ
			case '\u010D': // č
				chars[i] = 'c';
				break;

			case '\u0112': // Ē
			case '\u0114': // Ĕ
			case '\u0116': // Ė
			case '\u011A': // Ě
				chars[i] = 'E';
				break;
			case '\u0113': // ē
			case '\u0115': // ĕ
			case '\u0117': // ė
			case '\u011B': // ě
				chars[i] = 'e';
				break;

			case '\u0143': // Ń
				chars[i] = 'N';
				break;
			case '\u0144': // ń
				chars[i] = 'n';
				break;

			case '\u0128': // Ĩ
			case '\u012A': // Ī
			case '\u012C': // Ĭ
				chars[i] = 'I';
				break;
			case '\u0129': // ĩ
			case '\u012B': // ī
			case '\u012D': // ĭ
				chars[i] = 'i';
				break;

			case '\u0168': // Ũ
			case '\u016A': // Ū
			case '\u016C': // Ŭ
			case '\u016E': // Ů
			case '\u0170': // Ű
				chars[i] = 'U';
				break;
			case '\u0169': // ũ
			case '\u016B': // ū
			case '\u016D': // ŭ
			case '\u016F': // ů
			case '\u0171': // ű
				chars[i] = 'u';
				break;

			case '\u0176': // Ŷ
			case '\u0178': // Ÿ
				chars[i] = 'Y';
				break;
			case '\u0177': // ŷ
				chars[i] = 'y';
				break;

			case '\u01CF': // Ǐ
				chars[i] = 'I';
				break;

			case '\u01CD': // Ǎ
				chars[i] = 'A';
				break;
			case '\u01CE': // ǎ
				chars[i] = 'a';
				break;
			case '\u01D0': // ǐ
				chars[i] = 'i';
				break;
			case '\u01D1': // Ǒ
				chars[i] = 'O';
				break;
			case '\u01D2': // ǒ
				chars[i] = 'o';
				break;
			case '\u01D3': // Ǔ
			case '\u01D5': // Ǖ
			case '\u01D7': // Ǘ
			case '\u01D9': // Ǚ
			case '\u01DB': // Ǜ
				chars[i] = 'U';
				break;
			case '\u01D4': // ǔ
			case '\u01D6': // ǖ
			case '\u01D8': // ǘ
			case '\u01DA': // ǚ
			case '\u01DC': // ǜ
				chars[i] = 'u';
				break;
			}
		}
		// The string is built from the copied array, so the caller's text is never modified.
		return new String(chars);
	}

}
