/*
 * Describes one platform binding for display: a numeric type and its text, an image resource id
 * for the bound state and one for the unbound state, and whether the binding is active. Until set,
 * type and both ids are -1, typeStr is empty and isBind is false.
 */
package in.dallanor.karaoke.commbean;

public class PlatformBindBean {

    private int type = -1;
    private String typeStr = "";
    private int imageResourceBindID = -1; //已绑定时的图片资源Id
    private int imageResourceNoBindID = -1; //未绑定时的图片资源Id
    private boolean isBind = false;

    public int getImageResourceBindID() {
        return imageResourceBindID;
    }

    public void setImageResourceBindID(int imageResourceBindID) {
        this.imageResourceBindID = imageResourceBindID;
    }

    public int getImageResourceNoBindID() {
        return imageResourceNoBindID;
    }

    public void setImageResourceNoBindID(int imageResourceNoBindID) {
        this.imageResourceNoBindID = imageResourceNoBindID;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setIsBind(boolean isBind) {
        this.isBind = isBind;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }
}
