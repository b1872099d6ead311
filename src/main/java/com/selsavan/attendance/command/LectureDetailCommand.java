package com.selsavan.attendance.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Lecture details returned by addLectureDetail and handed on, unread, to the add-lecture-detail
 * screen.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LectureDetailCommand implements Serializable {
}
