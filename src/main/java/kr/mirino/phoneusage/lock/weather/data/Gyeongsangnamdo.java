package kr.mirino.phoneusage.lock.weather.data;

/**
 * 경상남도: its cities, counties and districts in fixed order.
 */
public class Gyeongsangnamdo extends BaseJuso {

	private String[] juso = { "거제시", "거창군", "고성군", "김해시", "남해군", "밀양시", "사천시", "산청군", "양산시", "의령군", "진주시",
			"창녕군", "창원시", "통영시", "하동군", "함안군", "함양군", "합천군" };

	@Override
	public String[] getJusoGu() {
		return juso;
	}

	@Override
	public String getJusoTitle() {
		return "경상남도";
	}
}
