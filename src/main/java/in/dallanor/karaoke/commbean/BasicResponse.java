/*
 * Carries a response code and message, both public strings that stay null until assigned.
 */
package in.dallanor.karaoke.commbean;

public class BasicResponse {

	public String mCode;

	public String mMessage;
}
