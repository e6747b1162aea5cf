/*
 * Serializable upload result whose public fields the constructor fills: an id, a caller-defined
 * number, a name and an Exception, stored as mException.
 */
package in.dallanor.karaoke.commbean;

import java.io.Serializable;

/**上传回显值*/
public class UploadBack implements Serializable{
    private static final long serialVersionUID = 1L;

    public UploadBack(long id, int num,String name, Exception e){
        super();
        this.id = id;
        this.num = num;
        this.name = name;
        mException = e;
    }

    /**唯一ID*/
    public long id;
    /**自定义控制ID,*/
    public int num;
    public String name;
    public Exception mException;
}
