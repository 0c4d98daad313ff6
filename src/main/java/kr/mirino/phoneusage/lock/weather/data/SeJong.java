/*
 * Supplies 세종특별자치시 both as the title and as the only entry of its name list.
 */
package kr.mirino.phoneusage.lock.weather.data;

public class SeJong extends BaseJuso {

	private String[] juso = { "세종특별자치시" };

	@Override
	public String[] getJusoGu() {
		return juso;
	}

	@Override
	public String getJusoTitle() {
		return "세종특별자치시";
	}
}
