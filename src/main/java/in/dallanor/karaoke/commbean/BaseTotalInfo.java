package in.dallanor.karaoke.commbean;

import java.io.Serializable;

/**
 * Base of the list beans. List parsers put the response "total" (items over all pages) on the
 * first element, and screens read it back to decide whether to load more.
 */
public class BaseTotalInfo implements Serializable {

    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
