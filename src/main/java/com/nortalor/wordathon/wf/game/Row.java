/*
 * Bundles a row LinearLayout with its top and bottom bounds, all public fields set once by the
 * constructor.
 */
package com.nortalor.wordathon.wf.game;

import android.widget.LinearLayout;

public class Row
{
    public LinearLayout row;
    public int top;
    public int bottom;

    // Constructor
    public Row(LinearLayout row, int top, int bottom)
    {
        this.row = row;
        this.top = top;
        this.bottom = bottom;
    }
}
