/*
 * Parses one puzzle from comma-separated strings into arrays of grid entries, words, categories
 * and special words; CurrentGame pairs words with categories by index. A missing or non-numeric
 * grid type makes parseInt throw, and gridType stays 0.
 */
package com.nortalor.wordathon.wf.game;

public class Game
{
    public String[] grid;
    public String[] words;
    public String[] category;
    public String gameNo;
    public String[] spcl_words;
    public int gridType=0;

    //--------------------------------------------------------------
    //                     C O N S T R U C T O R
    //--------------------------------------------------------------
    public Game(String gr, String wo, String ca, String spcl, String no, String gt)
    {
        this.grid = gr.split(",");
        this.words = wo.split(",");
        this.gameNo = no;
        this.spcl_words = spcl.split(",");
        this.category = ca.split(",");

        try {
            this.gridType = Integer.parseInt(gt);
        }catch (Exception e){}
    }
}
