package kr.mirino.phoneusage.lock.weather.data;

/**
 * One province or metropolitan city of the weather region list: its name and its districts.
 */
public abstract class BaseJuso {

	public abstract String[] getJusoGu();

	public abstract String getJusoTitle();
}
