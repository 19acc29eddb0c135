/*
 * Models one post from a host's microblog as Gson maps it from JSON, including the post it
 * forwards. The forwarded post is held as another ProgramWeibo in srcWeibo and can nest further.
 * Most fields come from JSON keys, while programId and id carry no annotations and are set through
 * their setters. hashCode, equals and toString each cover all 23 fields and descend into srcWeibo,
 * so their cost grows with the depth of the forwarding chain, and two posts match only when their
 * whole chains match.
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 主持人微博-单条微博
 *
 */
public class ProgramWeibo {

    /**
     * 转发自的程序微博
     */
    @SerializedName("retweeted_status")
    @Expose
    private ProgramWeibo srcWeibo;

    /**
     * The four wx fields hold a share card's type, title, description and link from the wx_ keys.
     * They have getters but no setters, so only Gson fills them.
     */
    @SerializedName("wx_type")
    @Expose
    private String wxType;

    @SerializedName("wx_title")
    @Expose
    private String wxTitle;

    @SerializedName("wx_description")
    @Expose
    private String wxDescription;

    @SerializedName("wx_link")
    @Expose
    private String wxLink;

    /**
     * Returns the forwarded post, or null when Gson found no retweeted_status value.
     */
    public ProgramWeibo getSrcWeibo() {
        return srcWeibo;
    }

    /**
     * 主持人Id
     */
    private Integer programId;

    /**
     * 程序ID
     */
    @SerializedName("topic_id")
    @Expose
    private String topicId;

    /**
     * 微博ID
     */
    private Integer id;

    /**
     * 程序微博用户id
     */
    @SerializedName("topic_uid")
    @Expose
    private String userId;

    /**
     * 程序微博用户名
     */
    @SerializedName("topic_name")
    @Expose
    private String userName;

    /**
     * 微博类型
     */
    @SerializedName("topic_type")
    @Expose
    private Integer topicType;

    /**
     * API类型
     */
    @SerializedName("topic_api_type")
    @Expose
    private Integer topicApiTtype;

    /**
     * 程序微博图片
     */
    @SerializedName("topic_img")
    @Expose
    private String topicImg;

    /**
     * 程序微博内容
     */
    @SerializedName("topic_text")
    @Expose
    private String topicContent;

    /**
     * 程序微博发布时间
     */
    @SerializedName("topic_time")
    @Expose
    private String topicTime;

    /**
     * 程序微博来自哪（具体哪个平台）
     */
    @SerializedName("topic_from")
    @Expose
    private String topicFrom;

    /**
     * These three link fields take their values from the original_pic, bmiddle_pic and
     * thumbnail_pic keys, separately from topicImg, which comes from topic_img.
     */
    @SerializedName("original_pic")
    @Expose
    private String originalPic;

    @SerializedName("bmiddle_pic")
    @Expose
    private String middlePic;

    @SerializedName("thumbnail_pic")
    @Expose
    private String thumbnailPic;

    /**
     * 转发数
     */
    @SerializedName("mcount")
    @Expose
    private Integer mcount;

    /**
     *被转发数
     */
    @SerializedName("be_forward_count")
    @Expose
    private Integer beForwardCount;

    /**
     * 来源原创程序ID
     */
    @SerializedName("orig_tid")
    @Expose
    private String origTid;

    /**
     * 发出微博时的粉丝数
     */
    @SerializedName("topic_user_fans")
    @Expose
    private Integer topicUserFans;

    /**
     * @return The userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @return The userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @return The topicType
     */
    public Integer getTopicType() {
        // topicType is a boxed Integer, so it is null when the topic_type key is absent. Unboxing
        // it into an int would then throw NullPointerException.
        return topicType;
    }

    public Integer getProgramId() {
        return programId;
    }

    public void setProgramId(Integer programId) {
        this.programId = programId;
    }

    /**
     * The setters cover programId, id and the user, topic and picture fields. srcWeibo, the wx
     * fields, topicApiTtype, mcount, beForwardCount, origTid and topicUserFans have no setter, so
     * they keep whatever Gson assigned.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTopicType(Integer topicType) {
        this.topicType = topicType;
    }

    public void setTopicImg(String topicImg) {
        this.topicImg = topicImg;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public void setTopicTime(String topicTime) {
        this.topicTime = topicTime;
    }

    public void setTopicFrom(String topicFrom) {
        this.topicFrom = topicFrom;
    }

    public void setOriginalPic(String originalPic) {
        this.originalPic = originalPic;
    }

    public void setMiddlePic(String middlePic) {
        this.middlePic = middlePic;
    }

    public void setThumbnailPic(String thumbnailPic) {
        this.thumbnailPic = thumbnailPic;
    }

    public String getTopicId() {
        return topicId;
    }

    /**
     * id has a setter but no getter, and only hashCode, equals and toString read it.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * @return The topicImg
     */
    public String getTopicImg() {
        return topicImg;
    }

