/*
 * Text view that always renders in the regular face held in MyApp.tf_helvetica and forces white
 * text.
 */
package com.nortalor.wordathon.wf;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Every constructor applies the font and colour after super, so any textColor attribute given in
 * the layout is overwritten with white.
 */
public class HelveticaFontTextView extends TextView {

    public HelveticaFontTextView(final Context context) {
        super(context);
        setTypeface(MyApp.tf_helvetica);
        this.setTextColor(Color.WHITE);
    }

    public HelveticaFontTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MyApp.tf_helvetica);
        this.setTextColor(Color.WHITE);
    }

    public HelveticaFontTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(MyApp.tf_helvetica);
        this.setTextColor(Color.WHITE);
    }
}
