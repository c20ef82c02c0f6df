/*
 * Exercises the static DishCar directly: updateDish, the totals and clearDishCar, using dishes
 * that carry only an id, a price and a count. The base class clears the car before each test, and
 * the opening empty checks rely on that.
 */
package com.melvono.cook;

import com.melvono.cook.domain.DishCar;
import com.melvono.cook.network.entity.DishListEntity2;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class DishCarTest extends AppTestCase {

	private static DishListEntity2 dish(int id, int price, int count) {
		DishListEntity2 d = new DishListEntity2();
		d.dishId = id;
		d.dishPrice = price;
		d.buyCount = count;
		return d;
	}

	/** updateDish replaces a dish of the same id, drops it at count 0; totals follow; clear empties. */
	@Test
	public void updateReplacesRemovesAndTotals() {
		assertFalse(DishCar.hasDish());
		assertEquals(0, DishCar.getTotalNum());
		assertEquals(0, DishCar.getTotalPrice(), 0);

		// Worked totals: 2 × 28 + 1 × 16 = 72 over 3 items.
		DishCar.updateDish(dish(101, 28, 2));
		DishCar.updateDish(dish(102, 16, 1));
		assertEquals(3, DishCar.getTotalNum());
		assertEquals(72, DishCar.getTotalPrice(), 0);

		DishListEntity2 again = dish(101, 28, 3);
		// Replacing by id gives 3 × 28 + 16 = 100, and the new object sits at index 1, after dish
		// 102, so the old entry is removed and the new one appended.
		DishCar.updateDish(again);
		assertEquals(2, DishCar.getDishs().size());
		assertSame(again, DishCar.getDishs().get(1));
		assertEquals(100, DishCar.getTotalPrice(), 0);

		// Count 0 removes dish 102, leaving only the three of dish 101.
		DishCar.updateDish(dish(102, 16, 0));
		assertEquals(1, DishCar.getDishs().size());
		assertEquals(3, DishCar.getTotalNum());
		assertTrue(DishCar.hasDish());

		DishCar.clearDishCar();
		// Clearing leaves the list null rather than empty, and hasDish and getTotalPrice still
		// answer for that state.
		assertNull(DishCar.getDishs());
		assertFalse(DishCar.hasDish());
		assertEquals(0, DishCar.getTotalPrice(), 0);
	}
}
