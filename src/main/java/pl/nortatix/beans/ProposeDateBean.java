/*
 * Carries one proposed date for a visit: its ids, the date, a time-of-day value, extra information
 * and the doctor's id and name. Most members only store and return a field.
 * getDayTimeTypeEnumDecorated instead turns the enum into a Polish label and falls back to a
 * stored string.
 */
package pl.nortatix.beans;

import java.util.Date;

import pl.nortatix.enums.DayTimeTypeEnum;

public class ProposeDateBean {
	
	private Long idProposeDate;
	private Long idVisit;
	private Date proposeDate;
	private String proposeDateDecorated;
	private DayTimeTypeEnum dayTimeTypeEnum;
	private String dayTimeTypeEnumDecorated;
	private String additionalInformation;
	private Long idDoctor;
	private String doctorName;
	
	
	public Long getIdProposeDate() {
		return idProposeDate;
	}
	public void setIdProposeDate(Long idProposeDate) {
		this.idProposeDate = idProposeDate;
	}
	public Long getIdVisit() {
		return idVisit;
	}
	public void setIdVisit(Long idVisit) {
		this.idVisit = idVisit;
	}
	public Date getProposeDate() {
		return proposeDate;
	}
	public void setProposeDate(Date proposeDate) {
		this.proposeDate = proposeDate;
	}
	/**
	 * Not derived from proposeDate; returns only what the caller stored, or null.
	 */
	public String getProposeDateDecorated() {
		return proposeDateDecorated;
	}
	public void setProposeDateDecorated(String proposeDateDecorated) {
		this.proposeDateDecorated = proposeDateDecorated;
	}
	/**
	 * The enum decides first, so AFTERNOON yields "po południu" whatever string was set. The
	 * stored string is returned only when the enum is null or is none of the four constants
	 * checked.
	 */
	public String getDayTimeTypeEnumDecorated() {
		
		if(dayTimeTypeEnum != null){
			if(dayTimeTypeEnum.equals(DayTimeTypeEnum.MORNIG)) return "rano";
			else if(dayTimeTypeEnum.equals(DayTimeTypeEnum.AFTERNOON)) return "po południu";
			else if(dayTimeTypeEnum.equals(DayTimeTypeEnum.EVENING)) return "wieczorem";
			else if(dayTimeTypeEnum.equals(DayTimeTypeEnum.EVRYTIME)) return "dowolna pora";
		}
		
		return dayTimeTypeEnumDecorated;
	}
	public void setDayTimeTypeEnumDecorated(String dayTimeTypeEnumDecorated) {
		this.dayTimeTypeEnumDecorated = dayTimeTypeEnumDecorated;
	}

	public DayTimeTypeEnum getDayTimeTypeEnum() {
		return dayTimeTypeEnum;
	}
	public void setDayTimeTypeEnum(DayTimeTypeEnum dayTimeTypeEnum) {
		this.dayTimeTypeEnum = dayTimeTypeEnum;
	}
	public String getAdditionalInformation() {
		return additionalInformation;
	}
	public void setAdditionalInformation(String additionalInformation) {
		this.additionalInformation = additionalInformation;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public Long getIdDoctor() {
		return idDoctor;
	}
	public void setIdDoctor(Long idDoctor) {
		this.idDoctor = idDoctor;
	}
	
	
	

}
