/*
 * Account statuses covering active, deactivated, unconfirmed and deleted.
 */
package pl.nortatix.enums;

public enum StatusEnum {
	ACTIVE, DEACTIVATED, UNCORFIRM, DELETED
}
