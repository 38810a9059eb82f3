/*
 * Carries one proposed visit date as text for a list row: its id, date and time-of-day strings,
 * extra information and doctor name. The copy constructor takes these from a ProposeDateBean,
 * using the bean's formatted getters, so only String results are stored and never an underlying
 * date or enum. The no-argument constructor leaves every field null for setter-based filling.
 */
package pl.nortatix.items;

import pl.nortatix.beans.ProposeDateBean;

public class ProposeDateItem {

	private Long idProposeDate;
	private String proposeDateDecorated;
	private String dayTimeEnumFormated;
	private String additionalInformation;
	private String doctorName;
	
	public ProposeDateItem(){		
	};
	
	/**
	 * The bean must not be null, since its getters are called without a check.
	 */
	public ProposeDateItem(ProposeDateBean proposeDateBean){
		this.idProposeDate = proposeDateBean.getIdProposeDate();
		this.proposeDateDecorated = proposeDateBean.getProposeDateDecorated();
		// The bean getter is getDayTimeTypeEnumDecorated, while this field and its accessors use
		// the name dayTimeEnumFormated.
		this.dayTimeEnumFormated = proposeDateBean.getDayTimeTypeEnumDecorated();
		this.additionalInformation = proposeDateBean.getAdditionalInformation();
		this.doctorName = proposeDateBean.getDoctorName();
	}

	public Long getIdProposeDate() {
		return idProposeDate;
	}

	public void setIdProposeDate(Long idProposeDate) {
		this.idProposeDate = idProposeDate;
	}

	public String getProposeDateDecorated() {
		return proposeDateDecorated;
	}

	public void setProposeDateDecorated(String proposeDateDecorated) {
		this.proposeDateDecorated = proposeDateDecorated;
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

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}	

}
