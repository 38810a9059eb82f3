package pl.nortatix.items;

import pl.nortatix.beans.DoctorBean;

/**
 * Row of the doctor list, copied from a DoctorBean. The clinic name is the bean's derived label.
 */
public class DoctorItem {

	private Long idDoctor;
	private String doctorName;
	private String doctorSurname;
	private String clinicName;

	public DoctorItem(DoctorBean doctorBean) {
		this.idDoctor = doctorBean.getIdDoctor();
		this.doctorName = doctorBean.getName();
		this.doctorSurname = doctorBean.getSurname();
		this.clinicName = doctorBean.getClinicName();
	}

	public Long getIdDoctor() {
		return idDoctor;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public String getDoctorSurname() {
		return doctorSurname;
	}

	public String getClinicName() {
		return clinicName;
	}
}
