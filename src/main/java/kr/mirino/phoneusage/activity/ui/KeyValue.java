package kr.mirino.phoneusage.activity.ui;

/**
 * A list entry: the text shown (key) and the value it stands for.
 */
public class KeyValue {

	public String key;

	public String value;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
