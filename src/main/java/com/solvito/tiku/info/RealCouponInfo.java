package com.solvito.tiku.info;

import java.util.ArrayList;
import java.util.List;

/** One of the user's coupons. */
public class RealCouponInfo
{
	public int couponID;
	public String couponName;
	/**
	 * A double, since prices such as 20.5 have decimals.
	 */
	public double couponPrice;
	/** MinCost: the spending the coupon needs; 0 for a cash coupon. */
	public int couponFullQuota;
	/** EndTime. */
	public String couponData;
	/** RemainingDays. */
	public int couponDataSurplus;
	public String couponExplain;
	public int SubjectParentId;
	public String SwichName;
	public int CourseId;
	public int ApplicationType;
	public boolean IsSelect;
	/**
	 * Starts empty, never null, so it can be filled without a check.
	 */
	public List<String> ApplySubjectIdList = new ArrayList<String>();
}
