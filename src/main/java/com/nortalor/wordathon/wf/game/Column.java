/*
 * Bundles a column TextView with its left and right bounds, all public fields set once by the
 * constructor.
 */
package com.nortalor.wordathon.wf.game;

import android.widget.TextView;

public class Column
{
    public TextView col;
    public int left;
    public int right;

    // Constructor
    public Column(TextView col, int left, int right)
    {
        this.col = col;
        this.left = left;
        this.right = right;
    }
}
