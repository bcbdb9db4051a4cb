package com.welsarex.miu.service;

import unnamed.BackgroundTaskRunnable;

/**
 * Runs the task after every text edit.
 */
class TimerManager$3 implements android.text.TextWatcher {
    public final BackgroundTaskRunnable task;

    public TimerManager$3(BackgroundTaskRunnable task) {
        this.task = task;
    }

    @Override
    public void afterTextChanged(android.text.Editable s) {
        task.run();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
