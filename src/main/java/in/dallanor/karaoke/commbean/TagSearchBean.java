/*
 * Holds the results list of a tag search, each Tag carrying only a name.
 */
package in.dallanor.karaoke.commbean;

import java.util.List;

/**
 * Reply of /system/tags/search (Gson): {"results":[{"name":"#party"}]}.
 */
public class TagSearchBean {

    private List<Tag> results;

    public List<Tag> getResults() {
        return results;
    }

    /**
     * Static nested, so a Tag can be built with new TagSearchBean.Tag(name) without an outer
     * instance.
     */
    public static class Tag {

        private String name;

        public Tag() {
        }

        public Tag(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
