/*
 * Static helpers for an ordered set copy with one added element and for a 1-based random pick.
 */
package in.dallanor.karaoke.utils;

import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;

public class CollectionUtil {
    // 返回去重并保持插入顺序的新集合，object 追加在原有元素之后
    public static <E> Set<E> addsetTop(Set<E> set, E object) {
        LinkedHashSet<E> newset = new LinkedHashSet<>();
        newset.addAll(set);
        // If object is already present, it keeps its earlier position rather than moving to the
        // end.
        newset.add(object);
        return newset;
    }

    // 返回 1 到 type（含）之间的随机数
    public static int getRandom(int type) {
        Random ra = new Random();
        return ra.nextInt(type) + 1;
    }

}
