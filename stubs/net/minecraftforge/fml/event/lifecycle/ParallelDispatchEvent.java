// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): setup event whose enqueued work the host runs afterwards.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private record Work(Runnable task, CompletableFuture<Void> future) {
    }

    private final List<Work> queue = new ArrayList<>();

    public ParallelDispatchEvent() {
    }

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> f = new CompletableFuture<>();
        queue.add(new Work(work, f));
        return f;
    }

    // Runs queued work in order (including work queued meanwhile); rethrows the first failure after all ran.
    public void runEnqueuedWork() {
        RuntimeException failure = null;
        for (int i = 0; i < queue.size(); i++) {
            Work w = queue.get(i);
            try {
                w.task().run();
                w.future().complete(null);
            } catch (RuntimeException | Error e) {
                w.future().completeExceptionally(e);
                if (failure == null) {
                    failure = new IllegalStateException("Enqueued work failed", e);
                }
            }
        }
        queue.clear();
        if (failure != null) {
            throw failure;
        }
    }
}
