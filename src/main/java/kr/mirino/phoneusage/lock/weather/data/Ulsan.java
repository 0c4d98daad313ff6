/*
 * Supplies the title 울산광역시 and five district names through the BaseJuso overrides.
 */
package kr.mirino.phoneusage.lock.weather.data;

public class Ulsan extends BaseJuso {

	private String[] juso = { "남구", "동구", "북구", "울주군", "중구" };

	@Override
	public String[] getJusoGu() {
		return juso;
	}

	@Override
	public String getJusoTitle() {
		return "울산광역시";
	}
}
