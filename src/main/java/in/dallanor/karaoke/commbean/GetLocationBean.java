package in.dallanor.karaoke.commbean;

/**
 * Reply of /user/register/getLocation (Gson). No field of it is read yet.
 */
public class GetLocationBean {
}
