package com.telredex.packet.pts;

/** One data free-time slot: its number, start and end hour and its save mode. */
public class DataFreeTime {

	public int number;
	public int startTime;
	public int endTime;
	public int saveMode;
}
