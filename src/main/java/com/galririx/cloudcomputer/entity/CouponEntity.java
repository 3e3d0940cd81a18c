package com.galririx.cloudcomputer.entity;

import java.io.Serializable;

/**
 * A coupon of the user's coupon bag (couponBag endpoints). promotionType 0 is a discount (discount
 * is the rate, e.g. 0.8), 1 a reduction of a fixed amount. expand is the client's open/closed state
 * of the rules text.
 */
public class CouponEntity implements Serializable {

    private String bagId;
    private String name;
    private String description;
    private double discount;
    private Double reduction;
    private int promotionType;
    private int status;
    private int surplusTime;
    private String validBeginTime;
    private String validEndTime;
    private boolean expand = false;

    public String getBagId() {
        return bagId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getDiscount() {
        return discount;
    }

    public Double getReduction() {
        return reduction;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public int getStatus() {
        return status;
    }

    public int getSurplusTime() {
        return surplusTime;
    }

    public String getValidBeginTime() {
        return validBeginTime;
    }

    public String getValidEndTime() {
        return validEndTime;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
