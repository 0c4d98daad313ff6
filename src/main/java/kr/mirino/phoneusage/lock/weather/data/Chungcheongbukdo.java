package kr.mirino.phoneusage.lock.weather.data;

/**
 * 충청북도: its cities, counties and districts in fixed order.
 */
public class Chungcheongbukdo extends BaseJuso {

	private String[] juso = { "괴산군", "단양군", "보은군", "영동군", "옥천군", "음성군", "제천시", "증평군", "진천군", "청주시", "충주시" };

	@Override
	public String[] getJusoGu() {
		return juso;
	}

	@Override
	public String getJusoTitle() {
		return "충청북도";
	}
}
