/*
 * Parts of the day a visit time can fall in, including EVRYTIME.
 */
package pl.nortatix.enums;

public enum DayTimeTypeEnum {
	MORNIG, AFTERNOON, EVENING, EVRYTIME
}
