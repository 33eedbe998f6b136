/*
 * Feedback reply that carries just the stateVO status block.
 */
package com.example.duola.bean;

public class FeedbackBean {

	public StateBean stateVO;
}
