/*
 * Wraps a load callback so that only the first onLoaded or onFailed is passed on and any later
 * call is dropped. A shared one-element done array is the flag. The first result also removes the
 * pending timeout task from the main handler, so that task does not run afterwards.
 */
package com.welsarex.miu.ad;

import unnamed.ResultHandoffRunnable;

/**
 * 防止双重回调 + 超时取消
 */
class FirstResultLoadGuard implements RewardAdFallbackHelper.LoadCallback {
    /**
     * This one-element array is shared by reference with the timeout task built next to this guard
     * in RewardAdFallbackHelper.
     */
    public final boolean[] val$done;
    public final ResultHandoffRunnable val$timeoutTask;
    public final RewardAdFallbackHelper.LoadCallback val$loadCallback;

    public FirstResultLoadGuard(final boolean[] doneRef, final ResultHandoffRunnable timeoutRunnable, RewardAdFallbackHelper.LoadCallback loadCallback) {
        val$done = doneRef;
        val$timeoutTask = timeoutRunnable;
        val$loadCallback = loadCallback;
    }

    @Override
    public void onLoaded(RewardAdFallbackHelper.AdSource source) {
        if (val$done[0]) return;
        val$done[0] = true;
        RewardAdFallbackHelper.mainHandler.removeCallbacks(val$timeoutTask);
        val$loadCallback.onLoaded(source);
    }

    @Override
    public void onFailed(String errorMsg) {
        if (val$done[0]) return;
        val$done[0] = true;
        RewardAdFallbackHelper.mainHandler.removeCallbacks(val$timeoutTask);
        val$loadCallback.onFailed(errorMsg);
    }
}
