package in.dallanor.karaoke.customview.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows a confirm dialog through the fragment manager, so it is handled with the activity's state.
 */
public class DialogParent extends DialogFragment {

    private Dialog mDialog;

    public static DialogParent getInstance(CustomConfirmDialog dialog) {
        DialogParent parent = new DialogParent();
        parent.mDialog = dialog;
        return parent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt with a recreated activity, it has lost its dialog and listeners: show nothing.
        if (mDialog == null) {
            setShowsDialog(false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return mDialog != null ? mDialog : super.onCreateDialog(savedInstanceState);
    }
}
