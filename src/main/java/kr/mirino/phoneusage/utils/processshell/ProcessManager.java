package kr.mirino.phoneusage.utils.processshell;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the running processes from the shell's `ps`. Each line of the toolbox format
 * "USER PID PPID VSIZE RSS WCHAN PC S NAME" gives one Process; the header and any line of another
 * shape are skipped, and a failing shell gives an empty list.
 */
public class ProcessManager {

	public static List<Process> getRunningApps() {
		List<Process> processes = new ArrayList<Process>();
		try {
			java.lang.Process ps = Runtime.getRuntime().exec("ps");
			BufferedReader reader = new BufferedReader(new InputStreamReader(ps.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.trim().split("\\s+");
				if (fields.length >= 9 && fields[1].matches("\\d+")) {
					processes.add(new Process(fields[fields.length - 2], fields[fields.length - 1]));
				}
			}
			reader.close();
			ps.waitFor();
		} catch (Exception e) {
		}
		return processes;
	}

	public static class Process {
		/** The one-letter process state of ps, e.g. "S" sleeping or "R" running. */
		public String state;
		private String name;

		public Process(String state, String name) {
			this.state = state;
			this.name = name;
		}

		/** The process name without its ":service" part, which for an app is its package name. */
		public String getPackageName() {
			int colon = name.indexOf(':');
			return colon < 0 ? name : name.substring(0, colon);
		}
	}
}
