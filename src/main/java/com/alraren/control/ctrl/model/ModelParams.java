/*
 * Gson-mapped description of one module: ids, name, type, position, content, link, two picture
 * addresses and a standard model string, each read from its own JSON key. Three int constants sit
 * beside mod_type, while equals and hashCode cover every one of the eleven fields, so two
 * instances are equal only when all of them match.
 */
package com.alraren.control.ctrl.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelParams {

	@SerializedName("mod_id")
	@Expose
	private int mod_id;
	@SerializedName("app_id")
	@Expose
	private String app_id;
	@SerializedName("enter_id")
	@Expose
	private String enter_id;
	@SerializedName("mod_name")
	@Expose
	private String mod_name;

	/**
	 * Nothing in this class checks mod_type against these constants, so any int from the JSON, or
	 * 0 when the key is missing, is stored as is.
	 */
	public static final int TYPE_LOCAL = 1;
	public static final int TYPE_LINK = 2;
	public static final int TYPE_CONTENT = 3;

	@SerializedName("mod_type")
	@Expose
	private int mod_type;
	/**
	 * mod_order, like mod_id and mod_type, is an int, so a missing key reads as 0 rather than as
	 * absent.
	 */
	@SerializedName("mod_order")
	@Expose
	private int mod_order;
	@SerializedName("mod_content")
	@Expose
	private String mod_content;
	@SerializedName("mod_link")
	@Expose
	private String mod_link;
	@SerializedName("mod_pic_selected")
	@Expose
	private String mod_pic_selected;
	@SerializedName("mod_pic")
	@Expose
	private String mod_pic;
	/**
	 * Unlike the underscored keys this one is camel case, so the JSON must spell it exactly
	 * "standardModel".
	 */
	@SerializedName("standardModel")
	@Expose
	private String standardModel;

	/**
	 * Accessor names copy the field names; Gson reads fields directly, so renaming getters or
	 * setters does not affect the JSON.
	 */
	public String getMod_pic_selected() {
		return mod_pic_selected;
	}

	public void setMod_pic_selected(String mod_pic_selected) {
		this.mod_pic_selected = mod_pic_selected;
	}

	public int getMod_id() {
		return mod_id;
	}

	public void setMod_id(int mod_id) {
		this.mod_id = mod_id;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getEnter_id() {
		return enter_id;
	}

	public void setEnter_id(String enter_id) {
		this.enter_id = enter_id;
	}

	public String getMod_name() {
		return mod_name;
	}

	public void setMod_name(String mod_name) {
		this.mod_name = mod_name;
	}

	public int getMod_type() {
		return mod_type;
	}

	public void setMod_type(int mod_type) {
		this.mod_type = mod_type;
	}

	public String getMod_content() {
		return mod_content;
	}

	public void setMod_content(String mod_content) {
		this.mod_content = mod_content;
	}

	public String getMod_link() {
		return mod_link;
	}

	public void setMod_link(String mod_link) {
		this.mod_link = mod_link;
	}

	public int getMod_order() {
		return mod_order;
	}

	public void setMod_order(int mod_order) {
		this.mod_order = mod_order;
	}

	public String getMod_pic() {
		return mod_pic;
	}

	public void setMod_pic(String mod_pic) {
		this.mod_pic = mod_pic;
	}

	public String getStandardModel() {
		return standardModel;
	}

	public void setStandardModel(String standardModel) {
		this.standardModel = standardModel;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Fields are mixed in a fixed order, each step multiplying by 31 with silent int
		// wrap-around; e.g. with app_id, enter_id and mod_content null and mod_id 5, result is
		// 923526 after four steps.
		result = prime * result + ((app_id == null) ? 0 : app_id.hashCode());
		result = prime * result + ((enter_id == null) ? 0 : enter_id.hashCode());
		result = prime * result + ((mod_content == null) ? 0 : mod_content.hashCode());
		result = prime * result + mod_id;
		result = prime * result + ((mod_link == null) ? 0 : mod_link.hashCode());
		result = prime * result + ((mod_name == null) ? 0 : mod_name.hashCode());
		result = prime * result + mod_order;
		result = prime * result + ((mod_pic == null) ? 0 : mod_pic.hashCode());
		result = prime * result + ((mod_pic_selected == null) ? 0 : mod_pic_selected.hashCode());
		result = prime * result + mod_type;
		result = prime * result + ((standardModel == null) ? 0 : standardModel.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// getClass equality means a subclass instance never equals a ModelParams, even with
		// identical fields.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ModelParams other = (ModelParams) obj;
		// Each string is null-safe: two nulls match, a null against a value does not; the first
		// mismatch returns false.
		if (app_id == null) {
			if (other.app_id != null) {
				return false;
			}
		} else if (!app_id.equals(other.app_id)) {
			return false;
		}
		if (enter_id == null) {
			if (other.enter_id != null) {
				return false;
			}
		} else if (!enter_id.equals(other.enter_id)) {
			return false;
		}
		if (mod_content == null) {
			if (other.mod_content != null) {
				return false;
			}
		} else if (!mod_content.equals(other.mod_content)) {
			return false;
		}
		// Every field compared here is also hashed, which keeps equal objects' hashes equal; a new
		// field has to be added to both methods.
		if (mod_id != other.mod_id) {
			return false;
		}
		if (mod_link == null) {
			if (other.mod_link != null) {
				return false;
			}
		} else if (!mod_link.equals(other.mod_link)) {
			return false;
		}
		if (mod_name == null) {
			if (other.mod_name != null) {
				return false;
			}
		} else if (!mod_name.equals(other.mod_name)) {
			return false;
		}
		if (mod_order != other.mod_order) {
			return false;
		}
		if (mod_pic == null) {
			if (other.mod_pic != null) {
				return false;
			}
		} else if (!mod_pic.equals(other.mod_pic)) {
			return false;
		}
		if (mod_pic_selected == null) {
			if (other.mod_pic_selected != null) {
				return false;
			}
		} else if (!mod_pic_selected.equals(other.mod_pic_selected)) {
			return false;
		}
		if (mod_type != other.mod_type) {
			return false;
		}
		if (standardModel == null) {
			if (other.standardModel != null) {
				return false;
			}
		} else if (!standardModel.equals(other.standardModel)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Lists standardModel first, an order unlike equals and hashCode, and includes every
		// field.
		return "ModelParams [standardModel=" + standardModel + ", mod_id=" + mod_id + ", app_id=" + app_id + ", enter_id=" + enter_id + ", mod_name=" + mod_name + ", mod_type=" + mod_type + ", mod_content=" + mod_content + ", mod_link=" + mod_link + ", mod_order=" + mod_order + ", mod_pic=" + mod_pic + ", mod_pic_selected=" + mod_pic_selected + "]";
	}
}
