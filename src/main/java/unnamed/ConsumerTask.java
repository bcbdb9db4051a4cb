/*
 * Delivers one stored string to a Consumer when run.
 */
package unnamed;

import java.util.function.Consumer;

public final class ConsumerTask implements Runnable {
    public final int mode;
    public final Consumer consumer;
    public final String value;

    public ConsumerTask(Consumer consumer, String str, int mode) {
        this.mode = mode;
        this.consumer = consumer;
        this.value = str;
    }

    @Override
    public final void run() {
        // Both branches call accept with the same value, so mode does not change what run does.
        switch (this.mode) {
            case 0:
                this.consumer.accept(this.value);
                break;
            default:
                this.consumer.accept(this.value);
                break;
        }
    }
}
