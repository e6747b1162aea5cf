/*
 * Callback whose single doSomething method takes no arguments.
 */
package in.dallanor.karaoke.interfaces;

public interface FrescoClearCompleteCallback {
    void doSomething();
}
