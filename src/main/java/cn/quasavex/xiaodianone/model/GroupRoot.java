/*
 * Holds a response made of a numeric ret, a message and a nested Data payload, whose info list
 * carries Info records with twelve fields, all Strings. Objects are filled through the setters and
 * read through the getters, and no method checks or converts any value. Data and Info are inner,
 * non-static classes, so Java code can only create them through an enclosing GroupRoot instance,
 * as in root.new Info().
 */
package cn.quasavex.xiaodianone.model;

import java.util.List;

public class GroupRoot {

    private int ret;
    /**
     * Null until setData is called, so a caller reading getData().getInfo() must check both levels
     * for null.
     */
    private Data data;
    /**
     * Separate from the msg inside Data; the two are set independently, and either may be null.
     */
    private String msg;
    public void setRet(int ret) {
        this.ret = ret;
    }
    public int getRet() {
        return ret;
    }

    public void setData(Data data) {
        this.data = data;
    }
    public Data getData() {
        return data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getMsg() {
        return msg;
    }

    /**
     * Carries its own code and msg next to the outer ret and msg, so one response holds two status
     * pairs.
     */
    public class Data{
        private int code;
        private String msg;
        /**
         * Null until setInfo is called; the setter stores the reference it is given, so later
         * changes to that list show up here.
         */
        private List<Info> info;
        public void setCode(int code) {
            this.code = code;
        }
        public int getCode() {
            return code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
        public String getMsg() {
            return msg;
        }

        public void setInfo(List<Info> info) {
            this.info = info;
        }
        public List<Info> getInfo() {
            return info;
        }

        /**
         * Unset fields print as null, and info prints through the list's toString, which calls
         * toString on each Info element.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    ", info=" + info +
                    '}';
        }
    }

    public class Info{
        private String id;
        private String cat_icon;
        private String name;
        private String parent_id;
        /**
         * Like every field here this is a String, so sorting on it compares text, where "10" comes
         * before "9", unless the value is parsed first.
         */
        private String sort;
        private String visibility;
        private String keywords;
        private String descript;
        private String title;
        private String seller_id;
        private String is_cloud;
        private String category_level;
        public void setId(String id) {
            this.id = id;
        }
        public String getId() {
            return id;
        }

        public void setCat_icon(String cat_icon) {
            this.cat_icon = cat_icon;
        }
        public String getCat_icon() {
            return cat_icon;
        }

        public void setName(String name) {
            this.name = name;
        }
        public String getName() {
            return name;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }
        public String getParent_id() {
            return parent_id;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }
        public String getSort() {
            return sort;
        }

        public void setVisibility(String visibility) {
            this.visibility = visibility;
        }
        public String getVisibility() {
            return visibility;
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }
        public String getKeywords() {
            return keywords;
        }

        public void setDescript(String descript) {
            this.descript = descript;
        }
        public String getDescript() {
            return descript;
        }

        public void setTitle(String title) {
            this.title = title;
        }
        public String getTitle() {
            return title;
        }

        public void setSeller_id(String seller_id) {
            this.seller_id = seller_id;
        }
        public String getSeller_id() {
            return seller_id;
        }

        public void setIs_cloud(String is_cloud) {
            this.is_cloud = is_cloud;
        }
        public String getIs_cloud() {
            return is_cloud;
        }

        public void setCategory_level(String category_level) {
            this.category_level = category_level;
        }
        public String getCategory_level() {
            return category_level;
        }

        /**
         * Each String field is printed inside quotes, so an unset field shows as 'null' with the
         * quotes around it.
         */
        @Override
        public String toString() {
            return "Info{" +
                    "id='" + id + '\'' +
                    ", cat_icon='" + cat_icon + '\'' +
                    ", name='" + name + '\'' +
                    ", parent_id='" + parent_id + '\'' +
                    ", sort='" + sort + '\'' +
                    ", visibility='" + visibility + '\'' +
                    ", keywords='" + keywords + '\'' +
                    ", descript='" + descript + '\'' +
                    ", title='" + title + '\'' +
                    ", seller_id='" + seller_id + '\'' +
                    ", is_cloud='" + is_cloud + '\'' +
                    ", category_level='" + category_level + '\'' +
                    '}';
        }
    }
}
