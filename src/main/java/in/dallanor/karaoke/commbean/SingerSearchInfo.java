/*
 * One singer search result; extending BaseTotalInfo also gives it a total for paged lists.
 */
package in.dallanor.karaoke.commbean;

/**
 * One singer search result (Gson): {"id":44,"name":"","nameTW":"","singerHeader":"","lang":"EN"}.
 */
public class SingerSearchInfo extends BaseTotalInfo {

    private int id;
    private String name;
    /**
     * A second name string kept beside name, read through its own getter.
     */
    private String nameTW;
    private String singerHeader;
    private String lang;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameTW() {
        return nameTW;
    }

    public String getSingerHeader() {
        return singerHeader;
    }

    public String getLang() {
        return lang;
    }
}
