package com.nortalor.wordathon.wf.game;

import com.nortalor.wordathon.wf.utility.MyConstants;

import java.util.Arrays;
import java.util.Locale;

public class CurrentGame
{
    public int seconds = MyConstants.GAME_DURATION;
    public int words_discovered=0;
    public Game game=null;
    public int common_words=0;
    public int obscure_words=0;
    public int gridType;
    public WordInPuzzle[] wordsInPuzzle;

    //--------------------------------------------------------
    //                  C O N S T R U C T O R
    //--------------------------------------------------------
    public CurrentGame(Game ga)
    {
        this.initialise(ga);
    }

    //-----------------------------------------------------------------
    //                            I N I T I A L I S E
    //-----------------------------------------------------------------
    private void initialise(Game ga)
    {
        // Set the Game object
        this.game = ga;
        this.gridType = ga.gridType;

        // Prepare a list of words in the puzzle; each category moves with its word
        String[] unsortedWords = game.words.clone();
        String[] unsortedCategories = game.category.clone();
        Arrays.sort(game.words);
        for(int i=0; i<game.words.length; i++)
            game.category[i] = unsortedCategories[Arrays.asList(unsortedWords).indexOf(game.words[i])];
        String[] tokens = game.words;
        String[] categories = game.category;

        // Create array of wip objects
        this.wordsInPuzzle = new WordInPuzzle[tokens.length];

        // Get special words
        String[] spclTokens = game.spcl_words;
        Arrays.sort(spclTokens);

        for(int i=0; i<tokens.length; i++)
        {
            WordInPuzzle wip = new WordInPuzzle();
            wip.word = tokens[i];
            wip.isFound = false;

            // Set common bool
            if (categories[i].compareTo("0") == 0) // Common
            {
                wip.isCommon = true;
                this.common_words++;
            }
            else
            {
                wip.isCommon = false;
                this.obscure_words++;
            }

            int index = Arrays.binarySearch(spclTokens, tokens[i]);
            if (index >= 0)
                wip.isSpecial = true;
            else
                wip.isSpecial = false;

            wip.score = calculateScore(tokens[i], wip.isSpecial);
            this.wordsInPuzzle[i] = wip;
        }
    }

    //-----------------------------------------------------
    //              I S    W O R D    P R E S E N T
    //-----------------------------------------------------
    public int is_word_present_on_board(String sword)
    {
        int where = Arrays.binarySearch(this.game.words, sword);
        return where;
    }

    //-----------------------------------------------------
    //         F U N C    T O   C A L C U L A T E   S C O R E
    //-----------------------------------------------------
    static public int calculateScore(String word, boolean isSpecial)
    {
        int score_word = 0;
        for(int i=0; i<word.length(); i++)
        {
            String alpha = String.valueOf(word.charAt(i));
            int alphaval = MyConstants.alpha_points.get(alpha.toUpperCase(Locale.ENGLISH));
            score_word += alphaval;
        } // Base score of word calculated

        // Check word length and add bonus and special
        if (word.length()>= MyConstants.slab1) // If long word
        {
            score_word *= MyConstants.multiplier1; // Adding long word bonus

            if (isSpecial) // Add special word bonus
                score_word += MyConstants.spcl_score1;

        } else if (word.length()>= MyConstants.slab2)
        {
            score_word *= MyConstants.multiplier2; // Adding long word bonus

            if (isSpecial) // Add special word bonus
                score_word += MyConstants.spcl_score2;

        } else if (word.length()>= MyConstants.slab3)
        {
            score_word *= MyConstants.multiplier3; // Adding long word bonus

            if (isSpecial) // Add special word bonus
                score_word += MyConstants.spcl_score3;

        } else if (word.length()>= MyConstants.slab4)
        {
            score_word *= MyConstants.multiplier4; // Adding long word bonus

            if (isSpecial) // Add special word bonus
                score_word += MyConstants.spcl_score4;
        }

        return score_word;
    }
}
