package app.model;

/**
 * Loading and Success carry a null message, and Failure keeps its reason as the message. Failure
 * takes the reason first, then the value.
 */
public abstract class Result<T> {

    public final T value;
    public final String message;

    public Result(T value,String message) {
        this.value = value;
        this.message = message;
    }

    public final T getValue() {
        return value;
    }

    public final String getMessage() {
        return message;
    }

    public static final class Loading<T> extends Result<T> {

        public Loading(T value) {
            super(value, null);
        }
    }

    public static final class Failure<T> extends Result<T> {

        public Failure(String reason,T value) {
            super(value, reason);
        }
    }

    public static final class Success<T> extends Result<T> {

        public Success(T value) {
            super(value, null);
        }
    }
}
