/*
 * Parses karaoke lyric text into timed lines and words, wraps each line into rows that fit the
 * screen width, and paints them onto a Canvas with the sung part highlighted and a scrolling
 * animation. The constructor sizes two paints and runs parseKRC, which fills the lines list; the
 * LRC type leaves the list empty. For scroll mode, the public draw hands each frame to the private
 * draw. That method finds the current line with getCurrentLine, the sung row with getLinePosition
 * and the highlighted width with getShowLinePositionWidth. Frame-to-frame state (position, moveY,
 * acceleration, changeShowNumber, firstLinePosition and the cached canvas size) lives in fields,
 * and reset and stop clear parts of it.
 */
package in.dallanor.karaoke.commbean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;

import in.dallanor.karaoke.utils.Tool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;


public class Lyric implements Serializable {
	/**
	 * Values for the type argument of the constructor; only KRC text is parsed into lines.
	 */
	public static final int KRC = 0;
	public static final int LRC = 1;
	/**
	 * Modes for play and draw; only PLAY_MODE_SCROLL paints anything.
	 */
	public final int PLAY_MODE_ONE_LINE = 0;
	public final int PLAY_MODE_TWO_LINE = 1;
	public final int PLAY_MODE_SCROLL = 2;
	private int lyricType;
	private String language = "";

	private Paint paint = new Paint();
	private int canvasHeight;
	private int canvasWidth;
	private int color;
	private int colorSecond;
	private int colorTogether;
	private int colorCurrent;
	private int colorCurrentSecond;
	private int colorCurrentTogether;
	/**
	 * These paddings are in dp until the constructor converts them to pixels with Tool.dip2Pix.
	 */
	private int canvasPaddingTopBottom = 10;
	private int canvasPaddingLeftRight = 20;
	private int textSize = 18;
	/**
	 * Baseline shift that centres a row of text vertically; it is set from the font metrics in the
	 * constructor.
	 */
	private int yOffset;
	private int lrcVerticalSpacing = 5;
	private Paint paintCurrent = new Paint();
	private int yOffsetCurrent;
	private int textSizeCurrent = 22;
	private int lrcVerticalSpacingCurrent = 5;

	private int mScreenWidth;
	private Context mContext;
	private long totalTime = 0;
	private long startTime = 0;
	/**
	 * Subtracted from the start time and from every line's start and end time during parsing.
	 */
	private long offset = 0;

	/**
	 * Parsed lines in file order, with the optional dots line first; getCurrentLine relies on this
	 * order when it scans forward.
	 */
	private List<Line> lines = new ArrayList<>();

	/**
	 * Longest lead-in that the dots line may cover before the first sung line.
	 */
	private final long mPointFirstAddTime = 4 * 1000;
	/**
	 * Text sizes in dp for each language; all three languages use 23 for both paints.
	 */
	private final int textSizeDp_en = 23;
	private final int textSizeDp_en_Current = 23;
	private final int textSizeDp_in = 23;
	private final int textSizeDp_in_Current = 23;
	private final int textSizeDp_pb = 23;
	private final int textSizeDp_pb_Current = 23;

	/**
	 * Index in lines of the line the scroll animation last settled on; a larger current index
	 * starts a new scroll.
	 */
	private int position = 0;
	/**
	 * Vertical pixel offset added to every drawn row; it starts positive when a scroll begins and
	 * shrinks to 0 over the following frames.
	 */
	private float moveY = 0;
	/**
	 * One sixth of the starting moveY; the scroll stops once acceleration falls to half of this.
	 */
	private float moveY8 = 0;
	/**
	 * First visible row of an overlong current line, as of the last finished scroll.
	 */
	private int changeShowNumber = 0;
	private float acceleration = 0;
	/**
	 * True when every row of the current line fits on the canvas; false switches to a window of
	 * rows that follows the sung row, and the following lines are then not drawn.
	 */
	private boolean isCanShowFirstLine = true;
	private int firstLineCanShowNumber = 1;
	/**
	 * Start index for the scan in getCurrentLine; each hit moves it past the returned line, so
	 * consecutive calls walk forward.
	 */
	private int firstLinePosition = 0;

