package in.dallanor.karaoke.constants.enums;

/**
 * These values equal Android View's VISIBLE, INVISIBLE and GONE integer constants.
 */
public class VisibilityType {
	
	/**
	 * 可见的
	 */
	public static final int VISIBLE = 0;
	
	/**
	 * 隐藏的
	 */
	public static final int GONE = 8;
	
	/**
	 * 不可见的 , 但是依旧占据位置的
	 */
	public static final int INVISIBLE = 4;
	

}
