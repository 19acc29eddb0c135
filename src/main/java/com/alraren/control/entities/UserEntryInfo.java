/*
 * Models a user's profile as Gson reads it from JSON. nickname, phone, email, truename, address
 * and postcode have setters and can be edited after loading. gender, birthday, province, city and
 * the two card fields have only getters, so they keep whatever the JSON held.
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 用户资料; the JSON keys are the form fields of the profile update.
 */
public class UserEntryInfo {

	@Expose
	@SerializedName("nickname")
	private String nickname;

	/**
	 * An int, unlike the other fields, which are strings; it has no setter, so only the JSON sets
	 * it.
	 */
	@Expose
	@SerializedName("gender")
	private int gender;

	@Expose
	@SerializedName("birthday")
	private String birthday;

	@Expose
	@SerializedName("province")
	private String province;

	@Expose
	@SerializedName("city")
	private String city;

	@Expose
	@SerializedName("phone")
	private String phone;

	@Expose
	@SerializedName("email")
	private String email;

	@Expose
	@SerializedName("truename")
	private String truename;

	/**
	 * card_type and card_id have no setters, so both keep the values read from JSON.
	 */
	@Expose
	@SerializedName("card_type")
	private String cardType;

	@Expose
	@SerializedName("card_id")
	private String cardId;

	@Expose
	@SerializedName("address")
	private String address;

	@Expose
	@SerializedName("postcode")
	private String postcode;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getCardType() {
		return cardType;
	}

	public String getCardId() {
		return cardId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	/**
	 * Leaves cardType and cardId out of the text; the other ten fields appear in declaration
	 * order.
	 */
	@Override
	public String toString() {
		return "UserEntryInfo [nickname=" + nickname + ", gender=" + gender + ", birthday="
				+ birthday + ", province=" + province + ", city=" + city + ", phone=" + phone
				+ ", email=" + email + ", truename=" + truename + ", address=" + address
				+ ", postcode=" + postcode + "]";
	}

}
