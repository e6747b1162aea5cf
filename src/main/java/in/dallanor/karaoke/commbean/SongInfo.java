/*
 * Holds one song's data, filled either by setters or by Gson, whose SerializedName annotations map
 * keys such as "id", "name" and "delayOrigin" onto the underscore-style fields. Two of the four
 * numbered URLs drive lyric loading: toLyric fetches the text behind url_3 and url_4 through
 * LyricUtil and parses each into a Lyric with its own delay, storing the results in lyric and
 * lyric_banzou. resetLyric then rewinds whichever of the two exists, so getLyric and
 * getLyric_banzou return null until toLyric succeeds or a setter supplies a value. Singer details
 * exist both as flat fields and as the nested SongSinger object.
 */
package in.dallanor.karaoke.commbean;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import in.dallanor.karaoke.utils.LyricUtil;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class SongInfo extends BaseTotalInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    /** 歌曲ID */
    @SerializedName("id")
    private int song_id;
    /** 歌曲图片地址 */
    private String song_pic_url;
    /** 歌曲图片封面地址 */
    private String song_pic_cover;
    /** 歌曲名字 */
    @SerializedName("name")
    private String song_name;
    /** 台湾版歌曲名字 */
    @SerializedName("nameTW")
    private String song_name_tw;
    /* 歌手名 */
    private String song_singer;
    /* 歌手台湾名 */
    private String song_singer_tw;
    /* 下载的位置 */
    private int download_pos;
    /** 歌手ID */
    private int singer_id;
    /* 歌曲的http */
    private String url_1;
    /* 歌曲的地址 */
    private String url_2;
    /* 歌词地址 */
    private String url_3;
    /* 伴奏歌词地址 */
    private String url_4;
    /**
     * Stored and returned only through its getter and setter; nothing in this class computes or
     * updates it.
     */
    private int downedsize;
    /* 歌词 */
    private Lyric lyric;
    /* 伴奏歌词 */
    private Lyric lyric_banzou;

    /**
     * Like downedsize, only set and read through its accessors.
     */
    private int post;
    /* 录音用的文件 */
    private String outFile;

    /* 表示这个歌是不是mv的歌 */
    private boolean isMV;

    /** 是否是从下载中心来的歌 */
    private boolean or_download = false;
    /** 歌手ID */
    private int singer_uid;

    /**
     * Separate from url_1 to url_4; toLyric reads only url_3 and url_4, never this field.
     */
    private String url;
    /* 录制 */
    private int quality;
    /* 专题名称和封面 */
    private String zhuanTiName;
    private String zhuanTiCover;
    /* 标签 */
    private List<String> tags;
    
    /** 原唱歌词跟伴唱 延迟 */
    @SerializedName("delayInst")
    private int delayinst;
    /**
     * Read from the JSON key "delayOrigin"; toLyric passes it as the delay for the url_3 lyric,
     * while delayinst goes with the url_4 accompaniment lyric.
     */
    @SerializedName("delayOrigin")
    private int delayorigin;
    
    /** 语言 */
    private String lang;
    /**
     * Nested singer record whose values are independent of song_singer, singer_id and singer_uid;
     * nothing in this class keeps the two in step.
     */
    private SongSinger singer;
 


	/**
	 * The language is handed to every Lyric that toLyric builds.
	 */
	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public int getSong_id()
    {
        return song_id;
    }

    public void setSong_id(int song_id)
    {
        this.song_id = song_id;
    }

    public String getSong_pic_url()
    {
        return song_pic_url;
    }

    public void setSong_pic_url(String song_pic_url)
    {
        this.song_pic_url = song_pic_url;
    }

    public String getSong_name()
    {
        return song_name;
    }

    public void setSong_name(String song_name)
    {
        this.song_name = song_name;
    }

    public String getSong_singer()
    {
        return song_singer;
    }

    public void setSong_singer(String song_singer)
    {
        this.song_singer = song_singer;
    }

    public int getDownload_pos()
    {
        return download_pos;
    }

    public void setDownload_pos(int download_pos)
    {
        this.download_pos = download_pos;
    }

    public String getUrl_1()
    {
        return url_1;
    }

    public void setUrl_1(String url_1)
    {
        this.url_1 = url_1;
    }

    public String getUrl_2()
    {
        return url_2;
    }

    public void setUrl_2(String url_2)
    {
        this.url_2 = url_2;
    }

    public String getUrl_3()
    {
        return url_3;
    }

    public void setUrl_3(String url_3)
    {
        this.url_3 = url_3;
    }

    public String getUrl_4()
    {
        return url_4;
    }

    public void setUrl_4(String url_4)
    {
        this.url_4 = url_4;
    }

    public int getDownedsize()
    {
        return downedsize;
    }

    public void setDownedsize(int downedsize)
    {
        this.downedsize = downedsize;
    }

    public int getPost()
    {
        return post;
    }

    public void setPost(int post)
    {
        this.post = post;
    }

    public Lyric getLyric()
    {
        return lyric;
    }

    public Lyric getLyric_banzou()
    {
        return lyric_banzou;
    }

    public String getOutFile()
    {
        return outFile;
    }

    public void setOutFile(String outFile)
    {
        this.outFile = outFile;
    }

    public boolean isMV()
    {
        return isMV;
    }

    public void setMV(boolean isMV)
    {
        this.isMV = isMV;
    }

    public boolean isOr_download()
    {
        return or_download;
    }

    public void setOr_download(boolean or_download)
    {
        this.or_download = or_download;
    }

    public int getSinger_uid()
    {
        return singer_uid;
    }

    public void setSinger_uid(int singer_uid)
    {
        this.singer_uid = singer_uid;
    }

    public int getQuality()
    {
        return quality;
    }

    public void setQuality(int quality)
    {
        this.quality = quality;
    }

    /**
     * Runs synchronously on the caller's thread, so whatever LyricUtil.getLyric does to obtain the
     * text blocks the caller; context and isAddDots go unchanged into both Lyric constructors.
     */
    public void toLyric(Context context, boolean isAddDots)
    {
        // Accompaniment lyric first; a null result leaves lyric_banzou as it was, so an earlier
        // Lyric stays in place.
        String str = LyricUtil.getLyric(url_4);
        if (str != null)
        {
            try
            {
            	// The last constructor argument is chosen by extension: a URL ending in "song.lrc"
            	// passes 1, anything else, including "song.LRC" since endsWith is case-sensitive,
            	// passes 0.
            	if(url_4.endsWith(".lrc")){
            		  this.lyric_banzou = new Lyric(str, context, isAddDots,delayinst,this.getLang(),1);
                  }
                  else {
                      this.lyric_banzou = new Lyric(str, context, isAddDots,delayinst,this.getLang(),0);
                  }
              
            }
            catch (Exception e)
            {
                // Any exception inside the try, such as a parse failure or a NullPointerException
                // from endsWith, only prints a message; lyric_banzou keeps its previous value and
                // the method goes on to the original lyric.
                System.out.println("歌词解析错误");
            }
        }

        // Same steps for the original-vocal lyric from url_3 with delayorigin; a failure caught in
        // the first try block does not prevent this one.
        String lyricstr = LyricUtil.getLyric(url_3);
        if (lyricstr != null)
        {
            try
            {
            	if(url_3.endsWith(".lrc")){
              		this.lyric = new Lyric(lyricstr, context, isAddDots,delayorigin,this.getLang(),1);
                 }else{
                	this.lyric = new Lyric(lyricstr, context, isAddDots,delayorigin,this.getLang(),0);
                 }
            }
            catch (Exception e)
            {
                System.out.println("歌词解析错误");
            }
        }
    }

    /**
     * The null checks let this run before toLyric or after a failed parse; each existing Lyric is
     * reset on its own.
     */
    public void resetLyric()
    {
        if (lyric != null)
        {
            lyric.reset();
        }
        if (lyric_banzou != null)
        {
            lyric_banzou.reset();
        }
    }

    public String getSong_pic_cover()
    {
        return song_pic_cover;
    }

    public void setSong_pic_cover(String song_pic_cover)
    {
        this.song_pic_cover = song_pic_cover;
    }

    public int getSinger_id()
    {
        return singer_id;
    }

    public void setSinger_id(int singer_id)
    {
        this.singer_id = singer_id;
    }

    public String getSong_name_tw() {
		return song_name_tw;
	}

	public void setSong_name_tw(String song_name_tw) {
		this.song_name_tw = song_name_tw;
	}

	public String getSong_singer_tw() {
		return song_singer_tw;
	}

	public void setSong_singer_tw(String song_singer_tw) {
		this.song_singer_tw = song_singer_tw;
	}

	public void setLyric(Lyric lyric)
    {
        this.lyric = lyric;
    }

    public void setLyric_banzou(Lyric lyric_banzou)
    {
        this.lyric_banzou = lyric_banzou;
    }

    public String getUrl(){
        return url;
    }

    public void setUrl(String url){
        this.url = url;
    }

	public int getDelayinst() {
		return delayinst;
	}

	public void setDelayinst(int delayinst) {
		this.delayinst = delayinst;
	}

	public int getDelayorigin() {
		return delayorigin;
	}

	public void setDelayorigin(int delayorigin) {
		this.delayorigin = delayorigin;
	}

	/**
	 * Exposes the tags field as getTag and setTag; Gson still uses the field name, so the JSON key
	 * stays "tags".
	 */
	public List<String> getTag() {
		return tags;
	}

	public void setTag(List<String> tags) {
		this.tags = tags;
	}
	
	

	public String getZhuanTiName() {
		return zhuanTiName;
	}

	public void setZhuanTiName(String zhuanTiName) {
		this.zhuanTiName = zhuanTiName;
	}

	public String getZhuanTiCover() {
		return zhuanTiCover;
	}

	public void setZhuanTiCover(String zhuanTiCover) {
		this.zhuanTiCover = zhuanTiCover;
	}

	/** 歌手实体类 **/
	public class SongSinger implements Serializable{
		
		/**
		 * SongSinger is a non-static inner class, so each instance is tied to an enclosing
		 * SongInfo, and Java serialization writes that outer object along with it. Its fields
		 * start as empty strings and zeros rather than null.
		 */
		private String singerHeader = "";
		private String singerCover = "";
		private int id = 0;
		private int uid = 0;
		private String name = "";
		private String nameTW = "";
		
		public String getSingerHeader() {
			return singerHeader;
		}
		public void setSingerHeader(String singerHeader) {
			this.singerHeader = singerHeader;
		}
		public String getSingerCover() {
			return singerCover;
		}
		public void setSingerCover(String singerCover) {
			this.singerCover = singerCover;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getUid() {
			return uid;
		}
		public void setUid(int uid) {
			this.uid = uid;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getNameTW() {
			return nameTW;
		}
		public void setNameTW(String nameTW) {
			this.nameTW = nameTW;
		}

		
	}

	public SongSinger getSinger() {
		return singer;
	}

	public void setSinger(SongSinger singer) {
		this.singer = singer;
	}
}
