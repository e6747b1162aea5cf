/*
 * Holds long timing values; those ending in *1000 are milliseconds, e.g. 7*24*60*60*1000 =
 * 604800000, seven days.
 */
package in.dallanor.karaoke.constants;

public class TimeConstants {
	public static final long CONFIRM_NEXT_INTENT_TIME = 1471228928;
	public static final long CANCEL_NEXT_INTENT_TIME = 7*24 * 60 * 60 * 1000;
	public static final long FIRST_SHOW_GRADE_DURING_TIME = 2*24 * 60 * 60 * 1000;
	public static final long EVENT_FREQUENCY_DAY = 24 * 60 * 60 * 1000;
	public static final long SHOW_LAUNCHER_TIME_MIN = 1200;
	public static final long SHOW_LAUNCHER_TIME_MAX = 5000;
	/**
	 * 60*5*1000 = 300000 milliseconds, five minutes.
	 */
	public static final long SHOW_GRADE_AFTER_CREATE_VIEW_TIME = 60*5*1000;
}
