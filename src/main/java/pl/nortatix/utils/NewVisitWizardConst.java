/*
 * Holds the string keys that wizard screens use to put and read intent extras, plus three mutable
 * static Long fields that carry the last picked doctor, clinic and proposed date between screens.
 */
package pl.nortatix.utils;

/**
 * Extra keys passed between the new-visit wizard steps and the visit screens, and the rows picked
 * last in the wizard's lists.
 */
public class NewVisitWizardConst {

	/**
	 * A key must be spelled the same where the extra is put and where it is read, which is why
	 * each one exists only here.
	 */
	public static final String PLANNED_DATE_LONG = "plannedDateLong";
	public static final String SELECTED_IS_DOCTOR = "selectedIsDoctor";
	public static final String SELECTED_IS_CLINIC = "selectedIsClinic";
	public static final String SELECTED_DAYTIME = "selectedDaytime";
	public static final String SELECTED_INSURE_TYPE = "selectedInsureType";
	public static final String SELECTED_INSURE_NAME = "selectedInsureName";
	public static final String SELECTED_ID_DOCTOR = "selectedIdDoctor";
	public static final String SELECTED_NAME_DOCTOR = "selectedNameDoctor";
	public static final String SELECTED_SURNAME_DOCTOR = "selectedSurnameDoctor";
	public static final String SELECTED_ID_CLINIC = "selectedIdClinic";
	public static final String SELECTED_NAME_CLINIC = "selectedNameClinic";
	public static final String SELECTED_ID_VISIT = "selectedIdVisit";

	/**
	 * Process-wide and mutable, so every reader sees the last write. ClinicsAdapter reads
	 * SELECTED_ID_CLINIC_TMP to decide which row to highlight, and a null value means it leaves
	 * row state unchanged.
	 */
	public static Long SELECTED_ID_DOCTOR_TMP;
	public static Long SELECTED_ID_CLINIC_TMP;
	public static Long SELECTED_ID_PROPOSEDATE_TMP;
}
