package in.dallanor.karaoke.commbean;

/**
 * Reply of /pops (Gson). No field of it is read yet.
 */
public class EventDialogBean {
}
