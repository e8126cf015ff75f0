package app.core.data.worker;

/**
 * Queues its upload, if it has one, then sends the waiting uploads in order; one that fails stays
 * waiting, with those after it, for the next send.
 */
public final class SendTask implements Runnable {

    private final MessageSender sender;
    private final UploadRequest request;

    public SendTask(MessageSender sender) {
        this(sender, null);
    }

    public SendTask(MessageSender sender, UploadRequest request) {
        this.sender = sender;
        this.request = request;
    }

    @Override
    public void run() {
        CacheModel cache = CacheModel.INSTANCE;
        if (request != null) {
            cache.add(request);
        }
        for (UploadRequest waiting : cache.pending()) {
            if (!sender.send(waiting)) {
                return;
            }
            cache.remove(waiting);
        }
    }
}
