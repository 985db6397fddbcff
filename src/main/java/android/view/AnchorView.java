/*
 * Sets up a borderless, transparent image button whose click listener is built from this view and
 * its context, and removes the button from layout when a_2.e returns false for the context; both
 * constructors share this setup.
 */
package android.view;

import android.content.Context;
import android.content.a_2;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class AnchorView extends ImageButton {
    boolean initialized = false;

    public AnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public AnchorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    private void setupView(Context context) {
        setPadding(0,0,0,0);
        setBackgroundColor(Color.TRANSPARENT);
        setOnClickListener(new am(this, context));

        if (!a_2.e(context)) {
            setVisibility(View.GONE);
        }

    }
}
