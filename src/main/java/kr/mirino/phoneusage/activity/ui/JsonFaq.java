package kr.mirino.phoneusage.activity.ui;

import java.util.List;

/**
 * The FAQ document (assets/faq_kr.json), read with Gson: the entry count and the entries.
 */
public class JsonFaq {

	public int total;

	private List<JsonFaqContent> content;

	public List<JsonFaqContent> getContent() {
		return content;
	}
}
