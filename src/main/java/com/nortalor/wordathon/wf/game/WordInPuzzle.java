package com.nortalor.wordathon.wf.game;

public class WordInPuzzle implements Comparable<WordInPuzzle>
{
    public String word;
    public int score;
    public boolean isFound;
    public boolean isSpecial = false; // If the word is one of the game's special words
    public boolean isCommon = true;

    //------------------------------------------------------------------------
    //                        C O M P A R E   T O
    //------------------------------------------------------------------------

    @Override
    public int compareTo(WordInPuzzle another)
    {
        if (this.score < another.score)
            return -1;
        else if (this.score > another.score)
            return 1;
        else
            return 0;
    }
}
