package unnamed;

import android.view.View;

/**
 * mode has no effect; every value runs the task on click.
 */
public final class RunTaskClickListener implements View.OnClickListener {
        public final int mode;
        public final Runnable task;

        public RunTaskClickListener(Runnable task, int mode) {
            this.mode = mode;
            this.task = task;
        }
        
        @Override
        public final void onClick(View v) {
            switch (mode) {
                default:
                task.run();
                break;

                case 0:
                task.run();
                break;

            }
        }
    }
