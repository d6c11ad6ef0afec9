/*
 * Writes verbose log messages under one fixed tag and produces random UUID strings.
 */
package storm.frandsen.grocery.shared;

import android.util.Log;

import java.util.UUID;

public class Utils {
	public static void Log(String msg) { 
		Log.v("huskeliste", msg);
	}
	
	public static synchronized String getUID() { 
		return UUID.randomUUID().toString();
	}

}
