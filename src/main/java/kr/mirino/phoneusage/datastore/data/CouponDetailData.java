/*
 * Holds one coupon as plain strings plus its decoded image, filled and read only through setters
 * and getters. No value is checked or converted on the way in.
 */
package kr.mirino.phoneusage.datastore.data;

import android.graphics.Bitmap;

/**
 * One purchased coupon from the coupon list reply.
 */
public class CouponDetailData {
	private String couponDetail;
	private String couponName;
	private String payMethod;
	private String pinNumber;
	private String couponValidity;
	private String payState;
	/**
	 * This is a decoded Bitmap kept in memory, so every instance that has one holds the image's
	 * full pixel data.
	 */
	private Bitmap couponImg;

	public String getCouponDetail() {
		return couponDetail;
	}

	public void setCouponDetail(String couponDetail) {
		this.couponDetail = couponDetail;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public String getPinNumber() {
		return pinNumber;
	}

	public void setPinNumber(String pinNumber) {
		this.pinNumber = pinNumber;
	}

	public String getCouponValidity() {
		return couponValidity;
	}

	public void setCouponValidity(String couponValidity) {
		this.couponValidity = couponValidity;
	}

	public String getPayState() {
		return payState;
	}

	public void setPayState(String payState) {
		this.payState = payState;
	}

	public Bitmap getCouponImg() {
		return couponImg;
	}

	public void setCouponImg(Bitmap couponImg) {
		this.couponImg = couponImg;
	}
}
