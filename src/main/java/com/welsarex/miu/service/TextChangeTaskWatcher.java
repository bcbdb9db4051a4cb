/*
 * Runs the given task after every edit of the watched text; the before-change and on-change
 * callbacks do nothing.
 */
package com.welsarex.miu.service;

class TextChangeTaskWatcher implements android.text.TextWatcher {
    public final Runnable task;

    public TextChangeTaskWatcher(Runnable task) {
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
