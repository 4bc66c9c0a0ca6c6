package app.flutter.channel;

/** An error answered by the other side of a method call: its code, message and details. */
public class FlutterException extends RuntimeException {
  public final String code;
  public final Object details;

  public FlutterException(String code, String message, Object details) {
    super(message);
    this.code = code;
    this.details = details;
  }
}
