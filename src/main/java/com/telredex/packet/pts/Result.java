/*
 * Groups the weather service's medium-range forecast request, keyed by a location string, with its
 * answer of entries, codes and titles.
 */
package com.telredex.packet.pts;

/** Requests and answers of the weather service. */
public class Result {

	public static class Request_Get_Medium_Forceast {
		public String location;
	}

	public static class Result_Medium_Forceast {
		public WeatherItem[] weatherItem;
		public int dayWeatherCode;
		public int afternoonWeatherCode;
		public String tomorrowTitle1;
		public String tomorrowTitle2;
	}
}
