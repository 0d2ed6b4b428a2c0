package com.nortalor.wordathon.wf;

import java.io.Serializable;

/**
 * Serializable player totals. The fixed serialVersionUID keeps stored copies readable after
 * compatible class changes.
 */
public class Statistics implements Serializable {

	private static final long serialVersionUID = 1L;//this is var is to support serialversion of object across versions
	
	public int total_games_played=0;
	public int total_words_found=0;
	public int total_score_made=0;
	public String best_word_made="";
	public int highest_score_made=0;
	public int best_words_score=0;
	public Statistics(){
		
	}
}
