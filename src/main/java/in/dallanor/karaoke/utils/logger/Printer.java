package in.dallanor.karaoke.utils.logger;

/**
 * This class provides an easy way to log prettier messages and fully customize the behaviour.
 */
public interface Printer {

  /**
   * Returns the Settings object so the caller can configure this printer further.
   */
  Settings init(String tag);

  Settings getSettings();

  Printer t(String tag, int methodCount);

  /**
   * Level methods take a message plus optional varargs arguments for it.
   */
  void d(String message, Object... args);

  void e(String message, Object... args);

  void e(Throwable throwable, String message, Object... args);

  void w(String message, Object... args);

  void i(String message, Object... args);

  void v(String message, Object... args);

  void wtf(String message, Object... args);

  /**
   * Formats the given json content and print it
   */
  void json(String json);

  /**
   * Formats the given xml content and print it
   */
  void xml(String xml);

  /**
   * Clear log cache
   */
  void clear();
}
