/*
 * Adapts a coroutine dispatcher to the Executor interface. Each Runnable is wrapped in a task and
 * dispatched at once, and the name is only stored.
 */
package app.executor;

import androidx.constraintlayout.motion.widget.r_2;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DispatcherExecutor implements Executor {

    public final CoroutineDispatcher dispatcher;

    public final String name;

    public DispatcherExecutor(CoroutineDispatcher coroutineDispatcher, String str) {
        this.dispatcher = coroutineDispatcher;
        this.name = str;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        r_2 task = new r_2(this, runnable, 9);
        CoroutineDispatcher coroutineDispatcher = this.dispatcher;
        // A dispatcher is itself a coroutine context element, so it is passed as the context
        // argument too.
        coroutineDispatcher.dispatch(coroutineDispatcher, task);
    }
}
