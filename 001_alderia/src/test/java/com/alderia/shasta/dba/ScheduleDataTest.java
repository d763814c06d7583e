/*
 * Builds ScheduleData objects in memory, never touching the database, and checks the display names
 * and XML values that getAttribute, getSyncKindXML and getExtInActXML derive.
 */
package com.alderia.shasta.dba;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** What the task pages and the schedule list read back from a saved schedule. */
class ScheduleDataTest
{
	/**
	 * Sets only the action and its XML; the time fields keep their -1 defaults.
	 */
	private static ScheduleData schedule(String action, String xml)
	{
		ScheduleData sche = new ScheduleData();
		sche.setActionName(action);
		sche.setActionXML(xml);
		return sche;
	}

	@Test
	void theActionIsNamedByItsKind()
	{
		String head = "<?xml version='1.0' encoding='iso-8859-1'?>";
		// syncKind 0 names the action "Synchronization".
		assertEquals("Synchronization", schedule("syncStart", head + "<action name='syncStart'><attribute name='syncKind' value='0'/></action>").getAttribute("actionName"));
		ScheduleData check = schedule("syncStart", head + "<action name='syncStart'><attribute name='syncKind' value='1'/></action>");
		assertEquals("Redundancy Check", check.getAttribute("actionName"));
		assertEquals("1", check.getSyncKindXML());
		// Empty XML still names a patrol, and it gives a null sync kind without throwing.
		assertEquals("Media Patrol", schedule("patrolStart", "").getAttribute("actionName"));
		assertNull(schedule("patrolStart", "").getSyncKindXML());
	}

	@Test
	void theExtentsAndLevelOfAMigrationAreReadBack()
	{
		Map values = schedule("migrationStart", "<?xml version='1.0' encoding='iso-8859-1'?><action name='migrationStart'>"
				+ "<attribute name='raidLevel' value='5'/><attribute name='physicalDrive' value='8' extent='000'/></action>").getExtInActXML();
		assertEquals("5", values.get("raidLevel"));
		List extents = (List) values.get("physicalDrive");
		assertEquals(1, extents.size());
		assertEquals("8", ((Map) extents.get(0)).get("pdID"));
		assertEquals("000", ((Map) extents.get(0)).get("extID"));
	}

	@Test
	void daysAndWeekdaysAreShownAsWords()
	{
		ScheduleData sche = new ScheduleData();
		// Week 3 is Tuesday because week 1 is Sunday.
		sche.setWeek(3);
		sche.setDay(22);
		assertEquals("Tuesday", sche.getAttribute("week"));
		assertEquals("22nd", sche.getAttribute("day"));
		// 12 takes "th" even though its ones digit is 2.
		sche.setDay(12);
		assertEquals("12th", sche.getAttribute("day"));
	}
}
