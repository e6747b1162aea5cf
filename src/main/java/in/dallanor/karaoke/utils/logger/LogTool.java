/*
 * Logging backend contract: one method per Android priority, each taking a tag and a message.
 */
package in.dallanor.karaoke.utils.logger;

public interface LogTool {

  void v(String tag, String msg);

  void d(String tag, String msg);

  void i(String tag, String msg);

  void w(String tag, String msg);

  void e(String tag, String msg);
  
  void wtf(String tag, String msg);
}
