package com.nortalor.wordathon.wf.game;

public class Cell
{
    public int row_index;
    public int col_index;
    public String alphabet;

    //------------------------------------------------------------------------
    //                     C O N S T R U C T O R
    //------------------------------------------------------------------------
    public Cell(int r, int c, String a)
    {
        this.row_index = r;
        this.col_index = c;
        this.alphabet = a.toUpperCase();
    }
}
