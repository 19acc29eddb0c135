/*
 * Plain holder for one comment on a programme. Each field has a getter and a setter, with no
 * checks.
 */
package com.alraren.control.entities;

/**
 * A row of the program comment table (c_id, content, uname, icon, cdate, program_id).
 */
public class ProgramComment {

	/**
	 * Held as c_id in the table; userName is uname, and cdate keeps the date as text.
	 */
	private int commentId;

	private String content;

	private String userName;

	private String icon;

	private String cdate;

	private int programId;

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCdate() {
		return cdate;
	}

	public void setCdate(String cdate) {
		this.cdate = cdate;
	}

	public int getProgramId() {
		return programId;
	}

	public void setProgramId(int programId) {
		this.programId = programId;
	}

}
