/*
 * Holds one doctor's data: ids of the doctor, address, clinic and specialization, the doctor's
 * name, status, creation date, three boolean flags and a list of clinics. Most members only store
 * and return a field. Two getters compute their result instead. getCreateDateFormated formats
 * createDate through DateUtils, and getClinicName falls back to joining the names in clinicList.
 * No call order is needed, but setting clinicName can hide the list-based name.
 */
package pl.nortatix.beans;

import java.util.ArrayList;
import java.util.Date;

import pl.nortatix.enums.StatusEnum;
import pl.nortatix.utils.DateUtils;
import pl.nortatix.utils.Utils;

public class DoctorBean {
	
	
	private Long idDoctor;
	private Long idAddress;
	private Long idClinic;
	private Long idDoctorSpecialization;
	private String name;
	private String surname;
	private boolean isSpecialist;
	private StatusEnum status;
	private Date createDate;
	private String createDateFormated;
	private String clinicName;
	private boolean isAllowPrivate;
	private boolean isAllowNFZ;
	private ArrayList<ClinicBean> clinicList;
	
	public DoctorBean(){}
	
	/**
	 * Fills the ids, names, status and creation date. isSpecialist, isAllowPrivate and isAllowNFZ
	 * stay false, and clinicName and clinicList stay null until their setters run.
	 */
	public DoctorBean(Long idDoctor, Long idAddress, Long idClinic, Long idDoctorSpecialization,
			String name, String surname, StatusEnum status, Date createDate){
		this.idDoctor = idDoctor;
		this.idAddress = idAddress;
		this.idClinic = idClinic;
		this.idDoctorSpecialization = idDoctorSpecialization;
		this.name = name;
		this.surname = surname;
		this.status = status;
		this.createDate = createDate;
	}

	public Long getIdDoctor() {
		return idDoctor;
	}

	public void setIdDoctor(Long idDoctor) {
		this.idDoctor = idDoctor;
	}

	public Long getIdAddress() {
		return idAddress;
	}

	public void setIdAddress(Long idAddress) {
		this.idAddress = idAddress;
	}

	public Long getIdClinic() {
		return idClinic;
	}

	public void setIdClinic(Long idClinic) {
		this.idClinic = idClinic;
	}

	public Long getIdDoctorSpecialization() {
		return idDoctorSpecialization;
	}

	public void setIdDoctorSpecialization(Long idDoctorSpecialization) {
		this.idDoctorSpecialization = idDoctorSpecialization;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public boolean isSpecialist() {
		return isSpecialist;
	}

	public void setSpecialist(boolean isSpecialist) {
		this.isSpecialist = isSpecialist;
	}

	public StatusEnum getStatus() {
		return status;
	}

	public void setStatus(StatusEnum status) {
		this.status = status;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * Always formatted from createDate, so the string stored by setCreateDateFormated is not what
	 * this returns.
	 */
	public String getCreateDateFormated() {
		return DateUtils.dateToStringyyyMMddHHmm(createDate);
	}

	public void setCreateDateFormated(String createDateFormated) {
		this.createDateFormated = createDateFormated;
	}

	/**
	 * A stored clinicName wins when Utils.isString accepts it. Otherwise the name is built from
	 * clinicList on each call. When Utils.isNullOrEmpty reports the list as absent or empty, the
	 * stored field is returned unchanged, even if that is null.
	 */
	public String getClinicName() {
		
		if(Utils.isString(clinicName)) return clinicName;
		
		if(!Utils.isNullOrEmpty(clinicList)){
			// This local shadows the field, so the joined text is returned but never saved in
			// clinicName.
			String clinicName = "";
			for (ClinicBean clinicBean : clinicList) {
				// Names are joined with ", " between them: clinics "A" and "B" give "A, B". A clinic
				// without a name is left out.
				if (clinicBean.getName() == null) continue;
				clinicName = clinicName + (clinicName.isEmpty() ? "" : ", ") + clinicBean.getName();
			}
			return clinicName;
		}else{			
			// Here clinicName is the field again, since the local exists only in the other branch.
			return clinicName;
		}
		
	}

	public void setClinicName(String clinicName) {
		this.clinicName = clinicName;
	}

	
	public boolean isAllowPrivate() {
		return isAllowPrivate;
	}

	public void setAllowPrivate(boolean isAllowPrivate) {
		this.isAllowPrivate = isAllowPrivate;
	}

	public boolean isAllowNFZ() {
		return isAllowNFZ;
	}

	public void setAllowNFZ(boolean isAllowNFZ) {
		this.isAllowNFZ = isAllowNFZ;
	}

	/**
	 * Returns the stored list itself, so changes made through it change what getClinicName builds.
	 */
	public ArrayList<ClinicBean> getClinicList() {
		return clinicList;
	}

	public void setClinicList(ArrayList<ClinicBean> clinicList) {
		this.clinicList = clinicList;
	}

	
}
