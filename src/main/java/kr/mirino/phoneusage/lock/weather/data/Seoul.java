/*
 * Supplies the title 서울특별시 and twenty-five district names through the BaseJuso overrides;
 * getJusoGu hands back the field's array itself, not a copy.
 */
package kr.mirino.phoneusage.lock.weather.data;

public class Seoul extends BaseJuso {

	private String[] juso = { "강남구", "강동구", "강북구", "강서구", "관악구", "광진구", "구로구",
			"금천구", "노원구", "도봉구", "동대문구", "동작구", "마포구", "서대문구", "서초구",
			"성동구", "성북구", "송파구", "양천구", "영등포구", "용산구", "은평구", "종로구",
			"중구", "중랑구" };

	@Override
	public String[] getJusoGu() {
		return juso;
	}

	@Override
	public String getJusoTitle() {
		return "서울특별시";
	}
}
