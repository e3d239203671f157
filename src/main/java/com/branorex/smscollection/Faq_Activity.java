package com.branorex.smscollection;

/**
 * Shows the FAQ text the way AboutActivity shows the about text.
 */
public class Faq_Activity extends AboutActivity {

	public Faq_Activity() {
		title = R.string.faq;
		text = R.string.faq_text;
	}
}
