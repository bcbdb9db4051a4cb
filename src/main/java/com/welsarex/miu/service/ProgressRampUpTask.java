/*
 * Raises the service's progress bar by one every 60 ms by reposting itself on progressHandler,
 * then calls onProgressRampEnd once the bar reaches its maximum. Filling from 0 to a maximum of
 * 100 takes 100 steps, about six seconds.
 */
package com.welsarex.miu.service;

class ProgressRampUpTask implements Runnable {
    public final FloatingBallService service;

    public ProgressRampUpTask(FloatingBallService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        int progress = service.progressBar.getProgress();
        if (progress < service.progressBar.getMax()) {
            service.progressBar.setProgress(progress + 1);
            service.progressHandler.postDelayed(this, 60);
        } else {
            service.onProgressRampEnd();
        }
    }
}
