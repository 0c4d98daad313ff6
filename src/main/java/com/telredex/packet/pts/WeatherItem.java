package com.telredex.packet.pts;

/** One forecast entry of the weather service. */
public class WeatherItem {

	public String wfKor;
	public String temp;
	public String dust;
	public String pop;
	public String hour;
	public String tmn;
	public String tmx;
}
