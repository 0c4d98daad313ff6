package kr.mirino.phoneusage.lock.weather.data;

/**
 * 제주특별자치도: its cities, counties and districts in fixed order.
 */
public class JeJudo extends BaseJuso {

	private String[] juso = { "서귀포시", "제주시" };

	@Override
	public String[] getJusoGu() {
		return juso;
	}

	@Override
	public String getJusoTitle() {
		return "제주특별자치도";
	}
}
