/*
 * Loyalty program history type enum with no constants, so values() is empty.
 */
package pl.nortatix.enums;

public enum LoyaltyProgramHistoryTypeEnum {

;

}
