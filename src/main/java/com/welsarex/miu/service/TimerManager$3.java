package com.welsarex.miu.service;

/**
 * Runs the task after every text edit.
 */
class TimerManager$3 implements android.text.TextWatcher {
    public final Runnable task;

    public TimerManager$3(Runnable task) {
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
