/*
 * Holds seven member fields as strings, with one getter and setter each and no parsing or checks.
 * Every field starts null, and each setter stores the text it is given unchanged, so null, empty
 * text and any placeholder text all come back exactly as passed. Nothing here ties the fields
 * together: an id can be set without a nickname, and a caller that shows a field must handle each
 * of these cases itself.
 */
package com.zallenex.dx.entity;

/**
 * 会员信息. Absent fields come from the server as the text "null".
 */
public class Member {
	private String member_Id;
	private String member_Nick_Name;
	private String memeber_Sex;
	private String member_Address;
	private String member_Avatar;
	private String member_Phone;
	private String member_Info;

	public String getMember_Id() {
		return member_Id;
	}
	public void setMember_Id(String member_Id) {
		this.member_Id = member_Id;
	}
	public String getMember_Nick_Name() {
		return member_Nick_Name;
	}
	public void setMember_Nick_Name(String member_Nick_Name) {
		this.member_Nick_Name = member_Nick_Name;
	}
	public String getMemeber_Sex() {
		return memeber_Sex;
	}
	public void setMemeber_Sex(String memeber_Sex) {
		this.memeber_Sex = memeber_Sex;
	}
	public String getMember_Address() {
		return member_Address;
	}
	public void setMember_Address(String member_Address) {
		this.member_Address = member_Address;
	}
	public String getMember_Avatar() {
		return member_Avatar;
	}
	public void setMember_Avatar(String member_Avatar) {
		this.member_Avatar = member_Avatar;
	}
	public String getMember_Phone() {
		return member_Phone;
	}
	public void setMember_Phone(String member_Phone) {
		this.member_Phone = member_Phone;
	}
	public String getMember_Info() {
		return member_Info;
	}
	public void setMember_Info(String member_Info) {
		this.member_Info = member_Info;
	}
}
