/*
 * Keeps the parent confirm dialog but limits its message to half the screen height and lets it
 * scroll. Listeners typed to this subclass are adapted into the parent's listener type.
 */
package in.dallanor.karaoke.customview.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import in.dallanor.karaoke.R;

/**
 * CustomConfirmDialog for long messages (update notes): the message keeps its own height up to
 * half the screen and scrolls beyond that. Its listeners get this dialog.
 */
public class CustomWarpHeightConfirmDialog extends CustomConfirmDialog {

    public CustomWarpHeightConfirmDialog(Context context, String title, String message, String yes, String cancle,
                                         OnConfirmWarpHeightButtonCilckListener yesLis,
                                         OnConfirmWarpHeightButtonCilckListener cancleLis) {
        super(context, title, message, yes, cancle, wrap(yesLis), wrap(cancleLis));
    }

    /**
     * This is static because it runs inside the super(...) call, before the instance exists. A
     * null listener stays null rather than becoming a wrapper. The cast holds as long as the
     * dialog handed back is this one.
     */
    private static OnConfirmButtonCilckListener wrap(final OnConfirmWarpHeightButtonCilckListener listener) {
        if (listener == null) {
            return null;
        }
        return new OnConfirmButtonCilckListener() {
            @Override
            public void onClick(CustomConfirmDialog dialog) {
                listener.onClick((CustomWarpHeightConfirmDialog) dialog);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = (TextView) findViewById(R.id.tv_message);
        // This runs after super.onCreate so tv_message can be found. On a 1920px-high screen the
        // message stops growing at 960px and scrolls within that height.
        message.setMaxHeight(getContext().getResources().getDisplayMetrics().heightPixels / 2);
        message.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public interface OnConfirmWarpHeightButtonCilckListener {
        void onClick(CustomWarpHeightConfirmDialog dialog);
    }
}
