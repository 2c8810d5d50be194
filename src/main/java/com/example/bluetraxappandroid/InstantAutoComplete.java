/*
 * An autocomplete text field that shows its suggestion dropdown as soon as it gains focus, even
 * before anything is typed, by filtering on focus and treating any text length as long enough to
 * filter.
 */
package com.example.bluetraxappandroid;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class InstantAutoComplete extends AppCompatAutoCompleteTextView {

    public InstantAutoComplete(Context context) {
        super(context);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Filtering runs only on gaining focus and only when a filter exists.
        if (focused && getFilter() != null) {
            // Filters on the current text, which may be empty, and the results fill the dropdown.
            performFiltering(getText(), 0);
        }
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
