package in.dallanor.karaoke.utils.logger;

/**
 * Used to config settings.
 */
public enum LogLevel {
  /** display all log */
  FULL,

  /** hide all log */
  NONE
}