    /**
     * @return The topicContent
     */
    public String getTopicContent() {
        return topicContent;
    }

    /**
     * @return The topicTime
     */
    public String getTopicTime() {
        return topicTime;
    }

    /**
     * @return The topicFrom
     */
    public String getTopicFrom() {
        return topicFrom;
    }

    /**
     * 程序微博图片原始链接
     *
     * @return The originalPic
     */
    public String getOriginalPic() {
        return originalPic;
    }

    /**
     * 程序微博图片中等尺寸的图片链接
     *
     * @return The middlePic
     */
    public String getMiddlePic() {
        return middlePic;
    }

    /**
     * 程序微博图片缩略图链接
     *
     * @return The thumbnailPic
     */
    public String getThumbnailPic() {
        return thumbnailPic;
    }

    /**
     * These getters return the wx_ values as raw strings, with no parsing or checking here.
     */
    public String getWxType() {
        return wxType;
    }

    public String getWxTitle() {
        return wxTitle;
    }

    public String getWxDescription() {
        return wxDescription;
    }

    public String getWxLink() {
        return wxLink;
    }

    /**
     * Starts at 1 and folds in each field in alphabetical order as result = 31 * result + h, with
     * h = 0 for null, in int arithmetic that wraps silently on overflow. Because the setters
     * change fields used here, a post changed after being added to a HashSet, or used as a HashMap
     * key, is no longer found there.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((beForwardCount == null) ? 0 : beForwardCount.hashCode());
        // id and programId are included even though no JSON key fills them, so posts parsed from
        // identical JSON hash differently once different ids are set on them.
        result = prime * result + (id == null ? 0 : id.hashCode());
        result = prime * result + ((mcount == null) ? 0 : mcount.hashCode());
        result = prime * result + ((middlePic == null) ? 0 : middlePic.hashCode());
        result = prime * result + ((origTid == null) ? 0 : origTid.hashCode());
        result = prime * result + ((originalPic == null) ? 0 : originalPic.hashCode());
        result = prime * result + ((programId == null) ? 0 : programId.hashCode());
        // Recurses into the forwarded post's hashCode, which in turn recurses into its own
        // srcWeibo until it reaches a null.
        result = prime * result + ((srcWeibo == null) ? 0 : srcWeibo.hashCode());
        result = prime * result + ((thumbnailPic == null) ? 0 : thumbnailPic.hashCode());
        result = prime * result + ((topicApiTtype == null) ? 0 : topicApiTtype.hashCode());
        result = prime * result + ((topicContent == null) ? 0 : topicContent.hashCode());
        result = prime * result + ((topicFrom == null) ? 0 : topicFrom.hashCode());
        result = prime * result + ((topicId == null) ? 0 : topicId.hashCode());
        result = prime * result + ((topicImg == null) ? 0 : topicImg.hashCode());
        result = prime * result + ((topicTime == null) ? 0 : topicTime.hashCode());
        result = prime * result + ((topicType == null) ? 0 : topicType.hashCode());
        // An Integer count hashes to its int value, so topicUserFans 100 adds 100 before the next
        // multiply.
        result = prime * result + ((topicUserFans == null) ? 0 : topicUserFans.hashCode());
        result = prime * result + ((userId == null) ? 0 : userId.hashCode());
        result = prime * result + ((userName == null) ? 0 : userName.hashCode());
        result = prime * result + ((wxDescription == null) ? 0 : wxDescription.hashCode());
        result = prime * result + ((wxLink == null) ? 0 : wxLink.hashCode());
        result = prime * result + ((wxTitle == null) ? 0 : wxTitle.hashCode());
        result = prime * result + ((wxType == null) ? 0 : wxType.hashCode());
        return result;
    }

    /**
     * Compares the same 23 fields as hashCode, in the same order, so equal posts always produce
     * equal hash codes.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The getClass comparison means an instance of a subclass never equals a ProgramWeibo,
        // even when every field is the same.
        if (getClass() != obj.getClass())
            return false;
        ProgramWeibo other = (ProgramWeibo) obj;
        // Each block treats two nulls as equal and a null against a non-null as unequal, then
        // falls back to the field's own equals. The first mismatch returns false without checking
        // the remaining fields.
        if (beForwardCount == null) {
            if (other.beForwardCount != null)
                return false;
        } else if (!beForwardCount.equals(other.beForwardCount))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (mcount == null) {
            if (other.mcount != null)
                return false;
        } else if (!mcount.equals(other.mcount))
            return false;
        if (middlePic == null) {
            if (other.middlePic != null)
                return false;
        } else if (!middlePic.equals(other.middlePic))
            return false;
        if (origTid == null) {
            if (other.origTid != null)
                return false;
        } else if (!origTid.equals(other.origTid))
            return false;
        if (originalPic == null) {
            if (other.originalPic != null)
                return false;
        } else if (!originalPic.equals(other.originalPic))
            return false;
        // programId, like id, takes part in equality even though it does not come from the JSON,
        // so setting it differently on two otherwise identical posts makes them unequal.
        if (programId == null) {
            if (other.programId != null)
                return false;
        } else if (!programId.equals(other.programId))
            return false;
        // Recursive check of the forwarded post: two posts that forward different originals are
        // unequal even when every other field matches.
        if (srcWeibo == null) {
            if (other.srcWeibo != null)
                return false;
        } else if (!srcWeibo.equals(other.srcWeibo))
            return false;
        if (thumbnailPic == null) {
            if (other.thumbnailPic != null)
                return false;
        } else if (!thumbnailPic.equals(other.thumbnailPic))
            return false;
        if (topicApiTtype == null) {
            if (other.topicApiTtype != null)
                return false;
        } else if (!topicApiTtype.equals(other.topicApiTtype))
            return false;
        if (topicContent == null) {
            if (other.topicContent != null)
                return false;
        } else if (!topicContent.equals(other.topicContent))
            return false;
        if (topicFrom == null) {
            if (other.topicFrom != null)
                return false;
        } else if (!topicFrom.equals(other.topicFrom))
            return false;
        if (topicId == null) {
            if (other.topicId != null)
                return false;
        } else if (!topicId.equals(other.topicId))
            return false;
        if (topicImg == null) {
            if (other.topicImg != null)
                return false;
        } else if (!topicImg.equals(other.topicImg))
            return false;
        if (topicTime == null) {
            if (other.topicTime != null)
                return false;
        } else if (!topicTime.equals(other.topicTime))
            return false;
        if (topicType == null) {
            if (other.topicType != null)
                return false;
        } else if (!topicType.equals(other.topicType))
            return false;
        if (topicUserFans == null) {
            if (other.topicUserFans != null)
                return false;
        } else if (!topicUserFans.equals(other.topicUserFans))
            return false;
        if (userId == null) {
            if (other.userId != null)
                return false;
        } else if (!userId.equals(other.userId))
            return false;
        if (userName == null) {
            if (other.userName != null)
                return false;
        } else if (!userName.equals(other.userName))
            return false;
        if (wxDescription == null) {
            if (other.wxDescription != null)
                return false;
        } else if (!wxDescription.equals(other.wxDescription))
            return false;
        if (wxLink == null) {
            if (other.wxLink != null)
                return false;
        } else if (!wxLink.equals(other.wxLink))
            return false;
        if (wxTitle == null) {
            if (other.wxTitle != null)
                return false;
        } else if (!wxTitle.equals(other.wxTitle))
            return false;
        if (wxType == null) {
            if (other.wxType != null)
                return false;
        } else if (!wxType.equals(other.wxType))
            return false;
        // Reached only when all 23 fields matched.
        return true;
    }

    @Override
    public String toString() {
        // Prints every field. srcWeibo is printed through its own toString, so a forwarded post
        // appears nested inside the outer brackets.
        return "ProgramWeibo [topicImg=" + topicImg + ", topicContent=" + topicContent + ", topicTime=" + topicTime + ", id=" + id + ", userName="
                + userName + ", topicId=" + topicId + ", userId=" + userId + ", topicFrom=" + topicFrom + ", origTid=" + origTid + ", topicType="
                + topicType + ", topicApiTtype=" + topicApiTtype + ", middlePic=" + middlePic + ", originalPic=" + originalPic + ", thumbnailPic="
                + thumbnailPic + ", programId=" + programId + ", topicUserFans=" + topicUserFans + ", beForwardCount=" + beForwardCount + ", mcount="
                + mcount + ", srcWeibo=" + srcWeibo + ", wxType=" + wxType + ", wxTitle=" + wxTitle + ", wxDescription=" + wxDescription + ", wxLink="
                + wxLink + "]";
    }

}
