package kr.mirino.phoneusage.lock.weather.data;

/**
 * 전라북도: its cities, counties and districts in fixed order.
 */
public class Jeonrabukdo extends BaseJuso {

	private String[] juso = { "고창군", "군산시", "김제시", "남원시", "무주군", "부안군", "순창군", "완주군", "익산시", "임실군", "장수군",
			"전주시", "정읍시", "진안군" };

	@Override
	public String[] getJusoGu() {
		return juso;
	}

	@Override
	public String getJusoTitle() {
		return "전라북도";
	}
}
