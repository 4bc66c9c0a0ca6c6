package event;

/**
 * A "dawn" (raw data) analytics event; the SDK implementation does not handle these.
 */
public class DawnEventModel {
}
