package pl.nortatix.utils;

/**
 * Extra keys passed from the award list to the exchange screen.
 */
public class NewAwardExchangeConst {

	public static final String AWARD_ID = "awardId";
	public static final String AWARD_NAME = "awardName";
	public static final String AWARD_COST_POINT = "awardCostPoint";
}
