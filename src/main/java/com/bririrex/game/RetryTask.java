/*
 * Reruns the server query through the proxy reached via the failed ServerInfoResultTask, passing
 * the result it was given, which that task supplies as its fallback.
 */
package com.bririrex.game;

import com.bririrex.game.model.SGResult;

final class RetryTask implements Runnable {
    final ServerInfoResultTask resultTask;
    private final SGResult result;

    RetryTask(ServerInfoResultTask resultTask, SGResult result) {
        this.resultTask = resultTask;
        this.result = result;
    }

    @Override
    public final void run() {
        resultTask.holder.proxy.queryServer(result);
    }
}
