package background;

import androidx.annotation.WorkerThread;

/** Runs tasks; meant to be called on a worker thread. */
@WorkerThread
public interface BackgroundRunner {
    /** A unit of work that produces a result. */
    interface Task<T> {
        /**
         * The value returned here is what runTask returns for this task.
         */
        T execute();
    }

    <T> T runTask(Task<T> task);
}
