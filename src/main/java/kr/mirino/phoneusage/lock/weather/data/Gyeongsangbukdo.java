package kr.mirino.phoneusage.lock.weather.data;

/**
 * 경상북도: its cities, counties and districts in fixed order.
 */
public class Gyeongsangbukdo extends BaseJuso {

	private String[] juso = { "경산시", "경주시", "고령군", "구미시", "군위군", "김천시", "문경시", "봉화군", "상주시", "성주군", "안동시",
			"영덕군", "영양군", "영주시", "영천시", "예천군", "울릉군", "울진군", "의성군", "청도군", "청송군", "칠곡군",
			"포항시" };

	@Override
	public String[] getJusoGu() {
		return juso;
	}

	@Override
	public String getJusoTitle() {
		return "경상북도";
	}
}
