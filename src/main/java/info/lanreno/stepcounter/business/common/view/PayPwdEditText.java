package info.lanreno.stepcounter.business.common.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Trade password box: a row of cells, one per digit, each showing a dot once its digit is typed.
 * The digits go into a hidden EditText underneath the cells, limited to the password length;
 * when that length is reached the finish listener receives the password.
 */
public class PayPwdEditText extends RelativeLayout {

    private static final String DOT = "●";

    private EditText mEditText;
    private TextView[] mCells;
    private int mPwdLength;
    private OnTextFinishListener mOnTextFinishListener;

    public PayPwdEditText(Context context) {
        super(context);
    }

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayPwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the box.
     *
     * @param bgDrawable     drawable resource behind the cells
     * @param pwdLength      number of digits
     * @param splitLineWidth width of the lines between cells, in dp
     * @param splitLineColor color resource of those lines
     * @param pwdColor       color resource of the dots
     * @param pwdSize        size of the dots, in sp
     */
    public void initStyle(int bgDrawable, int pwdLength, float splitLineWidth, int splitLineColor, int pwdColor, int pwdSize) {
        removeAllViews();
        mPwdLength = pwdLength;
        Context context = getContext();

        // Underneath: the field that takes the typing. Its own text is invisible; the cells show it.
        mEditText = new EditText(context);
        mEditText.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        mEditText.setLongClickable(false);
        addView(mEditText);

        // On top: the cells. They are not clickable, so touches reach the field below.
        LinearLayout cells = new LinearLayout(context);
        cells.setOrientation(LinearLayout.HORIZONTAL);
        cells.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cells.setBackgroundResource(bgDrawable);
        int lineWidth = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, splitLineWidth,
                getResources().getDisplayMetrics()));
        int lineColor = ContextCompat.getColor(context, splitLineColor);
        int dotColor = ContextCompat.getColor(context, pwdColor);
        mCells = new TextView[pwdLength];
        for (int i = 0; i < pwdLength; i++) {
            if (i > 0) {
                View line = new View(context);
                line.setLayoutParams(new LinearLayout.LayoutParams(lineWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                line.setBackgroundColor(lineColor);
                cells.addView(line);
            }
            TextView cell = new TextView(context);
            cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(dotColor);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, pwdSize);
            mCells[i] = cell;
            cells.addView(cell);
        }
        addView(cells);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < mCells.length; i++) {
                    mCells[i].setText(i < s.length() ? DOT : "");
                }
                if (s.length() == mPwdLength && mOnTextFinishListener != null) {
                    mOnTextFinishListener.onFinish(s.toString());
                }
            }
        });
    }

    public void setOnTextFinishListener(OnTextFinishListener onTextFinishListener) {
        mOnTextFinishListener = onTextFinishListener;
    }

    public interface OnTextFinishListener {
        void onFinish(String password);
    }
}
