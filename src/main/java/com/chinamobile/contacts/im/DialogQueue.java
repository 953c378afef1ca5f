/*
 * Shows queued dialogs one at a time in arrival order. Each enqueued dialog gets a dismiss
 * listener that shows the next one, so the chain runs by itself once a caller shows the first
 * dialog through showNextDialog.
 */
package com.chinamobile.contacts.im;

import android.content.DialogInterface;

import com.chinamobile.contacts.im.view.BaseDialog;

import java.util.concurrent.LinkedBlockingQueue;

public class DialogQueue {
    private static LinkedBlockingQueue<BaseDialog> queue = new LinkedBlockingQueue<>();
    private static boolean paused;

    public static void enqueue(final BaseDialog dialog){
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(queue.size() > 0){
                    showNextDialog();
                }
            }
        });
        // The queue is unbounded, so add never blocks.
        queue.add(dialog);
    }


    /**
     * poll removes the dialog before show. A dialog whose show throws is dropped silently, and the
     * chain stops there.
     */
    public static synchronized void showNextDialog(){
        try {
            if(queue.size() > 0){
                BaseDialog dialog = queue.poll();
                if(dialog != null)
                    dialog.show();
            }
        } catch(Exception e){

        }

    }
}
