package com.qualanex;

/**
 * The contact text, shown like AboutActivity.
 */
public class ContactActivity extends AboutActivity {

	@Override
	protected int getContentView() {
		return R.layout.activity_contact;
	}
}
