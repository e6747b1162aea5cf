package in.dallanor.karaoke.commbean;

/**
 * One filtered word of filter.json (Gson): {"id":1,"name":"word"}.
 */
public class ContentFilterBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
