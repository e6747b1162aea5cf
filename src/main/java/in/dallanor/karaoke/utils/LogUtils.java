/*
 * Logging entry points with empty bodies: every call returns at once and writes nothing to the
 * log, though callers still evaluate the arguments they pass.
 */
package in.dallanor.karaoke.utils;

import android.util.Log;

public class LogUtils {
	private static final int LOG_LEVEL = Log.VERBOSE;
	private static final boolean LOGABLE_FLAG = false;

	public static void i(Object str){
	}

	public static void d(Object str){
	}

	public static void d(Exception e){
	}

	public static void v(Object str){
	}

	public static void w(Object str){
	}

	public static void e(Object str){
	}

	public static void e(Exception ex){
	}
}
