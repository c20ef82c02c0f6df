/*
 * Checks both overloads of CommonUtil.isNull: the String form counts blanks, and the word null
 * after trimming, as empty, with the case of null mattering; the Object form passes a non-String
 * such as 0 as present.
 */
package com.melvono.cook;

import com.melvono.cook.util.CommonUtil;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CommonUtilTest extends AppTestCase {

	@Test
	public void isNullTakesBlankAndTheWordNullAsEmpty() {
		assertTrue(CommonUtil.isNull((String) null));
		assertTrue(CommonUtil.isNull(""));
		assertTrue(CommonUtil.isNull("  "));
		assertTrue(CommonUtil.isNull(" null "));
		assertFalse(CommonUtil.isNull("13800000000"));
		assertFalse(CommonUtil.isNull("Null"));
		// the Object form checks only Strings for content, and takes null as empty
		assertTrue(CommonUtil.isNull((Object) "null"));
		assertTrue(CommonUtil.isNull((Object) null));
		assertFalse(CommonUtil.isNull((Object) 0));
	}
}
