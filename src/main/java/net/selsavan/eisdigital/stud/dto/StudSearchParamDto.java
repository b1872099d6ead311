package net.selsavan.eisdigital.stud.dto;

import java.io.Serializable;

/**
 * Filter of the student list, passed to StudentListActivity as the "studSearchParamDto" extra.
 * Dates are in DateUtility.dateToString form; the range is inclusive.
 */
public class StudSearchParamDto implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dateFrom;
	private String dateTo;

	public String getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}

	public String getDateTo() {
		return dateTo;
	}

	public void setDateTo(String dateTo) {
		this.dateTo = dateTo;
	}
}
