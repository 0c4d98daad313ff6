package kr.mirino.phoneusage;

import java.io.File;
import java.io.RandomAccessFile;

public class NetworkStatistics {
	private static long readLongData(String p) {
		String path = "/sys/class/net/"+p;
		long result = -1;

		try {
			RandomAccessFile f = new RandomAccessFile(new File(path), "r");
			result = Long.valueOf(f.readLine());
			f.close();
		}
		catch (Exception e) {
			
		}
		return result;
	}

	public static long getTxBytes(String p) {
		return readLongData(p+"/statistics/tx_bytes");
	}

	public static long getRxBytes(String p) {
		return readLongData(p+"/statistics/rx_bytes");
	}
}
