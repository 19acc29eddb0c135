/*
 * Gson model of a control-type listing response: a total count, a version, a shop link, and the
 * list of entries under the result key. Each entry (Contype) carries its id, name, picture link,
 * drive value, a study flag, its own shop link, a description, a nested Help object and two active
 * fields. Both nested types are inner, non-static classes, so code that creates one needs an
 * enclosing instance, for example allConType.new Contype().
 */
package com.alraren.control.ctrl.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllConType {

    @Expose
    @SerializedName("total")
    private int total = 0;
    @Expose
    @SerializedName("version")
    private int version = 0;
    @Expose
    @SerializedName("shop_url")
    private String shopUrl = "";
    /**
     * Has no default, so it stays null when the result key is absent; callers must check for null
     * before iterating.
     */
    @Expose
    @SerializedName("result")
    private List<Contype> result;


    public class Contype {
        @Expose
        @SerializedName("id")
        private int id = 0;
        @Expose
        @SerializedName("name")
        private String name = "";
        @Expose
        @SerializedName("pic_url")
        private String picUrl = "";
        @Expose
        @SerializedName("drive")
        private int drive = 0;
        /**
         * 是否支持自定义遥控器
         */
        @Expose
        @SerializedName("study")
        private Boolean study = false;
        /**
         * Read from the entry's own shop_url key, separate from the top-level shopUrl of
         * AllConType.
         */
        @Expose
        @SerializedName("shop_url")
        private String KJShopUrl = "";
        @Expose
        @SerializedName("desc")
        private String desc = "";
        /**
         * 使用帮助
         */
        @Expose
        @SerializedName("help")
        private Help help;


        @Expose
        @SerializedName("active_src")
        private String activeSrc;

        @Expose
        @SerializedName("active_num")
        private int acitveNum;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public int getDrive() {
            return drive;
        }

        public void setDrive(int drive) {
            this.drive = drive;
        }

        public Boolean getStudy() {
            return study;
        }

        public void setStudy(Boolean study) {
            this.study = study;
        }

        public String getKJShopUrl() {
            return KJShopUrl;
        }

        public void setKJShopUrl(String shopUrl) {
            KJShopUrl = shopUrl;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public Help getHelp() {
            return help;
        }

        public void setHelp(Help help) {
            this.help = help;
        }

        public String getActiveSrc() {
            return activeSrc;
        }

        public void setActiveSrc(String activeSrc) {
            this.activeSrc = activeSrc;
        }

        public int getAcitveNum() {
            return acitveNum;
        }

        public void setAcitveNum(int acitveNum) {
            this.acitveNum = acitveNum;
        }


        @Override
        public String toString() {
            return "Contype [id=" + id + ", name=" + name + ", picUrl="
                    + picUrl + ", drive=" + drive + ", study=" + study
                    + ", KJShopUrl=" + KJShopUrl + ", desc=" + desc + ", help="
                    + help + ", activeSrc=" + activeSrc + ", acitveNum="
                    + acitveNum + "]";
        }


        /**
         * Nested inside Contype, so creating one needs a Contype instance. Its desc key is read
         * into helpDesc, which is separate from Contype's own desc field.
         */
        public class Help {
            @Expose
            @SerializedName("desc")
            private String helpDesc = "";

            @Expose
            @SerializedName("desc_img")
            private String desc_img = "";

            public String getHelpDesc() {
                return helpDesc;
            }

            public void setHelpDesc(String helpDesc) {
                this.helpDesc = helpDesc;
            }

            public String getDesc_img() {
                return desc_img;
            }

            public void setDesc_img(String desc_img) {
                this.desc_img = desc_img;
            }

            @Override
            public String toString() {
                return "Help [helpDesc=" + helpDesc + ", desc_img=" + desc_img
                        + "]";
            }

        }
    }


    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public List<Contype> getResult() {
        return result;
    }

    public void setResult(List<Contype> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Printing result calls each Contype's toString, and through it Help's toString, so the
        // whole tree is printed.
        return "AllConType [total=" + total + ", version=" + version
                + ", shopUrl=" + shopUrl + ", result=" + result + "]";
    }

}
