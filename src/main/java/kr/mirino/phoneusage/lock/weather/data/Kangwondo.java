/*
 * Supplies the title 강원도 and eighteen city and county names through the BaseJuso overrides.
 */
package kr.mirino.phoneusage.lock.weather.data;

public class Kangwondo extends BaseJuso {

	private String[] juso = { "강릉시", "고성군", "동해시", "삼척시", "속초시", "양구군", "양양군", "영월군", "원주시", "인제군", "정선군",
			"철원군", "춘천시", "태백시", "평창군", "홍천군", "화천군", "횡성군" };

	@Override
	public String[] getJusoGu() {
		return juso;
	}

	@Override
	public String getJusoTitle() {
		return "강원도";
	}
}
