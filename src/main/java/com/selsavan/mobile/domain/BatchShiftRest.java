package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A batch or a shift (id and name) as getCurrentBatches and getActiveShifts list them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BatchShiftRest {
	private Integer id;
	private String name;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
