package net.selsavan.eisdigital.admin.act;

import net.selsavan.eisdigital.operator.act.StudentListActivity;

/**
 * Enquiry follow-ups of one institute due within a date range. The manager dashboard opens it for
 * today's follow-ups with the extras "instituteId" (Integer), "dateFrom" and "dateTo" (String).
 * The list comes from /rest/<role>/enquiryFollowupList as a JSON array.
 */
public class EnquiryFollowupsActivity extends StudentListActivity {

	public EnquiryFollowupsActivity() {
		title = "Enquiry Follow-ups";
		action = "/enquiryFollowupList";
		records = "follow-ups";
		detailKeys = new String[]{"contactNo", "followupDate", "status", "remark"};
	}

	@Override
	protected void readDates() {
		dateFrom = getIntent().getStringExtra("dateFrom");
		dateTo = getIntent().getStringExtra("dateTo");
	}
}
