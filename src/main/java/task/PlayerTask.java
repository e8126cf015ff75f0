package task;

/**
 * Work that plays along with the music and stops for good once cancelled.
 */
public class PlayerTask {

    private volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
