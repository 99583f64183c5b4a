package com.selnolin.app;

import static org.junit.Assert.assertEquals;

import com.selnolin.app.utils.CityInfoData;
import com.selnolin.app.utils.Dictionary;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

	@Test
	public void keysAndStrings() {
		// keys run from 1 by position in their own list, -1 when absent
		assertEquals(1, Dictionary.getKey("国企", Dictionary.workUtils));
		assertEquals(9, Dictionary.getKey("自由职业", Dictionary.workUtils));
		assertEquals(-1, Dictionary.getKey("国", Dictionary.workUtils));
		assertEquals(2, Dictionary.getKey("批款", Dictionary.getListStatus));
		assertEquals(4, Dictionary.getKey("批款", Dictionary.getPoolStatus));

		// a key reads the entry one below it; out of range, non-numeric or missing keys give ""
		assertEquals("未婚", Dictionary.getString("1", Dictionary.maritalStatus));
		assertEquals("离异", Dictionary.getString("3", Dictionary.maritalStatus));
		assertEquals("", Dictionary.getString("4", Dictionary.maritalStatus));
		assertEquals("", Dictionary.getString("0", Dictionary.maritalStatus));
		assertEquals("", Dictionary.getString("x", Dictionary.maritalStatus));
		assertEquals("", Dictionary.getString(null, Dictionary.maritalStatus));
	}

	@Test
	public void cityNames() {
		// the embedded list: 1 is the province, ids 2 to 25 by position, anything else 外地
		Dictionary.iniCityData(null);
		assertEquals("河北省", Dictionary.getCityName(1));
		assertEquals("石家庄", Dictionary.getCityName(2));
		assertEquals("灵寿", Dictionary.getCityName(24));
		assertEquals("外地", Dictionary.getCityName(25));
		assertEquals("外地", Dictionary.getCityName(26));
		assertEquals("外地", Dictionary.getCityName(0));
		// a text id: as its number, but "" when empty, missing or not a number
		assertEquals("长安区", Dictionary.getCityName("3"));
		assertEquals("", Dictionary.getCityName(""));
		assertEquals("", Dictionary.getCityName((String) null));
		assertEquals("", Dictionary.getCityName("3a"));

		// the server's list (p0103) replaces the embedded one
		CityInfoData city = new CityInfoData();
		city.names = "新城";
		ArrayList<CityInfoData> cities = new ArrayList<>();
		cities.add(city);
		Dictionary.iniCityData(cities);
		assertEquals("新城", Dictionary.getCityName(2));
		assertEquals("外地", Dictionary.getCityName(3));
		assertEquals("河北省", Dictionary.getCityName(1));
		Dictionary.iniCityData(null);
		assertEquals("长安区", Dictionary.getCityName(3));
	}
}
