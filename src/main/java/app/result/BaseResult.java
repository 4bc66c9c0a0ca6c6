package app.result;

/**
 * Common part of the recognizer results: the error code, and whether the server
 * itself failed.
 */
public class BaseResult {
    public String code;
    public boolean serverError;
}
