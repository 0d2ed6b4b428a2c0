/*
 * Pins the word scores from CurrentGame.calculateScore with worked words in each length slab. It
 * also checks how a CurrentGame built from a Game orders its words, marks them common and special,
 * and counts them. The expected totals follow the letter points written beside each case.
 */
package com.nortalor.wordathon.wf.game;

import static com.nortalor.wordathon.wf.game.CurrentGame.calculateScore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Word scores: the letters' points, times the multiplier of the word's length slab, plus the
 * slab's bonus for a special word (not multiplied).
 */
public class CurrentGameTest {

	@Test
	public void threeAndFourLetterWordsScoreTheirLettersPlusTenIfSpecial() {
		assertEquals(3, calculateScore("ear", false)); // 1+1+1
		// Special adds the slab's 10 after the letters: 3 + 10 = 13, and for quiz 22 + 10 = 32.
		assertEquals(13, calculateScore("ear", true));
		assertEquals(22, calculateScore("quiz", false)); // 10+1+1+10
		assertEquals(32, calculateScore("quiz", true));
	}

	@Test
	public void fiveLetterWordsScoreDoublePlusTwentyIfSpecial() {
		assertEquals(10, calculateScore("arena", false)); // 5 x 2
		// 10 + 20 = 30. The bonus is added after the doubling and is not doubled itself.
		assertEquals(30, calculateScore("arena", true));
	}

	@Test
	public void sixAndSevenLetterWordsScoreTriplePlusThirtyIfSpecial() {
		assertEquals(24, calculateScore("marine", false)); // (3+1+1+1+1+1) x 3
		// 24 + 30 = 54, and for hardier 33 + 30 = 63. Six and seven letters share the slab.
		assertEquals(54, calculateScore("marine", true));
		assertEquals(33, calculateScore("hardier", false)); // (4+1+1+2+1+1+1) x 3
		assertEquals(63, calculateScore("hardier", true));
	}

	@Test
	public void eightLetterWordsAndLongerScoreQuadruplePlusFortyIfSpecial() {
		assertEquals(64, calculateScore("aardvark", false)); // (1+1+1+2+4+1+1+5) x 4
		// 64 + 40 = 104. wordathon's nine letters fall in the same slab as eight.
		assertEquals(104, calculateScore("aardvark", true));
		assertEquals(64, calculateScore("wordathon", false)); // (4+1+1+2+1+1+4+1+1) x 4
		assertEquals(104, calculateScore("wordathon", true));
	}

	@Test
	public void unsortedWordsKeepTheirCategoriesAndUnsortedSpecialsAreFound() {
		// The common flags pair up with the words as given, so year's 1 is what leaves it the only
		// non-common word. The expected order is arena, ear, then year. marine is listed as
		// special but is not among the words, so only arena is marked special.
		CurrentGame game = new CurrentGame(new Game("e,a,r,y", "year,ear,arena", "1,0,0", "marine,arena", "g1", "0"));
		assertEquals("arena", game.wordsInPuzzle[0].word);
		assertTrue(game.wordsInPuzzle[0].isCommon);
		assertTrue(game.wordsInPuzzle[0].isSpecial);
		// Five letters of 1 point each, doubled, plus the 20 bonus: 5 x 2 + 20 = 30.
		assertEquals(30, game.wordsInPuzzle[0].score);
		assertTrue(game.wordsInPuzzle[1].isCommon); // ear
		assertFalse(game.wordsInPuzzle[2].isCommon); // year
		assertEquals(2, game.common_words);
		assertEquals(1, game.obscure_words);
	}
}
