/*
 * Plain holder for template information with public fields and no methods: identity (type, id,
 * name), image references, colors and font sizes, foreground and lyric style values including a
 * float vertex array, and integer timing and motion arrays for user pictures. resources is a
 * string-to-string map; nothing here fills, checks or reads any field.
 */
package in.dallanor.karaoke.commbean;

import java.util.HashMap;

/**
 * 模板信息
 */
public class Template {
    public int type;
    public int id;
    public String name;
    public String titlePicID;
    public String[] userPicFilters;
    public String[] icons;

    // ----for show resource-----
    public String titleBg;
    public int titleFontColor;
    public int titleFontSize;
    public String openFirstTitleImage;
    public String openSecondTitleImage;
    public String openPreviewBg;
    public String openPreviewSecBg;
    public String previewPhotoFrame;
    public String photoFrameImage;
    public String firstDescImage;
    public String secondDescImage;
    public String endedImage;
    public String layer_filterPic;
    public String bgImage;
    public int bgColor;

    // ---------for show style--------
    public int fgMinSp;
    public int fgMaxSp;
    public int fgMaxLiziNum;
    public int fgLiziSpawn;
    public int lyricFontColor;
    public int lyricFontSize;
    public String fgPic;
    public float[] verts;
    public int fgRotateSp;

    // ---------for show moton--------
    public int lyricMotion;
    public int fgMotion;
    public int[] userPicShow_times;
    public int[] userPicMotions;

    public HashMap<String, String> resources;
}
