package kr.mirino.phoneusage.lock.weather.data;

/**
 * 대구광역시: its cities, counties and districts in fixed order.
 */
public class Daegu extends BaseJuso {

	private String[] juso = { "남구", "달서구", "달성군", "동구", "북구", "서구", "수성구", "중구" };

	@Override
	public String[] getJusoGu() {
		return juso;
	}

	@Override
	public String getJusoTitle() {
		return "대구광역시";
	}
}
