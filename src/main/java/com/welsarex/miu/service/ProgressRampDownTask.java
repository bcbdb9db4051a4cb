/*
 * Steps the service's progress bar down by one every 100 ms by reposting itself on
 * progressHandler, then calls onProgressRampEnd once the bar reaches its minimum. Going from 10
 * down to a minimum of 0 takes ten steps, about one second.
 */
package com.welsarex.miu.service;

class ProgressRampDownTask implements Runnable {
    public final FloatingBallService service;

    public ProgressRampDownTask(FloatingBallService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        int progress = service.progressBar.getProgress();
        if (progress > service.progressBar.getMin()) {
            service.progressBar.setProgress(progress - 1);
            service.progressHandler.postDelayed(this, 100);
        } else {
            service.onProgressRampEnd();
        }
    }
}
