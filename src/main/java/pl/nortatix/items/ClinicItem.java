package pl.nortatix.items;

import pl.nortatix.beans.ClinicBean;

/**
 * Row of the clinic list, copied from a ClinicBean.
 */
public class ClinicItem {

	private Long idClinic;
	private String clinicName;

	public ClinicItem(ClinicBean clinicBean) {
		this.idClinic = clinicBean.getIdClinic();
		this.clinicName = clinicBean.getName();
	}

	public Long getIdClinic() {
		return idClinic;
	}

	public String getClinicName() {
		return clinicName;
	}
}
