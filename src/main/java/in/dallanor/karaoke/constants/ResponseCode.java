/*
 * Lists result codes as int constants and, for most of them, the same numbers as decimal strings,
 * so either form can be compared against.
 */
package in.dallanor.karaoke.constants;

public final class ResponseCode {
	/**
	 * Only RESP_OK_INT is zero and only RESP_NOLOGIN_INT is positive; all the others are negative.
	 */
	public final static int RESP_OK_INT = 0;
	public final static int RESP_NOLOGIN_INT=401;
	public final static int RESP_ALREADYD_ELETED_INT = -101;
	public final static int RESP_INEXISTENCE_INT = -102;
	public final static int RESP_TOO_LONG_INT = -103;
	public final static int RESP_TOOMUCH_INT = -104;
	public final static int RESP_USER_GAG_INT = -105; 
	public final static int RESP_ACCOUNT_BIND_INT = -106; 
	public final static int RESP_OPERATE_FAIL_INT = -110; 
	public final static int RESP_VERIFY_FAIL_INT = -119; 
	public final static int RESP_ILLEGAL_INT = -5;
	public final static int RESP_ACTIVITY_END_INT = -112;
	public final static int RESP_ACTIVITY_ENROLLMENT_ALREADY_INT = -113;
	/**
	 * RESP_FORCE_UPDATE_INT has no String counterpart below.
	 */
	public final static int RESP_FORCE_UPDATE_INT = -114;
	
	/**
	 * String.valueOf gives plain decimal text, e.g. -101 becomes "-101"; these are not
	 * compile-time constants, so they are set when the class initialises.
	 */
	public final static String RESP_OK = String.valueOf(RESP_OK_INT);
	public final static String RESP_NOLOGIN = String.valueOf(RESP_NOLOGIN_INT);
	public final static String RESP_ALREADYDELETED = String.valueOf(RESP_ALREADYD_ELETED_INT);
	public final static String RESP_INEXISTENCE = String.valueOf(RESP_INEXISTENCE_INT);
	public final static String RESP_TOOLONG = String.valueOf(RESP_TOO_LONG_INT);
	public final static String RESP_TOOMUCH = String.valueOf(RESP_TOOMUCH_INT);
	public final static String RESP_USERGAG = String.valueOf(RESP_USER_GAG_INT);
	public final static String RESP_ACCOUNT_BIND = String.valueOf(RESP_ACCOUNT_BIND_INT);
	public final static String RESP_OPERATEFAIL = String.valueOf(RESP_OPERATE_FAIL_INT);
	public final static String RESP_VERIFYFAIL = String.valueOf(RESP_VERIFY_FAIL_INT);
	public final static String RESP_ILLEGAL = String.valueOf(RESP_ILLEGAL_INT);
	public final static String RESP_ACTIVITY_END = String.valueOf(RESP_ACTIVITY_END_INT);
	public final static String RESP_ACTIVITY_ENROLLMENT_ALREADY = String.valueOf(RESP_ACTIVITY_ENROLLMENT_ALREADY_INT);
	/**
	 * RESP_NO_SHOW has no int constant; its text is -999.
	 */
	public final static String RESP_NO_SHOW = String.valueOf(-999);
}
