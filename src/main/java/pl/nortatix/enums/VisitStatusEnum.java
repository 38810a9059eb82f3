/*
 * Visit states, each paired with a text key such as visit.status.past for display.
 */
package pl.nortatix.enums;

public enum VisitStatusEnum {
	PAST("visit.status.past"), FUTURE("visit.status.future"), UNCORFIRM("visit.status.unconfirm"), DELETED("visit.status.deleted"), REJECTED(
			"visit.status.rejected"), USER_REPORT_REJECTED("visit.status.user.report.rejected"), USER_REJECTED("visit.status.user.rejected"), PROPOSE_DATE_SENT(
			"visit.status.propose.date.sent"), PROPOSE_DATE_SENT_REOPEN("visit.status.propose.date.sent.reopen"), USER_DEMAND_ANOTHER_DATE(
			"visit.status.user.demand.another.date");

	private String text;

	VisitStatusEnum(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/**
	 * Each enum constant is one shared instance, so setText changes the key for every user of that
	 * constant in the process.
	 */
	public void setText(String text) {
		this.text = text;
	}

}
