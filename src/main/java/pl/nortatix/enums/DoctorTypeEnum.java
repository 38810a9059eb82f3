/*
 * Doctor type enum with no constants, so values() returns an empty array.
 */
package pl.nortatix.enums;

public enum DoctorTypeEnum {
	;
}
