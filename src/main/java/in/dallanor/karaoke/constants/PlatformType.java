/*
 * Gives each platform an int code in a block starting at 0x5550 and a separate upper-case string
 * name; nothing here links the two forms.
 */
package in.dallanor.karaoke.constants;

public class PlatformType {
	public final static int FACEBOOK_INT = 0x5550;//21840
	public final static int TWITTER_INT = 0x5551;//21841
	public final static int GPLUS_INT = 0x5552;//21842
	public final static int LINE_INT = 0x5553;//21843
	public final static int INSTAGRAM_INT = 0x5554;//21844
	public final static int EMAIL_INT = 0x5555;//21845
	public final static int QQ_INT = 0x5556;
	public final static int WECHAT_INT = 0x5559;
	public final static int WEIBO_INT=0x5557;
	/**
	 * Codes do not follow declaration order: TEMP is 0x5558, WECHAT 0x5559, and WHATSAPP 0x5560,
	 * which is 21856 decimal, leaving 0x555A to 0x555F unused.
	 */
	public final static int TEMP_INT = 0x5558;
	public final static int WHATSAPP_INT = 0x5560;

	public final static String FACEBOOK ="FACEBOOK";
	public final static String TWITTER = "TWITTER";
	public final static String GPLUS = "GOOGLEPLUS";
	public final static String LINE = "LINE";
	public final static String INSTAGRAM="INSTAGRAM";
	public final static String EMAIL ="EMAIL";
	public final static String QQ ="QQ";
	/**
	 * The WECHAT constant's string is WEIXIN, not its field name.
	 */
	public final static String WECHAT ="WEIXIN";
	public final static String WEIBO="WEIBO";
	public final static String WHATSAPP ="WHATSAPP";

	public final static String TEMP ="TEMP";
	
}
