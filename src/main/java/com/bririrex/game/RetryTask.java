package com.bririrex.game;

import com.bririrex.game.model.SGResult;

/**
 * Posted after a failed query. It reruns queryServer with the same fallback result.
 */
final class RetryTask implements Runnable {
    final LoginResultTask loginTask;
    private final SGResult result;

    RetryTask(LoginResultTask loginTask, SGResult result) {
        this.loginTask = loginTask;
        this.result = result;
    }

    @Override
    public final void run() {
        loginTask.holder.proxy.queryServer(result);
    }
}
