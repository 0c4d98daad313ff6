package kr.mirino.phoneusage.lock.weather.data;

/**
 * 인천광역시: its cities, counties and districts in fixed order.
 */
public class Incheon extends BaseJuso {

	private String[] juso = { "강화군", "계양구", "남구", "남동구", "동구", "부평구", "서구", "연수구", "옹진군", "중구" };

	@Override
	public String[] getJusoGu() {
		return juso;
	}

	@Override
	public String getJusoTitle() {
		return "인천광역시";
	}
}
