package kr.mirino.phoneusage.activity.ui;

/**
 * One period of a bar graph: its label, and one or two values with their bar heights as a
 * fraction of the tallest bar (the updaters divide by the maximum). value2 null means one bar.
 */
public class GraphData {

	public String label;

	public String value1;

	public float percent1;

	public String value2;

	public float percent2;

	/** A period without a row: an empty bar. */
	public GraphData(String label) {
		this.label = label;
	}

	public GraphData(String label, String value, float percent) {
		this.label = label;
		this.value1 = value;
		this.percent1 = percent;
	}

	public GraphData(String label, String value1, float percent1, String value2, float percent2) {
		this(label, value1, percent1);
		this.value2 = value2;
		this.percent2 = percent2;
	}
}
