package kr.mirino.phoneusage;

import android.os.Environment;

public class LogManager {
    private static final String SAVE_PATH = Environment.getExternalStorageDirectory() + "/iconnect/dump.txt"; 
    
    public static boolean isDebug() {
        return false;
    }
    
    public static void removeFile() {
    }
    
    public static void writeData(String data) {
    }
}
