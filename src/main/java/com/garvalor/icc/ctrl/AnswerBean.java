/*
 * Mutable holder for four text values, an answer, two faqvote strings and a greeting, each read
 * and written through a plain getter and setter with no checks.
 */
package com.garvalor.icc.ctrl;

public class AnswerBean {

	
	private String answer;
	private String faqvote1;
	private String faqvote2;
	private String greet;
	
	public String getAnswer() {
		return answer;
	}
	public String getFaqvote1() {
		return faqvote1;
	}
	public String getFaqvote2() {
		return faqvote2;
	}
	public String getGreet() {
		return greet;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public void setFaqvote1(String faqvote1) {
		this.faqvote1 = faqvote1;
	}
	public void setFaqvote2(String faqvote2) {
		this.faqvote2 = faqvote2;
	}
	public void setGreet(String greet) {
		this.greet = greet;
	}
	
	
	
}
