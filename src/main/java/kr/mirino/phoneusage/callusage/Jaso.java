package kr.mirino.phoneusage.callusage;

/**
 * Hangul initial-consonant (chosung) search: "ㅎㄱㄷ" finds "홍길동". A syllable's initial is
 * (code - 0xAC00) / (21 * 28), an index into CHOSUNG.
 */
public class Jaso {

	private static final char[] CHOSUNG = { 'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ',
			'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ' };

	private static boolean isChosung(char c) {
		for (char ch : CHOSUNG) {
			if (ch == c) {
				return true;
			}
		}
		return false;
	}

	/** A key made only of initial consonants (and spaces), with at least one consonant. */
	public static boolean isChosungSearch(String key) {
		if (key == null || key.trim().length() == 0) {
			return false;
		}
		for (char c : key.toCharArray()) {
			if (c != ' ' && !isChosung(c)) {
				return false;
			}
		}
		return true;
	}

	/** Whether the name's initials (other characters kept as they are) contain the key. */
	public static boolean compareChosung(String key, String name) {
		StringBuilder initials = new StringBuilder();
		for (char c : name.toCharArray()) {
			if (c >= 0xAC00 && c <= 0xD7A3) {
				initials.append(CHOSUNG[(c - 0xAC00) / (21 * 28)]);
			} else {
				initials.append(c);
			}
		}
		return initials.toString().replace(" ", "").contains(key.replace(" ", ""));
	}
}
