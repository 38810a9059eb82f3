package pl.nortatix.beans;

/**
 * Award of the loyalty program and the points it costs.
 */
public class LoyaltyProgramAwardBean {

	private Long idLoyaltyProgramAward;
	private String name;
	private Long pointsCost;

	public Long getIdLoyaltyProgramAward() {
		return idLoyaltyProgramAward;
	}

	public String getName() {
		return name;
	}

	public Long getPointsCost() {
		return pointsCost;
	}
}
