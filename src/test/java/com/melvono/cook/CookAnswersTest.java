/*
 * Feeds hand-written JSON answers to UserServiceHelper.getAll and getOne and checks the entities
 * they build, including how missing fields, empty arrays, a non-object entry and text that is not
 * JSON come out.
 */
package com.melvono.cook;

import com.melvono.cook.domain.CookEntity;
import com.melvono.cook.domain.DishEntity;
import com.melvono.cook.network.UserServiceHelper;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** UserServiceHelper's reading of the 1.x cook answers (cooks/getAll, cooks/getOne). */
public class CookAnswersTest extends AppTestCase {

	@Test
	public void cookListReadsWhatIsThereAndKeepsWhatCameBeforeABreak() {
		// Four entries: a full cook, a cook with only a name, the number 5 and another cook;
		// reading stops at the number, so only the first two are returned.
		List<CookEntity> cooks = UserServiceHelper.getAll("[{\"cookID\":\"7\",\"cookName\":\"王阿姨\",\"distance\":\"350m\","
				+ "\"cityID\":1000,\"starCount\":4,\"dishPictures\":[{\"dishPictureID\":\"1010\",\"thumbnailUrl\":\"t\","
				+ "\"fullUrl\":\"f\"}]},{\"cookName\":\"李阿姨\"},5,{\"cookName\":\"张阿姨\"}]");
		assertEquals(2, cooks.size());
		CookEntity full = cooks.get(0), bare = cooks.get(1);
		assertEquals("7", full.getCookID());
		assertEquals("350m", full.getDistance());
		assertEquals(1000, full.getCityID());
		assertEquals(4, full.getStarCount());
		assertEquals("t", full.getDishPictures().get(0).getThumbnailUrl());
		assertEquals("李阿姨", bare.getCookName());
		// Fields missing from the JSON stay at their Java defaults, null for the id and 0 for the
		// stars, while the picture list is still created empty.
		assertNull(bare.getCookID());
		assertEquals(0, bare.getStarCount());
		assertTrue(bare.getDishPictures().isEmpty());
		// Text that is not JSON gives an empty list rather than an exception.
		assertTrue(UserServiceHelper.getAll("not json").isEmpty());
	}

	@Test
	public void oneCookReadsItsDishesUnlessBasic() {
		// The second dish has empty label and picture arrays and no food, to test how empty and
		// missing parts are read.
		String answer = "{\"cookID\":\"2\",\"cookName\":\"李阿姨\",\"isCollection\":true,\"openEndHour\":21,"
				+ "\"cookDelivers\":[{\"deliverTypeCD\":\"D02B01\",\"deliverAmount\":3}],"
				+ "\"dishs\":[{\"dishID\":\"104\",\"dishName\":\"红烧肉\",\"dishPrice\":32,\"isStar\":true,"
				+ "\"dishLabels\":[{\"labelName\":\"招牌\"}],\"dishPictures\":[{\"dishPictureID\":1040,\"thumbnailUrl\":\"f\"}],"
				+ "\"food\":{\"foodID\":901,\"foodPrice\":2,\"foodName\":\"东北大米饭\"}},"
				+ "{\"dishID\":\"105\",\"dishLabels\":[],\"dishPictures\":[]}]}";
		CookEntity cook = UserServiceHelper.getOne(answer, false);
		assertEquals("李阿姨", cook.getCookName());
		assertTrue(cook.isCollection());
		assertEquals(21, cook.getOpenEndHour());
		assertEquals(3, cook.getCookDelivers().get(0).getDeliverAmount());
		// The answer has no sharedUrl, so the field stays null.
		assertNull(cook.getSharedUrl());
		DishEntity dish = cook.getDishs().get(0), bare = cook.getDishs().get(1);
		assertEquals(32, dish.getDishPrice());
		assertTrue(dish.isStar());
		assertEquals("招牌", dish.getDishLabels().get(0).getLabelName());
		assertEquals("f", dish.getDishPictures().get(0).getThumbnailUrl());
		assertEquals(901, dish.getFood().getFoodID());
		// empty label and picture lists are left as they were: no labels, no pictures
		assertNull(bare.getDishLabels());
		assertTrue(bare.getDishPictures().isEmpty());
		assertNull(bare.getFood());
		// A missing isStar reads as false.
		assertFalse(bare.isStar());

		// With basic set, the same answer still yields the cook's fields but an empty dish list,
		// so the dishes are skipped rather than left null.
		CookEntity basic = UserServiceHelper.getOne(answer, true);
		assertEquals("李阿姨", basic.getCookName());
		assertTrue(basic.getDishs().isEmpty());
	}
}