	/**
	 * A parse exception is printed and swallowed, so lines may stay empty or keep only the lines
	 * parsed before the failure.
	 */
	public Lyric(String data , Context context, boolean isAddDots, int offset, String language, int type){
		mContext = context;
		this.offset = offset;
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		this.language = language;
		this.lyricType = type;
		canvasPaddingTopBottom = Tool.dip2Pix(canvasPaddingTopBottom,mContext);
		canvasPaddingLeftRight = Tool.dip2Pix(canvasPaddingLeftRight,mContext);

		color = Color.parseColor("#ffffff");
		colorSecond = Color.parseColor("#a2f3f8");
		colorTogether = Color.parseColor("#dcedc8");
		colorCurrent = Color.parseColor("#f15d19");
		colorCurrentSecond = Color.parseColor("#009eff");
		colorCurrentTogether = Color.parseColor("#7cdf36");
		if(TextUtils.equals(this.language,"IN")){
			textSize = Tool.dip2Pix(textSizeDp_in,context);
			textSizeCurrent = Tool.dip2Pix(textSizeDp_in_Current,context);
			lrcVerticalSpacing = Tool.dip2Pix(lrcVerticalSpacing,mContext);
			lrcVerticalSpacingCurrent = Tool.dip2Pix(lrcVerticalSpacingCurrent,mContext);
		}else if(TextUtils.equals(this.language,"PB")){
			textSize = Tool.dip2Pix(textSizeDp_pb,context);
			textSizeCurrent = Tool.dip2Pix(textSizeDp_pb_Current,context);
			lrcVerticalSpacing = Tool.dip2Pix(lrcVerticalSpacing,mContext);
			lrcVerticalSpacingCurrent = Tool.dip2Pix(lrcVerticalSpacingCurrent,mContext);
		}else{
			textSize = Tool.dip2Pix(textSizeDp_en,context);
			textSizeCurrent = Tool.dip2Pix(textSizeDp_en_Current,context);
			lrcVerticalSpacing = Tool.dip2Pix(lrcVerticalSpacing,mContext);
			lrcVerticalSpacingCurrent = Tool.dip2Pix(lrcVerticalSpacingCurrent,mContext);
		}
		paint.setColor(color);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);

		paintCurrent.setColor(colorCurrent);
		paintCurrent.setTextSize(textSizeCurrent);
		paintCurrent.setTextAlign(Paint.Align.LEFT);
		paintCurrent.setTypeface(Typeface.DEFAULT);
		paintCurrent.setAntiAlias(true);

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Font top is negative and bottom positive, so for top -30 and bottom 8 this gives 11,
		// moving the glyph box's centre onto the given y.
		yOffset = (int) (-0.5F * (fontMetrics.top + fontMetrics.bottom));
		fontMetrics = paintCurrent.getFontMetrics();
		yOffsetCurrent = (int) (-0.5F * (fontMetrics.top + fontMetrics.bottom));

