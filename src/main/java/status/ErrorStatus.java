package status;

/** Whether an error state is set; none is recorded here. */
public final class ErrorStatus {

    public static boolean hasError() {
        return false;
    }

    private ErrorStatus() {
    }
}
