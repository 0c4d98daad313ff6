package kr.mirino.phoneusage.datastore.data;

/**
 * One row of the point history: what the points were for and how many.
 */
public class UsageHistoryData {
	private String point;
	private String name;

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
