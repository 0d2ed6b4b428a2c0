/*
 * Text view that always renders in the bold face loaded at startup into MyApp.tf_helvetica_bold,
 * so layouts get it without setting a font themselves.
 */
package com.nortalor.wordathon.wf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Each of the three constructors applies the shared typeface after super, so the font holds
 * however the view is built.
 */
public class BoldHelveticaFontTextView extends TextView {

    public BoldHelveticaFontTextView(final Context context) {
        super(context);
        setTypeface(MyApp.tf_helvetica_bold);
    }

    public BoldHelveticaFontTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MyApp.tf_helvetica_bold);
    }

    public BoldHelveticaFontTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(MyApp.tf_helvetica_bold);
    }
}
