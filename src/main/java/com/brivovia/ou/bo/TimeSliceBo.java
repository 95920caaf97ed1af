/*
 * Deletes time-slice rows by code once a lookup finds a row for that code whose start and end both
 * lie after now; otherwise it throws and deletes nothing.
 */
package com.brivovia.ou.bo;

import com.brivovia.commons.DateTime;
import com.brivovia.framework.bo.DatabaseBo;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeSliceBo {

	/**
	 * 删除时间区段
	 * 
	 * @param timeslice
	 * @throws Exception
	 */
	public void deleteTimeSlice(String timeslice) throws Exception {
		DatabaseBo dbo = new DatabaseBo();
		String dt = DateTime.getNow();

		ArrayList<HashMap<String, String>> data = dbo.prepareQuery("select * from eap_timeslice where code=? and starttime>? and endtime>?",
				new String[] { timeslice, dt, dt });
		if (data.size() == 0) {
			throw new Exception("只能删除当前以后未使用的时间区段,无法删除!");
		}

		// Removes every row with the code, not only the future ones the lookup found.
		dbo.prepareUpdate("delete eap_timeslice where code=?", new String[] { timeslice });

	}

}
