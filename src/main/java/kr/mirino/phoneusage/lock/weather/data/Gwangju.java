package kr.mirino.phoneusage.lock.weather.data;

/**
 * 광주광역시: its cities, counties and districts in fixed order.
 */
public class Gwangju extends BaseJuso {

	private String[] juso = { "광산구", "남구", "동구", "북구", "서구" };

	@Override
	public String[] getJusoGu() {
		return juso;
	}

	@Override
	public String getJusoTitle() {
		return "광주광역시";
	}
}
