/*
 * Insurer kinds, each paired with a text key for display.
 */
package pl.nortatix.enums;

public enum InsurerTypeEnum {
	PRIVATE("insurer.type.enum.private"), NFZ("insurer.type.enum.nfz"), OTHER("insurer.type.enum.other");

	private String text;

	InsurerTypeEnum(String text) {
		this.text = text;
	}

	/**
	 * Matches a constant's name ignoring case, not its text key; for example "nfz" gives NFZ,
	 * while null or unmatched input gives null.
	 */
	public static InsurerTypeEnum getEnum(String text) {
		if (text != null) {
			for (InsurerTypeEnum ite : InsurerTypeEnum.values()) {
				if (text.equalsIgnoreCase(ite.name())) {
					return ite;
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return this.name();
	}

	public String getText() {
		return text;
	}
}
