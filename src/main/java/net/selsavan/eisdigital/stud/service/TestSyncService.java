package net.selsavan.eisdigital.stud.service;

import android.content.Context;

import com.selsavan.mobile.domain.FinishTestDto;

import net.selsavan.eisdigital.db.BaseService;

/**
 * Sends the pending online test to the server: its stored answers for finishTest, and the wipe of
 * the local test once the server has accepted them.
 */
public class TestSyncService extends BaseService {

	public TestSyncService(Context context) {
		super(context);
	}

	/** The answers of the pending test, or null when none are stored. */
	public FinishTestDto getFinishTestDto() {
		return TestStartService.readLatest(getDB(), "finishTestDto", FinishTestDto.class);
	}

	/** After this, TestStartService.getOttest() gives null. */
	public void deleteTestData() {
		getDB().delete(TestStartService.TABLE, null, null);
	}
}
