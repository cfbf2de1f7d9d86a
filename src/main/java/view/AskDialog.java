/*
 * A centered confirmation dialog that shows a message with confirm and cancel buttons. Cancel
 * always dismisses it. Confirm runs only the listener the caller passes in, so that listener has
 * to dismiss the dialog if it should close. Both setters return the dialog so calls can be
 * chained.
 */
package view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bradanix.airbed.R;

import util.ScreenUtil;

public class AskDialog extends Dialog {
    private TextView tvMessage;
    private TextView tvConfirm;
    private TextView tvCancel;

    public AskDialog(@NonNull Context context) {
        super(context, R.style.MyDialogTheme);
        init();
    }

    private void init() {
        // The views are looked up here, in the constructor, so the setters can be called before
        // show.
        View inflate = View.inflate(getContext(), R.layout.dialog_ask, null);
        tvMessage = (TextView) inflate.findViewById(R.id.tv_message);
        tvConfirm = (TextView) inflate.findViewById(R.id.tv_confirm);
        tvCancel = (TextView) inflate.findViewById(R.id.tv_cancel);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(inflate);
        Window window = getWindow();
        // The width is written to the window's own LayoutParams object: a screen width of 1080
        // gives 864 pixels (80%).
        WindowManager.LayoutParams attributes = window.getAttributes();
        float screenWidth = ScreenUtil.getInstance().getScreenWidth();
        attributes.width = (int) (screenWidth * 0.8f);

        window.setGravity(Gravity.CENTER);
    }

    /**
     * This replaces the confirm listener. Nothing here dismisses the dialog, so the listener
     * decides whether it closes.
     */
    public AskDialog setConfirmListener(View.OnClickListener onClickListener) {
        tvConfirm.setOnClickListener(onClickListener);

        return this;
    }

    public AskDialog setMessage(String message) {
        tvMessage.setText(message);
        return this;
    }
}
