/*
 * Builds BottomLineEt and BottomLineLayout from hand-made attribute sets and checks that each
 * attribute lands on the right child view. This fails if the styleable indexes the widgets read no
 * longer match the attrs.
 */
package com.taldenex.tornetra.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Styleable reads by index: the attrs must keep the order R.java gives them. */
@RunWith(RobolectricTestRunner.class)
public class BottomLineEtTest {

	@Test
	public void attributesReachTheirViews() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// et_password is passed as the string "true" and read as a boolean that switches the field
		// to password masking.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(com.tornetra.sns.R.attr.et_text, "13800000000")
				.addAttribute(com.tornetra.sns.R.attr.et_hint, "手机号")
				.addAttribute(com.tornetra.sns.R.attr.et_password, "true")
				.build();
		BottomLineEt et = new BottomLineEt(activity, attrs);
		assertEquals("13800000000", et.getEditText().getText().toString());
		assertEquals("手机号", et.getEditText().getHint().toString());
		assertTrue(et.getEditText().getTransformationMethod() instanceof PasswordTransformationMethod);

		AttributeSet row = Robolectric.buildAttributeSet()
				.addAttribute(com.tornetra.sns.R.attr.contentText, "关于")
				.addAttribute(com.tornetra.sns.R.attr.lineShow, "false")
				.build();
		BottomLineLayout layout = new BottomLineLayout(activity, row);
		assertEquals("关于", layout.getContentTextView().getText().toString());
		// lineShow false hides the bottom line with GONE rather than INVISIBLE, so the line takes
		// no space.
		assertEquals(android.view.View.GONE, layout.getLineImageView().getVisibility());
	}
}
