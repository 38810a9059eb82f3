/*
 * Holds one visit's data for display, copied from a VisitBean or set field by field through
 * setters. Dates and time of day are kept as already formatted Strings, while the status stays a
 * VisitStatusEnum. The copy constructor accepts a null bean and then leaves every field null, the
 * same state the no-argument constructor gives.
 */
package pl.nortatix.items;

import pl.nortatix.beans.VisitBean;
import pl.nortatix.enums.VisitStatusEnum;

public class VisitItem {

	private Long idVisit;
	private String doctorName;
	private String doctorSurname;
	/**
	 * Kept as the enum itself rather than text, unlike the date and time-of-day fields, so it can
	 * be compared directly.
	 */
	private VisitStatusEnum visitStatusEnum;
	private String plannedDate;
	private String clinicName;
	/**
	 * Not filled by the bean constructor; only setDatetime gives it a value, so it stays null for
	 * items built from a bean.
	 */
	private String datetime;
	private String rejectReason;
	private String dayTimeEnumFormated;
	private String additionalInformation;
	private String changeVisitTimeReason;
	
	public VisitItem(){}
	
	public VisitItem(VisitBean visitBean){
		// With a null bean no field is assigned, so the getters all return null instead of the
		// constructor throwing.
		if (visitBean != null) {
			this.idVisit = visitBean.getIdVisit();
			this.doctorName = visitBean.getDoctorName();
			this.doctorSurname = visitBean.getDoctorSurname();
			this.visitStatusEnum = visitBean.getVisitStatusEnum();
			// Takes the bean's formatted planned date, so plannedDate holds display text rather
			// than a date value.
			this.plannedDate = visitBean.getPlannedDateFormated();			
			this.clinicName = visitBean.getClinicName();
			this.rejectReason = visitBean.getRejectReason();
			this.dayTimeEnumFormated = visitBean.getDayTimeTypeEnumDecorated();
			this.additionalInformation = visitBean.getAdditionalInformation();
			this.changeVisitTimeReason = visitBean.getChangeVisitTimeReason();
		} 
	}
	
	public Long getIdVisit() {
		return idVisit;
	}

	public void setIdVisit(Long idVisit) {
		this.idVisit = idVisit;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorSurname() {
		return doctorSurname;
	}

	public void setDoctorSurname(String doctorSurname) {
		this.doctorSurname = doctorSurname;
	}

	public VisitStatusEnum getVisitStatusEnum() {
		return visitStatusEnum;
	}

	public void setVisitStatusEnum(VisitStatusEnum visitStatusEnum) {
		this.visitStatusEnum = visitStatusEnum;
	}

	public String getPlannedDate() {
		return plannedDate;
	}

	public void setPlannedDate(String plannedDate) {
		this.plannedDate = plannedDate;
	}

	public String getClinicName() {
		return clinicName;
	}

	public void setClinicName(String clinicName) {
		this.clinicName = clinicName;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}	

	public String getRejectReason() {
		return rejectReason;
	}

	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}

	public String getDayTimeEnumFormated() {
		return dayTimeEnumFormated;
	}

	public void setDayTimeEnumFormated(String dayTimeEnumFormated) {
		this.dayTimeEnumFormated = dayTimeEnumFormated;
	}

	public String getAdditionalInformation() {
		return additionalInformation;
	}

	public void setAdditionalInformation(String additionalInformation) {
		this.additionalInformation = additionalInformation;
	}

	public String getChangeVisitTimeReason() {
		return changeVisitTimeReason;
	}

	public void setChangeVisitTimeReason(String changeVisitTimeReason) {
		this.changeVisitTimeReason = changeVisitTimeReason;
	}
	
}
