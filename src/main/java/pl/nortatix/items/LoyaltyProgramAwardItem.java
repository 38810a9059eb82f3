/*
 * Holds a loyalty award's id, name and points cost as a plain mutable object. It is filled either
 * through the setters after the empty constructor or in one step from a LoyaltyProgramAwardBean.
 */
package pl.nortatix.items;

import pl.nortatix.beans.LoyaltyProgramAwardBean;

public class LoyaltyProgramAwardItem {

	private Long idLoyaltyProgramAward;
	private String name;
	private Long pointsCost;
	
	public LoyaltyProgramAwardItem() {		
	}
	
	/**
	 * The bean must not be null, because its three getters are called without a check; the values
	 * are read once, at construction.
	 */
	public LoyaltyProgramAwardItem(LoyaltyProgramAwardBean loyaltyProgramAwardBean) {
		this.idLoyaltyProgramAward = loyaltyProgramAwardBean.getIdLoyaltyProgramAward();
		this.name = loyaltyProgramAwardBean.getName();
		this.pointsCost = loyaltyProgramAwardBean.getPointsCost();
	}

	public Long getIdLoyaltyProgramAward() {
		return idLoyaltyProgramAward;
	}

	public void setIdLoyaltyProgramAward(Long idLoyaltyProgramAward) {
		this.idLoyaltyProgramAward = idLoyaltyProgramAward;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getPointsCost() {
		return pointsCost;
	}

	public void setPointsCost(Long pointsCost) {
		this.pointsCost = pointsCost;
	}
}
