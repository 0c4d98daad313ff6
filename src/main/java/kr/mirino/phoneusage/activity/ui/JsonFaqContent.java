package kr.mirino.phoneusage.activity.ui;

/**
 * One FAQ entry: the id links open it by ("?view=<id>"), the question and the answer as HTML.
 */
public class JsonFaqContent {

	private int id;

	private String title;

	private String content;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
