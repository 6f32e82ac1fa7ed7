package info.lanreno.stepcounter.business.common.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * A toast shown as a bar at the top of the screen. Blue marks a success message; otherwise the
 * bar is dark. Holds its context only weakly, so a closed screen can still be collected.
 */
public class AHDownToast {

    private static final int COLOR_BLUE = 0xE62C8DF0;
    private static final int COLOR_NORMAL = 0xE6333333;

    private WeakReference<Context> mContext;
    private String mMessage;
    private boolean mIsBlue;

    public AHDownToast(WeakReference<Context> context, String message) {
        mContext = context;
        mMessage = message;
    }

    public void setBlue(boolean isBlue) {
        mIsBlue = isBlue;
    }

    /**
     * Shows nothing when the context is already gone.
     */
    public void show() {
        Context context = mContext == null ? null : mContext.get();
        if (context == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        textView.setText(mMessage);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        textView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(mIsBlue ? COLOR_BLUE : COLOR_NORMAL);
        textView.setBackgroundDrawable(background);

        Toast toast = new Toast(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        toast.setView(textView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.show();
    }
}
