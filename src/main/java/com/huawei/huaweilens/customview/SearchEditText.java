/*
 * An EditText for search input that sets the keyboard action to search, always shows a left icon,
 * and shows a delete icon on the right only while the field has text. Both icons and their bounds
 * are read from styled attributes at construction. Text changes, focus changes and
 * setShowDeleteBtn all go through setDeleteIconVisible, which rebuilds the compound drawables. A
 * release over the delete icon clears the text and reopens the keyboard, and each edit is passed
 * as a String to an optional AfterTextChangedListener.
 */
package com.huawei.huaweilens.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.huawei.huaweilens.R;

public class SearchEditText extends AppCompatEditText {
    private Drawable mLeftDrawable;
    private Drawable mDeleteDrawable;
    /**
     * Optional; while it is null, text changes are not passed on.
     */
    private AfterTextChangedListener mAfterTextChangedListener;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setAfterTextChangedListener(AfterTextChangedListener mAfterTextChangedListener) {
        this.mAfterTextChangedListener = mAfterTextChangedListener;
    }

    private void init(Context context, AttributeSet attrs) {
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Both drawables are set up before the array is recycled, since recycled arrays must not
        // be read again.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchEditText);

        // Indices below refer to the attributes of R.styleable.SearchEditText
        int leftResId = typedArray.getResourceId(5, R.mipmap.ic_search);
        mLeftDrawable = getResources().getDrawable(leftResId);
        // The bounds default to 0,0,45,45, a 45 by 45 pixel icon when the attributes are absent.
        // setBounds is required because setCompoundDrawables draws with whatever bounds the
        // drawable already has.
        int left = typedArray.getInteger(8, 0);
        int top = typedArray.getInteger(9, 0);
        int right = typedArray.getInteger(7, 45);
        int bottom = typedArray.getInteger(6, 45);
        mLeftDrawable.setBounds(left, top, right, bottom);

        int deleteResId = typedArray.getResourceId(4, R.mipmap.search_delete);
        mDeleteDrawable = getResources().getDrawable(deleteResId);
        // These use the same defaults as the left icon. The width set here also decides how wide
        // the tap target is in onTouchEvent.
        left = typedArray.getInteger(2,0);
        top = typedArray.getInteger(3,0);
        right = typedArray.getInteger(1, 45);
        bottom = typedArray.getInteger(0, 45);
        mDeleteDrawable.setBounds(left, top, right, bottom);

        setCompoundDrawables(mLeftDrawable, null, null, null);
        typedArray.recycle();

        initListener();
    }

    private void initListener() {

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                setDeleteIconVisible(text.length() > 0);

            }

            @Override
            public void afterTextChanged(Editable edi) {
                if (null != mAfterTextChangedListener) {
                    // Receives the full current text after every edit, including the clear done by
                    // the delete icon.
                    mAfterTextChangedListener.afterTextChanged(edi.toString());
                }
            }
        });
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        setDeleteIconVisible(text.length() > 0);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Re-applies visibility so the icon matches the current text whenever focus moves in or
        // out.
        setDeleteIconVisible(length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawable = mDeleteDrawable;
            // The hit zone is a vertical strip that ends at the right padding and is as wide as
            // the delete icon's bounds. For a 500 px view with 20 px right padding and 45 px
            // bounds, x from 435 to 480 counts. The strip is tested whether or not the icon is
            // shown.
            if (drawable != null && event.getX() <= (getWidth() - getPaddingRight())
                    && event.getX() >= (getWidth() - getPaddingRight() - drawable.getBounds().width())) {
                setText("");
                requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Returning true consumes the release, so the base class does not handle it as
                // well.
                imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setShowDeleteBtn(boolean isVisible) {
        // Concatenating with an empty string turns the Editable into its text, so the icon shows
        // only when isVisible is true and the field is non-empty.
        String text = getText() + "";
        setDeleteIconVisible(isVisible && !TextUtils.isEmpty(text));
    }

    private void setDeleteIconVisible(boolean deleteVisible) {
        // The right slot switches between the delete icon and null. The left icon is passed on
        // every call so that it is kept.
        setCompoundDrawables(mLeftDrawable, null, deleteVisible ? mDeleteDrawable : null, null);
        invalidate();
    }

    public interface AfterTextChangedListener{
        void afterTextChanged(String str);
    }
}
