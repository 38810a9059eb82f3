/*
 * Holds one visit's data. This covers the patient and doctor ids and names, the visit status, a
 * specialist marker kept as text, and the creation and planned dates with formatted strings stored
 * beside them. It also holds the time of day, clinic, insurer, and the texts for rejection and
 * time change. The formatted-date getters return whatever was set, unlike DoctorBean, which
 * formats its date on read. Only getDayTimeTypeEnumDecorated derives a value, using the same
 * enum-to-label mapping as ProposeDateBean.
 */
package pl.nortatix.beans;

import java.util.Date;

import pl.nortatix.enums.DayTimeTypeEnum;
import pl.nortatix.enums.InsurerTypeEnum;
import pl.nortatix.enums.VisitStatusEnum;

public class VisitBean {
		

	private Long idVisit;
	private Long idPatient;
	private String patientName;
	private String patientSurname;
	private Long idDoctor;
	private String doctorName;
	private String doctorSurname;
	private VisitStatusEnum visitStatusEnum;
	/**
	 * Kept as a String, unlike the boolean in DoctorBean; no value is checked or converted here.
	 */
	private String isSpecialist;
	private Date createDate;
	/**
	 * Not kept in step with createDate. Setting the date leaves this text unchanged, so a caller
	 * that changes one must set the other too.
	 */
	private String createDateFormated;
	private Date plannedDate;
	/**
	 * Likewise separate from plannedDate; it stays null unless set explicitly.
	 */
	private String plannedDateFormated;
	private DayTimeTypeEnum dayTimeTypeEnum;
	private String dayTimeTypeEnumDecorated;
	/**
	 * idClinic and clinicName are stored independently; the name is never looked up from the id
	 * here.
	 */
	private Long idClinic;
	/**
	 * insurerTypeEnum and insurerName are also independent; neither is derived from the other.
	 */
	private InsurerTypeEnum insurerTypeEnum;
	private String insurerName;
	private String clinicName;
	private String rejectReason;
	private String additionalInformation;
	private String changeVisitTimeReason;
	
	public VisitBean(){}
	
	/**
	 * Sets the ids, names, status, specialist marker and both dates. The formatted strings, time
	 * of day, clinic, insurer and the reason texts stay null until their setters run.
	 */
	public VisitBean(Long idVisit, Long idPatient, String patientName, String patientSurname,
			 Long idDoctor, String doctorName, String doctorSurname, VisitStatusEnum visitStatusEnum, String isSpecialist, Date createDate, Date plannedDate) {
		this.idVisit = idVisit;
		this.idPatient = idPatient;
		this.patientName = patientName;
		this.patientSurname = patientSurname;
		this.idDoctor = idDoctor;
		this.doctorName = doctorName;
		this.doctorSurname = doctorSurname;
		this.visitStatusEnum = visitStatusEnum;
		this.isSpecialist = isSpecialist;
		this.createDate = createDate;
		this.plannedDate = plannedDate;
	}
	
	public Long getIdVisit() {
		return idVisit;
	}
	public void setIdVisit(Long idVisit) {
		this.idVisit = idVisit;
	}
	public Long getIdPatient() {
		return idPatient;
	}
	public void setIdPatient(Long idPatient) {
		this.idPatient = idPatient;
	}
	public String getPatientName() {
		return patientName;
	}
	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	public String getPatientSurname() {
		return patientSurname;
	}
	public void setPatientSurname(String patientSurname) {
		this.patientSurname = patientSurname;
	}
	public Long getIdDoctor() {
		return idDoctor;
	}
	public void setIdDoctor(Long idDoctor) {
		this.idDoctor = idDoctor;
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
	public String getIsSpecialist() {
		return isSpecialist;
	}
	public void setIsSpecialist(String isSpecialist) {
		this.isSpecialist = isSpecialist;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public Date getPlannedDate() {
		return plannedDate;
	}
	public void setPlannedDate(Date plannedDate) {
		this.plannedDate = plannedDate;
	}

	/**
	 * Returns the stored text as is, or null if it was never set, even when createDate holds a
	 * value.
	 */
	public String getCreateDateFormated() {
		return createDateFormated;
	}

	public void setCreateDateFormated(String createDateFormated) {
		this.createDateFormated = createDateFormated;
	}

	public String getPlannedDateFormated() {
		return plannedDateFormated;
	}

	public void setPlannedDateFormated(String plannedDateFormated) {
		this.plannedDateFormated = plannedDateFormated;
	}

	public DayTimeTypeEnum getDayTimeTypeEnum() {
		return dayTimeTypeEnum;
	}

	public void setDayTimeTypeEnum(DayTimeTypeEnum dayTimeTypeEnum) {
		this.dayTimeTypeEnum = dayTimeTypeEnum;
	}

	public Long getIdClinic() {
		return idClinic;
	}

	public void setIdClinic(Long idClinic) {
		this.idClinic = idClinic;
	}

	public InsurerTypeEnum getInsurerTypeEnum() {
		return insurerTypeEnum;
	}

	public void setInsurerTypeEnum(InsurerTypeEnum insurerTypeEnum) {
		this.insurerTypeEnum = insurerTypeEnum;
	}

	public String getInsurerName() {
		return insurerName;
	}

	public void setInsurerName(String insurerName) {
		this.insurerName = insurerName;
	}

	
	public String getClinicName() {
		return clinicName;
	}

	public void setClinicName(String clinicName) {
		this.clinicName = clinicName;
	}
	
	public String getRejectReason() {
		return rejectReason;
	}

	/**
	 * The label comes from the enum when one of the four constants matches: MORNIG gives "rano"
	 * and EVRYTIME gives "dowolna pora". With a null enum, the string from
	 * setDayTimeTypeEnumDecorated is returned instead.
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

	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}

	public String getAdditionalInformation() {
		return additionalInformation;
	}

	public void setAdditionalInformation(String additionalInformation) {
		this.additionalInformation = additionalInformation;
	}

	/**
	 * Returns the text exactly as set, with no link to plannedDate or the visit status.
	 */
	public String getChangeVisitTimeReason() {
		return changeVisitTimeReason;
	}

	public void setChangeVisitTimeReason(String changeVisitTimeReason) {
		this.changeVisitTimeReason = changeVisitTimeReason;
	}
	
	
	
}
