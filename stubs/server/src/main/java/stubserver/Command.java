// The stand-in server (our own replacement for the app's backend): one command of RequestAjax.ashx.
package stubserver;

public interface Command {

    /** Returns the reply's Data (null gives {}); a {@link Fail} gives its ErrorCode instead. */
    Object run(Call call);

    /** An app error: HTTP 200 with this ErrorCode and ErrorMessage. */
    class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
