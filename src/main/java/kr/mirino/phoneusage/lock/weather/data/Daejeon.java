package kr.mirino.phoneusage.lock.weather.data;

/**
 * 대전광역시: its cities, counties and districts in fixed order.
 */
public class Daejeon extends BaseJuso {

	private String[] juso = { "대덕구", "동구", "서구", "유성구", "중구" };

	@Override
	public String[] getJusoGu() {
		return juso;
	}

	@Override
	public String getJusoTitle() {
		return "대전광역시";
	}
}
