/*
 * Gson-mapped picture entry holding a source address, tag number, link and full-picture address
 * from "img_src", "img_tag", "link" and "pic_url"; imgId has no annotations, so Gson fills it,
 * under key "imgId", only when not limited to @Expose fields.
 */
package com.alraren.control.ctrl.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Image {
		
	/*图片id*/
		private Integer imgId;
		/*图片地址*/
		@SerializedName("img_src")
		@Expose
		private String imgUrl;
		/*图片角标*/
		@SerializedName("img_tag")
		@Expose
		private Integer imgTag;
		
		/**跳转链接**/
		@SerializedName("link")
		@Expose
		private String link;
		/**原图**/
		@SerializedName("pic_url")
		@Expose
		private String picUrl;
		
		public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public Integer getImgId() {
			return imgId;
		}

		public void setImgId(Integer imgId) {
			this.imgId = imgId;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public Integer getImgTag() {
			return imgTag;
		}

		public void setImgTag(Integer imgTag) {
			this.imgTag = imgTag;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null)
				return false;
			// instanceof, not a class check, lets a subclass instance equal an Image with the same
			// imgUrl.
			if (obj instanceof Image) {
				Image image = (Image) obj;
				// Identity is imgUrl alone: images sharing img_src but differing in id, tag, link
				// or picUrl are equal, and a HashSet keeps only the first one added.
				return imgUrl == null ? image.imgUrl == null : imgUrl.equals(image.imgUrl);
			}

			return false;
			
		}

		@Override
		public int hashCode() {
			return imgUrl == null ? 0 : imgUrl.hashCode();
		}

		@Override
		public String toString() {
			return "Image [imgId=" + imgId + ", imgUrl=" + imgUrl + ", imgTag="
					+ imgTag +" picUrl:" +picUrl+ "]";
		}
}
