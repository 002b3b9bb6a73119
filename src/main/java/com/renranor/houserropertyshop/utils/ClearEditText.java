/*
 * EditText that shows a clear icon in its right compound-drawable slot only while it has focus and
 * holds text, and empties the field when a touch is released over that icon. The focus and
 * text-change callbacks toggle the icon, and onTouchEvent does the hit test.
 */
package com.renranor.houserropertyshop.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renranor.houserropertyshop.R;

public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    //定义清除按钮的图片
    private Drawable clearIcon;
    /**
     * Tracks focus, so text changes made while unfocused, such as setText from code, do not show
     * the icon.
     */
    private boolean focused;

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    /**
     * Bounds must be set here because setClearIconVisible uses setCompoundDrawables, which draws
     * with the drawable's existing bounds.
     */
    private void init() {
        clearIcon = getCompoundDrawables()[2];
        if (null == clearIcon) {
            clearIcon = getResources().getDrawable(R.mipmap.close);
        }
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);

        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only a release counts, and only while the icon is shown, since a hidden icon leaves slot
        // 2 null.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                Drawable icon = getCompoundDrawables()[2];
                int iconHeight = icon.getBounds().height();
                //上下范围
                int fromTop = (getHeight() - iconHeight) / 2;
                // Example: width 400, total right padding 60 and right padding 10 give x in (340,
                // 390); height 100 and icon height 40 give fromTop 30 and y in (30, 70).
                int rightOffset = getWidth() - getTotalPaddingRight();
                boolean isInnerWidth = x > rightOffset && x < (getWidth() - getPaddingRight());
                boolean isInnerHeight = y > fromTop && y < (fromTop + iconHeight);
                if (isInnerWidth && isInnerHeight) {
                    // Clearing fires onTextChanged, which hides the icon while the field is
                    // focused.
                    this.setText("");
                }
            }
        }
        // The event still reaches the EditText, so cursor placement and focus behave as usual.
        return super.onTouchEvent(event);
    }

    /**
     * 设置清除图标的显示与隐藏
     *
     * @param visible
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        this.setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
                getCompoundDrawables()[3]);
    }

}
