/*
 * Holds the settings for mixing a recording: reverb mode, echo, pitch value, accompaniment and
 * vocal volumes, and a move time, each with a getter and a setter. Four float presets are provided
 * as constants. Both volumes start at 0.5, and their setters clamp the input.
 */
package in.dallanor.karaoke.media;

public class MergeInfo {

	public static final float MODE_ORIGINAL = 1.0f;// 原调
	public static final float MODE_BASS = 0.85f;// 低音
	public static final float MODE_SOPRANO = 1.25f;// 高音
	public static final float MODE_CHILD = 1.8f;// 小孩音

	private int reverbMode = 0;// 混响模式
	private float echoVal = 0f;// 回声值
	private float pitchVal = 0f; // 变调值
	private float bazouVolume = 0.5f; // 伴奏音量调节
	private float personVolume = 0.5f;// 人声音量调节
	private int MoveTime = 0; //移动时间

	public void setReverbMode(int mode) {
		this.reverbMode = mode;
	}

	public int getReverbMode() {
		return reverbMode;
	}

	public void setEchoVal(float echoVal) {
		this.echoVal = echoVal;
	}

	public float getEchoVal() {
		return this.echoVal;
	}

	public void setPitchVal(float pitchVal) {
		this.pitchVal = pitchVal;
	}

	public float getPitchVal() {
		return this.pitchVal;
	}

	public void setBazouVolume(float vl) {
		// Clamps to the range 0.0 to 1.0: 1.3 becomes 1.0, -0.2 becomes 0.0 and 0.7 is kept. The
		// value is read back through getBanzouVolume.
		if (vl >= 1.0f) {
			vl = 1.0f;
		} else if (vl <= 0.0f) {
			vl = 0.0f;
		}
		bazouVolume = vl;
	}

	public float getBanzouVolume() {
		return this.bazouVolume;
	}

	public void setPersonVolume(float vl) {
		// Same 0.0 to 1.0 clamp as the accompaniment volume.
		if (vl >= 1.0f) {
			vl = 1.0f;
		} else if (vl <= 0.0f) {
			vl = 0.0f;
		}
		personVolume = vl;
	}

	public float getPersonVolume() {
		return this.personVolume;
	}

	public int getMoveTime() {
		return MoveTime;
	}

	public void setMoveTime(int moveTime) {
		this.MoveTime = moveTime;
	}

}
