/*
 * Checks that deleteTimeSlice removes a slice lying wholly in the future, and that it refuses the
 * current slice timeslice1 and leaves its row in place.
 */
package com.brivovia.ou;

import static org.junit.jupiter.api.Assertions.*;

import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.ou.bo.TimeSliceBo;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class TimeSliceBoTest extends OuTestBase {

	@Test
	void onlyASliceWhollyInTheFutureCanBeDeleted() throws Exception {
		HashMap<String, String> slice = new HashMap<String, String>();
		slice.put("code", "timeslice2");
		slice.put("starttime", "2050-01-01 00:00:01");
		slice.put("endtime", "2060-01-01 00:00:00");
		// Inserted directly, bypassing TimeSliceBo, with both start and end ahead of the current
		// time.
		new DatabaseBo().insert(slice, "EAP_TIMESLICE");
		TimeSliceBo bo = new TimeSliceBo();
		bo.deleteTimeSlice("timeslice2");
		assertNull(row("select PK from eap_timeslice where code=?", "timeslice2"));
		// timeslice1 is the slice created at initialisation and the one in use.
		assertThrows(Exception.class, () -> bo.deleteTimeSlice("timeslice1"));
		assertNotNull(row("select PK from eap_timeslice where code=?", "timeslice1"));
	}
}
