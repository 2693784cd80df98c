/*
 * A ProgressDialog with a custom layout whose ProgressWheel spins while shown and stops on
 * dismiss. createDialog builds one that is indeterminate and cannot be cancelled by the user.
 */
package id.co.pelsavio.brispot.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.view.ProgressWheel;

public class LoadingDialog extends ProgressDialog {

    private ProgressWheel progressWheel;

    public LoadingDialog(Context context) {
        super(context);
    }

    public static ProgressDialog createDialog(Context context){
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_custom_progress_dialog);

            progressWheel = (ProgressWheel) findViewById(R.id.progress_bar_1);

    }

    @Override
    public void show() {
        super.show();
        // super.show() runs onCreate on the first show, which finds progressWheel, so the wheel is
        // set by this point.
        progressWheel.spin();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Guarded because dismiss can run before the dialog was ever shown and before onCreate set
        // the wheel.
        if (progressWheel != null) {
            progressWheel.stopSpinning();
        }
    }
}
