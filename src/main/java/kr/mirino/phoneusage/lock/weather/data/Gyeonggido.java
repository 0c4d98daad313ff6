/*
 * Gives the Gyeonggi entry of the region list, 31 districts sorted in Hangul order.
 */
package kr.mirino.phoneusage.lock.weather.data;

/**
 * 경기도: its cities, counties and districts in fixed order.
 */
public class Gyeonggido extends BaseJuso {

	private String[] juso = { "가평군", "고양시", "과천시", "광명시", "광주시", "구리시", "군포시", "김포시", "남양주시", "동두천시", "부천시",
			"성남시", "수원시", "시흥시", "안산시", "안성시", "안양시", "양주시", "양평군", "여주시", "연천군", "오산시",
			"용인시", "의왕시", "의정부시", "이천시", "파주시", "평택시", "포천시", "하남시", "화성시" };

	@Override
	public String[] getJusoGu() {
		// The field itself is returned, so writing into it changes later results.
		return juso;
	}

	@Override
	public String getJusoTitle() {
		return "경기도";
	}
}
