package com.melvono.cook;

import com.melvono.cook.domain.User;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppTestCase {

	@Test
	public void codeLoginMakesTheUserCurrent() throws Exception {
		String phone = newPhone();
		login(phone);
		assertEquals(phone, User.cUser().mobilePhone);
	}
}
