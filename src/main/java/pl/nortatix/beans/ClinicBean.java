package pl.nortatix.beans;

/**
 * Clinic record, as the server lists clinics and a doctor's clinics.
 */
public class ClinicBean {

	private Long idClinic;
	private String name;

	public Long getIdClinic() {
		return idClinic;
	}

	public String getName() {
		return name;
	}
}
