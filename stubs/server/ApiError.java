/*
 * Part of the replacement backend (stubs/server): the app's own backend can't be had. An answer
 * with a non-zero code; the envelope carries the code and the message to the app.
 */
package server;

public class ApiError extends Exception {

    /** A call that needs a user came without a session. */
    public static final int NOT_LOGGED_IN = 100001;
    /** A parameter is missing or names nothing in the store. */
    public static final int BAD_REQUEST = 100002;
    /** Wrong phone number or password. */
    public static final int LOGIN_FAILED = 100003;

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