		try {
			String[] lyrics = data.split("\n");
			switch (lyricType) {
				case KRC:
					parseKRC(lyrics,isAddDots);
					break;
				case LRC:
					break;
			}
		} catch (Exception e) {
			System.out.println("歌词解析错误:"+e.toString());
			e.printStackTrace();
		}
	}

	private void parseKRC(String[] lyrics,Boolean isAddDots) {
		lines.clear();
		// Takes the third token after splitting on brackets, angle brackets, commas and colons;
		// for example "[x:240000]" yields "", "x", "240000".
		totalTime = Integer.parseInt(lyrics[0].split("[<\\[>\\],\\:]")[2]);
		startTime = Integer.parseInt(lyrics[1].split("[<\\[>\\],\\:]")[2]) - offset;
		int lyricsNumber = lyrics.length - 2;
		// The dots line ends at startTime and lasts 4000, or startTime if that is less. For
		// example, startTime 2500 gives 0..2500 and startTime 10000 gives 6000..10000.
		if (isAddDots) {
			String point = "● ● ● ●";
			long pointTime = mPointFirstAddTime;
			if (startTime - mPointFirstAddTime < 0) {
				pointTime = startTime;
			}
			Word wordP = new Word();
			wordP.startTime = 0;
			wordP.duringTime = pointTime;
			wordP.word = point;
			List<Integer> pointWidth = new ArrayList<>();
			List<Integer> pointWidthDefault = new ArrayList<>();
			pointWidth.add((int) paintCurrent.measureText(point));
			pointWidthDefault.add((int) paint.measureText(point));
			List<String> pointString = new ArrayList<>();
			pointString.add(point);
			List<Word> wordPoint = new ArrayList<>();
			List<List<Word>> wordPoints = new ArrayList<>();
			wordPoint.add(wordP);
			wordPoints.add(wordPoint);
			Line linePoint = new Line();
			linePoint.startTime = startTime - pointTime;
			linePoint.endTime = startTime;
			linePoint.words = new Word[]{wordP};
			linePoint.lrcCurrentWidth = pointWidth;
			linePoint.lrcCurrent = pointString;
			linePoint.lrcWords = wordPoints;
			linePoint.lyc = pointString;
			linePoint.lycWidth = pointWidthDefault;
			lines.add(linePoint);
		}
		// Rows must fit within the screen width minus both side paddings, because the canvas width
		// is not known at parse time.
		int viewWidth = mScreenWidth - canvasPaddingLeftRight * 2;
		for (int i = 2; i < lyricsNumber + 2; i++) {
			String lineData = lyrics[i];
			if (lineData == null || lineData.trim().equals("")) continue;
			Line line = new Line();
			// The {..} marker is removed before the timings are parsed. A comma inside it marks a
			// shared line; otherwise its number picks the singer colour, and a value above 0
			// selects the second colour. A non-numeric marker throws and ends parsing.
			if (lineData.contains("{") && lineData.contains("}")) {
				String serialNumber = lineData.substring(lineData.indexOf("{"), lineData.indexOf("}") + 1);
				lineData = lineData.replace(serialNumber, "");
				if (serialNumber.contains(",")) {
					line.isTogether = true;
				} else {
					line.isTogether = false;
					line.singerSerialNumber = Integer.valueOf(serialNumber.replace("{", "").replace("}", "").replace(" ", ""));
				}
			}
			// Text before the first ']' is "[start,end" for the line; the rest holds the words,
			// each introduced by '<' with its timing before '>'.
			String[] temp = lineData.split("]");
			String[] timeInMillis = temp[0].replace("[", "").trim().split(",");
			long lineStartTime = Long.valueOf(timeInMillis[0]) - offset;
			long lineEndTime = Long.valueOf(timeInMillis[1]) - offset;
			// Only the final lyric line is clamped so that it ends no later than the total time.
			if (i == lyricsNumber + 1 && lineEndTime > totalTime) {
				lineEndTime = totalTime;
			}
			line.startTime = lineStartTime;
			line.endTime = lineEndTime;
			// The piece before the first '<' has no '>', so it becomes an empty word that takes no
			// part in wrapping.
			String[] charsData = temp[1].split("<");
			int charNumber = charsData.length;
			line.words = new Word[charNumber];
			StringBuilder builder = new StringBuilder();
			StringBuilder builderCurrent = new StringBuilder();
			List<Word> lineWords = new ArrayList<>();
			int lineWordsLen = 0;
			int lineWordsLenCurrent = 0;
			for (int j = 0; j < charNumber; j++) {
				line.words[j] = new Word();
				int offsetIndex = charsData[j].indexOf(">");
				if (offsetIndex == -1) {
					line.words[j].word = "";
				} else {
					String word = charsData[j].substring(offsetIndex + 1, charsData[j].length());
					if (j == charNumber - 1) {
						word = word.replace(" ", "");
					}
					int offsetIndex2 = charsData[j].lastIndexOf(",");
					if (offsetIndex2 == -1) {
						line.words[j].word = "";
					} else {
						int wordWidth = (int) paint.measureText(word);
						int wordWidthCurrent = (int) paintCurrent.measureText(word);

						// Greedy wrap: a word that would overflow starts a new row, and the built
						// row is flushed only if it already has width. With viewWidth 300 and
						// widths 120, 120 and 100, the third word makes 340, so row one is 240 and
						// row two starts at 100.
						if (lineWordsLen + wordWidth > viewWidth) {
							if (lineWordsLen > 0) {
								line.lyc.add(builder.toString());
								line.lycWidth.add(lineWordsLen);
								builder.delete(0, builder.length());
							}
							lineWordsLen = wordWidth;
						} else {
							lineWordsLen = lineWordsLen + wordWidth;
						}
						builder.append(word);
						// The final row is flushed only here, so it is recorded only when the last
						// piece holds a timed word.
						if (j == charNumber - 1) {
							line.lycWidth.add(lineWordsLen);
							line.lyc.add(builder.toString());
						}

						line.words[j].word = word;
						String timeStr = charsData[j].substring(0, offsetIndex);
						// Word times come from the part before '>' and are relative to the line
						// start, not absolute.
						line.words[j].startTime = Integer.valueOf(timeStr.split(",")[0]);
						line.words[j].duringTime = Integer.valueOf(timeStr.split(",")[1]);

						if (i == lyricsNumber + 1 && j == charNumber - 1) {
							if (line.words[j].duringTime < 0 || line.words[j].startTime + line.words[j].duringTime > line.endTime - line.startTime) {
								line.words[j].duringTime = (line.endTime - line.startTime) - line.words[j].startTime;
							}
						}
						if (lineWordsLenCurrent + wordWidthCurrent > viewWidth) {
							if (lineWordsLenCurrent > 0) {
								line.lrcCurrent.add(builderCurrent.toString());
								line.lrcCurrentWidth.add(lineWordsLenCurrent);
								// The row is copied because lineWords is cleared and reused for
								// the next row.
								line.lrcWords.add(new ArrayList<>(lineWords));
								builderCurrent.delete(0, builderCurrent.length());
								lineWords.clear();
							}
							lineWordsLenCurrent = wordWidthCurrent;
						} else {
							lineWordsLenCurrent = lineWordsLenCurrent + wordWidthCurrent;
						}
						builderCurrent.append(word);
						lineWords.add(line.words[j]);
						if (j == charNumber - 1) {
							line.lrcCurrentWidth.add(lineWordsLenCurrent);
							line.lrcCurrent.add(builderCurrent.toString());
							// The last row is stored without copying because a new lineWords list
							// is created for each line.
							line.lrcWords.add(lineWords);
						}
					}
				}
			}
			lines.add(line);
		}
	}

	/**
	 * Returns false only in one-line or scroll mode while runTime is below totalTime. It returns
	 * true when there are no lines, in two-line mode, or once the total time is reached.
	 */
	public boolean play(long runTime ,int playMode) {
		boolean isGoing = true;
		if(lines ==null || lines.size() == 0){
			isGoing = true;
		}else{
			switch (playMode){
				case PLAY_MODE_ONE_LINE:
				case PLAY_MODE_SCROLL:
					if(runTime < totalTime){
						isGoing = false;
					}
					break;
				case PLAY_MODE_TWO_LINE:
					break;
			}
		}
		return isGoing;
	}

	/**
	 * Zeroing canvasHeight makes the next draw read the canvas size again.
	 */
	public void reset(){
		canvasHeight = 0;
		position = 0;
		moveY = 0;
	}

	public void draw(Canvas canvas ,int posX ,int posY,int playMode ,long runTime ,Context con,int topCount, int bottomCount ,boolean isShowColor) {
		switch (playMode){
			case PLAY_MODE_ONE_LINE:

				break;
			case PLAY_MODE_TWO_LINE:

				break;
			case PLAY_MODE_SCROLL:
				// With isShowColor false, every colour field is overwritten with the base colour.
				// The fields are not restored, so later calls with true still draw in one colour.
				if(!isShowColor){
					colorSecond = color;
					colorTogether = color;
					colorCurrent = color;
					colorCurrentSecond = color;
					colorCurrentTogether = color;
				}
				draw(canvas,runTime);
				break;
		}

	}

	/**
	 * Also resets isCanShowFirstLine, which reset leaves as it was.
	 */
	public void stop(){
		position = 0 ;
		moveY = 0;
		canvasHeight = 0;
		isCanShowFirstLine = true;
	}

	/**
	 * Each frame clears the canvas and draws the current line in its singer colour. It then draws
	 * the line again in the highlight colour, clipped to the sung width. When the whole line fits,
	 * as many following lines as fit are drawn below it in the default paint.
	 */
	private void draw(Canvas canvas,long runTimer) {
		if (canvasHeight == 0) {
			canvasHeight = canvas.getHeight();
			canvasWidth = canvas.getWidth();

		}
		if (runTimer > 0) {
			// Clamping to the last line's end keeps the final line found and fully highlighted
			// after the lyric finishes.
			if (lines.size() > 0 && runTimer > lines.get(lines.size() - 1).endTime) {
				runTimer = lines.get(lines.size() - 1).endTime;
			}
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			// The scan restarts from the first line so the current line is found even after
			// seeking backwards.
			firstLinePosition = 0;
			Line lineFirst = getCurrentLine(runTimer, true);
			if (lineFirst != null) {
				// Counts the rows that fit: with height 300, padding 30, size 69 and spacing 15,
				// (300 - 60 - 69) / 84 = 2, plus 1 gives 3.
				firstLineCanShowNumber = ((canvasHeight - canvasPaddingTopBottom * 2 - textSizeCurrent) / (textSizeCurrent + lrcVerticalSpacingCurrent)) + 1;
				if (firstLineCanShowNumber < 1) {
					firstLineCanShowNumber = 1;
				}
				if (firstLineCanShowNumber < lineFirst.lrcCurrent.size()) {
					isCanShowFirstLine = false;
				} else {
					isCanShowFirstLine = true;
				}
				List<String> firstLineWords = lineFirst.lrcCurrent;
				if (firstLineWords.size() > 0) {
					int newPosition = lines.indexOf(lineFirst);
					int reallyShowNumber = getLinePosition(lineFirst, runTimer);
					int showNumber = reallyShowNumber;
					// Keeps the window from running past the last row: with 5 rows, 3 fitting and
					// row 4 being sung, showNumber becomes 2, so rows 2 to 4 are shown.
					if (firstLineCanShowNumber + showNumber > firstLineWords.size()) {
						showNumber = firstLineWords.size() - firstLineCanShowNumber;
					}
					if (showNumber == 0) {
						changeShowNumber = 0;
					}
					// Seeking back to the first line resets position so that a later line can
					// trigger a scroll again.
					if (newPosition == 0 && position != 0) {
						position = 0;
					}
					// A scroll starts with moveY at a positive offset, and each frame subtracts an
					// acceleration that decays by 0.85. For moveY 60, acceleration 20 gives moveY
					// 40, 23 and 8.55 on the first three frames. On the fourth frame moveY drops
					// below zero, is set to 0, and position and changeShowNumber are committed.
					if (newPosition > position || changeShowNumber < showNumber) {
						if (moveY == 0) {
							if (changeShowNumber < showNumber) {
								moveY = textSizeCurrent;
							} else {
								// When moving to a new line, the scroll distance depends on how
								// many rows the previous line had.
								moveY = lines.get(position).lrcCurrent.size() * (lrcVerticalSpacingCurrent + textSizeCurrent / 2);
							}
							moveY8 = moveY / 6f;
							acceleration = moveY8 * 2;
						}
						if (acceleration <= moveY8 / 2f) {
							moveY = 0;
							acceleration = 0;
						} else {
							moveY = moveY - acceleration;
						}
						acceleration = acceleration * 0.85f;
						if (moveY <= 0) {
							moveY = 0;
							position = newPosition;
							changeShowNumber = showNumber;
						}
					}
					List<Integer> firstLineWordsWidth = lineFirst.lrcCurrentWidth;
					// First pass: all visible rows in the line's plain singer colour, which forms
					// the unsung background.
					if (lineFirst.isTogether) {
						paintCurrent.setColor(colorTogether);
						paintCurrent.setShadowLayer(0, 0, 0, colorTogether);
					} else {
						if (lineFirst.singerSerialNumber > 0) {
							paintCurrent.setColor(colorSecond);
							paintCurrent.setShadowLayer(0, 0, 0, colorSecond);
						} else {
							paintCurrent.setColor(color);
							paintCurrent.setShadowLayer(0, 0, 0, color);
						}
					}
					int firstLineShowNumber = 0;
					for (int i = 0; i < firstLineWords.size(); i++) {
						canvas.save();
						String word = firstLineWords.get(i);
						if (!isCanShowFirstLine) {
							if (firstLineShowNumber > 0 && firstLineShowNumber >= firstLineCanShowNumber) {
								canvas.restore();
								break;
							}
							// In window mode, the row at showNumber goes at the top and the
							// following rows go below it until firstLineCanShowNumber rows are
							// drawn.
							if (i == showNumber) {
								int offsetY = canvasPaddingTopBottom;
								canvas.drawText(word, (canvasWidth - firstLineWordsWidth.get(i)) / 2, moveY + offsetY + yOffsetCurrent + textSizeCurrent / 2, paintCurrent);
								firstLineShowNumber++;
							} else if (firstLineShowNumber > 0 && i == showNumber + firstLineShowNumber) {
								int offsetY = canvasPaddingTopBottom + (textSizeCurrent + lrcVerticalSpacingCurrent) * firstLineShowNumber;
								canvas.drawText(word, (canvasWidth - firstLineWordsWidth.get(i)) / 2, moveY + offsetY + yOffsetCurrent + textSizeCurrent / 2, paintCurrent);
								firstLineShowNumber++;
							}
						} else {
							if (i == 0) {
								int offsetY = canvasPaddingTopBottom;
								canvas.drawText(word, (canvasWidth - firstLineWordsWidth.get(i)) / 2, moveY + offsetY + yOffsetCurrent + textSizeCurrent / 2, paintCurrent);
							} else {
								int offsetY = canvasPaddingTopBottom + (textSizeCurrent + lrcVerticalSpacingCurrent) * i;
								// A row is skipped when less than one text height remains above
								// the bottom padding.
								if (canvasHeight - canvasPaddingTopBottom - offsetY >= textSizeCurrent) {
									canvas.drawText(word, (canvasWidth - firstLineWordsWidth.get(i)) / 2, moveY + offsetY + yOffsetCurrent + textSizeCurrent / 2, paintCurrent);
								}
							}
						}
						canvas.restore();
					}

					// Second pass: the same rows in the highlight colour, each clipped so that
					// only the sung part shows.
					if (lineFirst.isTogether) {
						paintCurrent.setColor(colorCurrentTogether);
						paintCurrent.setShadowLayer(1, 0, 0, colorCurrentTogether);
					} else {
						if (lineFirst.singerSerialNumber > 0) {
							paintCurrent.setColor(colorCurrentSecond);
							paintCurrent.setShadowLayer(1, 0, 0, colorCurrentSecond);
						} else {
							paintCurrent.setColor(colorCurrent);
							paintCurrent.setShadowLayer(1, 0, 0, colorCurrent);
						}
					}
					// Returns the sung row index and the sung width in pixels within that row.
					int[] lineWidth = getShowLinePositionWidth(lineFirst,runTimer,paintCurrent);
					firstLineShowNumber = 0;
					for (int i = 0; i < firstLineWords.size(); i++) {
						canvas.save();
						String word = firstLineWords.get(i);
						int left = (canvasWidth - firstLineWordsWidth.get(i)) / 2;
						if (!isCanShowFirstLine) {
							if (firstLineShowNumber > 0 && firstLineShowNumber >= firstLineCanShowNumber) {
								canvas.restore();
								break;
							}
							if (i == showNumber) {
								int offsetY = canvasPaddingTopBottom;
								if (reallyShowNumber > i) {
									// Rows already finished are clipped to their full width; the
									// clip starts yOffsetCurrent pixels left of the text.
									canvas.clipRect(left - yOffsetCurrent, offsetY + moveY, firstLineWordsWidth.get(i) + left, moveY + offsetY + textSizeCurrent + yOffsetCurrent);
								} else {
									canvas.clipRect(left - yOffsetCurrent, moveY + offsetY, lineWidth[1] + left, moveY + offsetY + textSizeCurrent + yOffsetCurrent);
								}
								canvas.drawText(word, left, moveY + offsetY + yOffsetCurrent + textSizeCurrent / 2, paintCurrent);
								firstLineShowNumber++;
							} else if (firstLineShowNumber > 0 && i == showNumber + firstLineShowNumber) {
								int offsetY = canvasPaddingTopBottom + (textSizeCurrent + lrcVerticalSpacingCurrent) * firstLineShowNumber;
								if (reallyShowNumber > i) {
									canvas.clipRect(left - yOffsetCurrent, offsetY + moveY, firstLineWordsWidth.get(i) + left, moveY + offsetY + textSizeCurrent + yOffsetCurrent);
								} else if (reallyShowNumber == i) {
									canvas.clipRect(left - yOffsetCurrent, moveY + offsetY, lineWidth[1] + left, moveY + offsetY + textSizeCurrent + yOffsetCurrent);
								} else {
									// Rows after the sung row get a zero-width clip, so they show
									// no highlight.
									canvas.clipRect(left - yOffsetCurrent, moveY + offsetY, left, moveY + offsetY + textSizeCurrent + yOffsetCurrent);
								}
								canvas.drawText(word, left, moveY + offsetY + yOffsetCurrent + textSizeCurrent / 2, paintCurrent);
								firstLineShowNumber++;
							}
						} else {
							// Rows up to the sung row are highlighted; only the sung row itself is
							// clipped to the partial width, and the loop then stops.
							if (i < lineWidth[0] + 1) {
								if (i == 0) {
									int offsetY = canvasPaddingTopBottom;
									if (i == lineWidth[0]) {
										canvas.clipRect(left - yOffsetCurrent, moveY + offsetY, lineWidth[1] + left, moveY + offsetY + textSizeCurrent + yOffsetCurrent);
									}
									canvas.drawText(word, left, moveY + offsetY + yOffsetCurrent + textSizeCurrent / 2, paintCurrent);
								} else {
									int offsetY = canvasPaddingTopBottom + (textSizeCurrent + lrcVerticalSpacingCurrent) * i;
									if (canvasHeight - canvasPaddingTopBottom - offsetY >= textSizeCurrent) {
										if (i == lineWidth[0]) {
											canvas.clipRect(left - yOffsetCurrent, moveY + offsetY, lineWidth[1] + left, moveY + offsetY + textSizeCurrent + yOffsetCurrent);
										}
										canvas.drawText(word, left, moveY + offsetY + yOffsetCurrent + textSizeCurrent / 2, paintCurrent);
									}
								}
							} else {
								canvas.restore();
								break;
							}
						}
						canvas.restore();
					}

					if (isCanShowFirstLine) {
						// The added lrcVerticalSpacing accounts for no gap after the last row.
						// With height 600, padding 30, spacing 15, size 69 and a current line of 2
						// rows, (600 - 60 + 15 - 168) / 84 = 4 default rows fit.
						int defaultCount = (canvasHeight - canvasPaddingTopBottom * 2 + lrcVerticalSpacing - (textSizeCurrent + lrcVerticalSpacingCurrent) * firstLineWords.size()) / (textSize + lrcVerticalSpacing);
						if (defaultCount == 0) {
							// If not even one spaced row fits, it retries with bare text height
							// and no spacing.
							defaultCount = (canvasHeight - canvasPaddingTopBottom * 2 - (textSizeCurrent + lrcVerticalSpacingCurrent) * firstLineWords.size()) / textSize;
						}
						if (defaultCount > 0) {
							List<Line> lineDefault = new ArrayList<>();
							int count = 0;
							// Each probe scans forward from firstLinePosition, which starts just
							// after the current line. The collected lines therefore come after it,
							// in order. Collection stops once their rows reach defaultCount or a
							// line ending at the lyric's end is taken.
							for (int i = 0; i < lines.size(); i++) {
								Line line;
								if (lines.size() > 1) {
									if (i == lines.size() - 1) {
										line = lines.get(i);
										if (lineFirst == line) {
											line = null;
										}
									} else {
										line = getCurrentLine(lines.get(i + 1).startTime, false);
									}
								} else {
									line = getCurrentLine(lineFirst.endTime, false);
									if (lineFirst == line) {
										line = null;
									}
								}
								if (line != null) {
									count += line.lyc.size();
									lineDefault.add(line);
									if (count >= defaultCount) {
										break;
									} else if (line.endTime == lines.get(lines.size() - 1).endTime) {
										break;
									}
								}
							}
							// Following lines start right below all rows of the current line.
							int offsetCurrent = canvasPaddingTopBottom + lineFirst.lrcCurrent.size() * (lrcVerticalSpacingCurrent + textSizeCurrent);
							count = 0;
							for (int i = 0; i < lineDefault.size(); i++) {
								canvas.save();
								Line line = lineDefault.get(i);
								count += line.lyc.size();
								if (line.isTogether) {
									paint.setColor(colorTogether);
									paint.setShadowLayer(0, 0, 0, colorTogether);
								} else {
									if (line.singerSerialNumber > 0) {
										paint.setColor(colorSecond);
										paint.setShadowLayer(0, 0, 0, colorSecond);
									} else {
										paint.setColor(color);
										paint.setShadowLayer(0, 0, 0, color);
									}
								}
								// The last collected line is cut to fit: with defaultCount 4, 3
								// rows already counted and 3 more rows, count is 6, so only 3 - 2
								// = 1 row is drawn.
								if (i == lineDefault.size() - 1) {
									if (count <= defaultCount) {
										List<String> words = line.lyc;
										List<Integer> wordsWidth = line.lycWidth;
										for (int j = 0; j < words.size(); j++) {
											String word = words.get(j);
											canvas.drawText(word, (canvasWidth - wordsWidth.get(j)) / 2, moveY + offsetCurrent + yOffset + textSize / 2, paint);
											offsetCurrent += textSize + lrcVerticalSpacing;
										}
									} else {
										List<String> words = line.lyc;
										List<Integer> wordsWidth = line.lycWidth;
										for (int j = 0; j < words.size() - (count - defaultCount); j++) {
											String word = words.get(j);
											canvas.drawText(word, (canvasWidth - wordsWidth.get(j)) / 2, moveY + offsetCurrent + yOffset + textSize / 2, paint);
											offsetCurrent += textSize + lrcVerticalSpacing;
										}
									}
								} else {
									List<String> words = line.lyc;
									List<Integer> wordsWidth = line.lycWidth;
									for (int j = 0; j < words.size(); j++) {
										String word = words.get(j);
										canvas.drawText(word, (canvasWidth - wordsWidth.get(j)) / 2, moveY + offsetCurrent + yOffset + textSize / 2, paint);
										offsetCurrent += textSize + lrcVerticalSpacing;
									}
								}
								canvas.restore();
							}
						}
					}
				}
			}
		}

	}

	/**
	 * With one line, that line is always returned. Otherwise the first-line mode returns the first
	 * line from firstLinePosition whose end is at or after the time, which is the sung or the next
	 * upcoming line. The other mode requires the time to fall inside the line. Null means nothing
	 * matched.
	 */
	private Line getCurrentLine(long lineStartTime,boolean isFirstLine) {
		if (lines.size() == 1) {
			Line line = lines.get(0);
			firstLinePosition = 0;
			return line;
		} else {
			for (int i = firstLinePosition; i < lines.size(); i++) {
				Line li = lines.get(i);
				if (isFirstLine) {
					if (lineStartTime <= li.endTime) {
						firstLinePosition = i + 1;
						return li;
					}
				} else {
					if (lineStartTime >= li.startTime && lineStartTime <= li.endTime) {
						firstLinePosition = i + 1;
						return li;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns {row index, pixels sung in that row}, measured with the given paint. When runTime
	 * falls before the first word or in a gap between words, the result stays {0, 0}.
	 */
	private int[] getShowLinePositionWidth(Line line, long runTimer,Paint paint) {
		long runTime = runTimer - line.startTime;
		int[] dataNumber = new int[]{0, 0};
		for (int i = 0; i < line.lrcWords.size(); i++) {
			List<Word> words = line.lrcWords.get(i);
			boolean isContinue = true;
			float length = 0;
			float oneWordWidth = 0;
			for (int j = 0; j < words.size(); j++) {
				// After the last word of the lyric ends, the whole last row counts as sung, plus
				// one pixel.
				if (line == lines.get(lines.size() - 1) && i == line.lrcWords.size() - 1 && j == words.size() - 1) {
					if (runTime > words.get(j).startTime + words.get(j).duringTime) {
						for (int k = 0; k < words.size(); k++) {
							Word wordTemp = words.get(k);
							length += paint.measureText(wordTemp.word);
						}
						dataNumber[0] = i;
						dataNumber[1] = (int) (length + 1);
						return dataNumber;
					}
				}
				Word word = words.get(j);
				if (isContinue) {
					// The first phase only tests whether this row holds the moment; on a match, j
					// = -1 rescans the row from its first word to sum widths.
					if (runTime >= word.startTime && runTime <= word.startTime + word.duringTime) {
						isContinue = false;
						j = -1;
					}
				} else {
					if (runTime >= word.startTime && runTime <= (word.startTime + word.duringTime)) {
						if (word.duringTime > 0) {
							// Partial width is proportional to elapsed time: a word 60 pixels wide
							// starting at 400 with duration 600 gives 30 pixels at runTime 700.
							oneWordWidth = paint.measureText(word.word) * (runTime - word.startTime) / word.duringTime;
						}
						dataNumber[0] = i;
						dataNumber[1] = (int) (length + oneWordWidth);
						return dataNumber;
					} else {
						length += paint.measureText(word.word);
					}
				}
			}
		}
		return dataNumber;
	}

	/**
	 * Returns the row of lrcWords whose time span (start exclusive, end inclusive, in absolute
	 * time) contains runTime, or 0 if none does.
	 */
	private int getLinePosition(Line line, long runTime) {
		int position = 0;
		for (int i = 0; i < line.lrcWords.size(); i++) {
			List<Word> words = line.lrcWords.get(i);
			long lineStartTime = line.startTime + words.get(0).startTime;
			long lineEndTime = line.startTime + words.get(words.size() - 1).startTime + words.get(words.size() - 1).duringTime;
			if (runTime > lineStartTime && runTime <= lineEndTime) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * startTime is relative to the owning line's start; duringTime is the word's length in the
	 * same time unit.
	 */
	class Word implements Serializable{
		long startTime = 0;
		long duringTime = 0;
		String word ="";
	}

	/**
	 * lyc and lycWidth are rows wrapped with the default paint. lrcCurrent, lrcCurrentWidth and
	 * lrcWords are parallel rows wrapped with the current paint, with lrcWords holding each row's
	 * Word objects for timing.
	 */
	class Line implements Serializable{
		long startTime = 0;
		long endTime = 0;
		Word[] words;
		List<String> lyc = new ArrayList<>();
		List<Integer> lycWidth = new ArrayList<>();
		List<String> lrcCurrent = new ArrayList<>();
		List<List<Word>> lrcWords = new ArrayList<>();
		List<Integer> lrcCurrentWidth = new ArrayList<>();
		int singerSerialNumber = 0;
		boolean isTogether  = false;
	}

}
