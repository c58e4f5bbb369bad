/*
 * Checks input rules shared by the forms: length and emptiness limits, emoji detection, and
 * reading JSON nulls as empty.
 */
package com.galsavio.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// 表单共用的输入规则
public class InputRulesTest {

	@Test
	public void requiredAndOptionalFieldsKeepTheirLimits() {
		// The third argument true makes a field optional, so empty text passes. The length limit
		// still applies: 11 characters fail with a limit of 10, while empty, blank and null text
		// fail when the field is required.
		assertTrue(Sys.checkEditTextContent("张三", 10, false));
		assertTrue(Sys.checkEditTextContent("1234567890", 10, false));
		assertFalse(Sys.checkEditTextContent("12345678901", 10, false));
		assertFalse(Sys.checkEditTextContent("", 10, false));
		assertFalse(Sys.checkEditTextContent("   ", 10, false));
		assertFalse(Sys.checkEditTextContent(null, 10, false));
		assertTrue(Sys.checkEditTextContent("", 50, true));
		assertFalse(Sys.checkEditTextContent("12345678901", 10, true));
	}

	@Test
	public void emojiIsFoundButChineseTextPasses() {
		assertFalse(GhjTool.containsEmoji("杭州市西湖区文三路 123 号，（一期）"));
		assertTrue(GhjTool.containsEmoji("好的\uD83D\uDE00"));
		// A single symbol outside the surrogate range also counts as an emoji, while full-width
		// punctuation does not.
		assertTrue(GhjTool.containsEmoji("\u2764"));
		assertFalse(GhjTool.containsEmoji(null));
	}

	@Test
	public void jsonNullReadsAsEmpty() {
		// The literal text "null" reads as empty, but "0" is kept as it is.
		assertEquals("", Sys.isCheckNull("null"));
		assertEquals("", Sys.isCheckNull(null));
		assertEquals("0", Sys.isCheckNull("0"));
		assertTrue(Sys.isNull(""));
		assertFalse(Sys.isNotNull(null));
	}
}
