/*
 * Empty class with no fields or methods, so it carries no data.
 */
package in.dallanor.karaoke.commbean;

public class TagSSearchBean {
}
