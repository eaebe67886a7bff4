/*
 * Holds a goods-detail response as plain mutable beans: GoodsDetails carries an int code, a msg
 * string and one DataBean, which pairs a GoodEntity with a StoreBean describing the shop. No
 * method computes anything: each getter returns its field as stored and each setter overwrites it,
 * so whoever fills the object decides what is present. No constructor assigns anything, so every
 * reference starts as null and code as 0, and a caller walking getData().getStore() must check
 * each step for null. GoodsDetails, DataBean and StoreBean implement Serializable without a
 * serialVersionUID, so Java derives one from each class's shape, and adding or removing a field
 * changes it.
 */
package com.tallalia.integralmall.entity;

import java.io.Serializable;

/**
 * des:商品详情
 */

public class GoodsDetails implements Serializable{

    /**
     * Status number of the response; it is 0 when never set, so a 0 alone cannot tell an unset
     * object from one whose source sent 0.
     */
    private int code;
    /**
     * Message text that goes with code; null until setMsg is called.
     */
    private String msg;
    /**
     * Single payload object; it may be null, so check it before reading goods or store.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so new GoodsDetails.DataBean() needs no enclosing instance. Java
     * serialization of a GoodsDetails walks into this object and then into goods and store, so the
     * value held in goods must itself be Serializable at runtime or writeObject throws
     * NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private GoodEntity goods;
        private StoreBean store;

        public GoodEntity getGoods() {
            return goods;
        }

        public void setGoods(GoodEntity goods) {
            this.goods = goods;
        }

        public StoreBean getStore() {
            return store;
        }

        public void setStore(StoreBean store) {
            this.store = store;
        }

        /**
         * Store profile with many fields. Almost all of them are kept as String even when they
         * hold counts, coordinates, scores or flags, so any arithmetic or comparison needs
         * explicit parsing where it is used. Field names keep their snake_case spelling and each
         * getter/setter pair mirrors it (getStore_id, setStore_id), so renaming a field means
         * renaming its accessors too, along with anything that fills fields by name.
         */
        public static class StoreBean implements Serializable {
            private String store_id;//店铺id
            private String seller_name;//商户名

            /**
             * Typed Object, like avatar, card_des, card_pic, close_reason, qr_code, brand_id,
             * email_code, is_chain_store, headquarters_id and audit_falied_reason. The field
             * accepts any value, so readers must test with instanceof before casting, and for Java
             * serialization the runtime value must be Serializable.
             */
            private Object alisa;//别名
            private String store_click;
            /**
             * Numeric-looking values such as this one, groupbuy_num and store_click are text.
             * Integer.parseInt("12") gives 12, while an empty or non-digit string throws
             * NumberFormatException and null throws as well, so guard before converting.
             */
            private String comment_count;//评论数量
            private String groupbuy_num;//团购数量
            private String add_time;
            /**
             * Latitude and longitude are Strings here. To compute with them use
             * Double.parseDouble, for example "31.23" becomes 31.23; parseDouble(null) throws
             * NullPointerException when the field was never set.
             */
            private String latitude;
            private String longitude;
            private String person_consume;//人均消费
            private String telephone;
            private String city_id;
            private String area_id;
            private String mall_id;
            private String address;
            /**
             * Kept separately from address; nothing in this class derives one from the other, so
             * each must be set on its own.
             */
            private String store_all_address;//店铺地址
            private String circle_id;
            private String subway_id;
            private String description;
            private String logo;
            private Object avatar;
            private String pic;

            private String class_id;
            private String s_class_id;
            private String seller_id;

            public String getStore_id() {
                return store_id;
            }

            public void setStore_id(String store_id) {
                this.store_id = store_id;
            }

            public String getSeller_name() {
                return seller_name;
            }

            public void setSeller_name(String seller_name) {
                this.seller_name = seller_name;
            }

            public String getSeller_id() {
                return seller_id;
            }

            public void setSeller_id(String seller_id) {
                this.seller_id = seller_id;
            }

            public String getClass_id() {
                return class_id;
            }

            public void setClass_id(String class_id) {
                this.class_id = class_id;
            }

            public String getS_class_id() {
                return s_class_id;
            }

            public void setS_class_id(String s_class_id) {
                this.s_class_id = s_class_id;
            }

            /**
             * Declared between accessor methods rather than with the other fields; its position in
             * the source does not affect access, and it starts as null like the rest.
             */
            private String side;

            /**
             * Business hours, bus and subway details are free text; nothing here parses or
             * validates them.
             */
            private String business_hour;//营业时间
            private String bus;//公交
            private String subway;//地铁

            public Object getAlisa() {
                return alisa;
            }

            public void setAlisa(Object alisa) {
                this.alisa = alisa;
            }

            public String getStore_click() {
                return store_click;
            }

            public void setStore_click(String store_click) {
                this.store_click = store_click;
            }

            public String getComment_count() {
                return comment_count;
            }

            public void setComment_count(String comment_count) {
                this.comment_count = comment_count;
            }

            public String getGroupbuy_num() {
                return groupbuy_num;
            }

            public void setGroupbuy_num(String groupbuy_num) {
                this.groupbuy_num = groupbuy_num;
            }

            public String getPerson_consume() {
                return person_consume;
            }

            public void setPerson_consume(String person_consume) {
                this.person_consume = person_consume;
            }

            public String getTelephone() {
                return telephone;
            }

            public void setTelephone(String telephone) {
                this.telephone = telephone;
            }

            public String getCity_id() {
                return city_id;
            }

            public void setCity_id(String city_id) {
                this.city_id = city_id;
            }

            public String getArea_id() {
                return area_id;
            }

            public void setArea_id(String area_id) {
                this.area_id = area_id;
            }

            public String getMall_id() {
                return mall_id;
            }

            public void setMall_id(String mall_id) {
                this.mall_id = mall_id;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getCircle_id() {
                return circle_id;
            }

            public void setCircle_id(String circle_id) {
                this.circle_id = circle_id;
            }

            public String getSubway_id() {
                return subway_id;
            }

            public void setSubway_id(String subway_id) {
                this.subway_id = subway_id;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public Object getAvatar() {
                return avatar;
            }

            public void setAvatar(Object avatar) {
                this.avatar = avatar;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getSide() {
                return side;
            }

            public void setSide(String side) {
                this.side = side;
            }

            public String getBusiness_hour() {
                return business_hour;
            }

            public void setBusiness_hour(String business_hour) {
                this.business_hour = business_hour;
            }

            public String getBus() {
                return bus;
            }

            public void setBus(String bus) {
                this.bus = bus;
            }

            public String getSubway() {
                return subway;
            }

            public void setSubway(String subway) {
                this.subway = subway;
            }

            /**
             * getAdd_time and setAdd_time are separated by the coordinate accessors, but both
             * still read and write the single add_time field.
             */
            public String getAdd_time() {
                return add_time;
            }

            public String getLongitude() {
                return longitude;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }

            public String getLatitude() {
                return latitude;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            /**
             * Second block of fields, declared after many accessors. StoreBean has no explicit
             * constructor, so these also start as null.
             */
            private String label;
            private String store_name;
            /**
             * Flags such as is_card, is_brand, is_audit, is_appointment, is_qr_saft, is_own_store
             * and is_headquarters are Strings, not booleans. Compare them with equals, putting the
             * constant first (CONSTANT.equals(flag)) so a null flag gives false instead of an
             * exception; == only tests reference identity.
             */
            private String is_card;
            /**
             * Discount kept as text. new BigDecimal(card_discount) parses it exactly if arithmetic
             * is needed, and throws NumberFormatException on empty text.
             */
            private String card_discount;
            private Object card_des;
            private Object card_pic;
            private String store_state;
            private Object close_reason;
            private String wx_account;
            private Object qr_code;
            private String qq_account;
            private String is_brand;
            private Object brand_id;
            private String is_audit;//是否需要审核
            private String is_appointment;//是否需要预约
            private String appointment_pic;

            private String email;
            private Object email_code;
            private String seo_title;
            private String seo_keyword;
            private String seo_description;
            private String is_qr_saft;//是否安全 验证码
            private String store_recommend;//推荐
            /**
             * Score is text: Double.parseDouble("4.5") yields 4.5, and a missing score leaves the
             * field null rather than 0.
             */
            private String store_score;//店铺评分

            private String store_subdomain;//子域名
            private String is_own_store;//是否自营店铺
            private Object is_chain_store;//是否连锁
            private String is_headquarters;//是否总店铺
            private Object headquarters_id;//总店铺id
            /**
             * store_points and rebate_multiple are also text, so any calculation with them must
             * parse both first, with the same NumberFormatException risk on empty or non-numeric
             * values.
             */
            private String store_points;
            private String rebate_multiple;
            private Object audit_falied_reason;
            private String bind_admin_id;
            private String change_apply;//变更申请
            private String points_instruction;

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getStore_name() {
                return store_name;
            }

            public void setStore_name(String store_name) {
                this.store_name = store_name;
            }

            public String getIs_card() {
                return is_card;
            }

            public void setIs_card(String is_card) {
                this.is_card = is_card;
            }

            public String getCard_discount() {
                return card_discount;
            }

            public void setCard_discount(String card_discount) {
                this.card_discount = card_discount;
            }

            public Object getCard_des() {
                return card_des;
            }

            public void setCard_des(Object card_des) {
                this.card_des = card_des;
            }

            public Object getCard_pic() {
                return card_pic;
            }

            public void setCard_pic(Object card_pic) {
                this.card_pic = card_pic;
            }

            public String getStore_state() {
                return store_state;
            }

            public void setStore_state(String store_state) {
                this.store_state = store_state;
            }

            public Object getClose_reason() {
                return close_reason;
            }

            public void setClose_reason(Object close_reason) {
                this.close_reason = close_reason;
            }

            public String getWx_account() {
                return wx_account;
            }

            public void setWx_account(String wx_account) {
                this.wx_account = wx_account;
            }

            public Object getQr_code() {
                return qr_code;
            }

            public void setQr_code(Object qr_code) {
                this.qr_code = qr_code;
            }

            public String getQq_account() {
                return qq_account;
            }

            public void setQq_account(String qq_account) {
                this.qq_account = qq_account;
            }

            public String getIs_brand() {
                return is_brand;
            }

            public void setIs_brand(String is_brand) {
                this.is_brand = is_brand;
            }

            public Object getBrand_id() {
                return brand_id;
            }

            public void setBrand_id(Object brand_id) {
                this.brand_id = brand_id;
            }

            public String getIs_audit() {
                return is_audit;
            }

            public void setIs_audit(String is_audit) {
                this.is_audit = is_audit;
            }

            public String getIs_appointment() {
                return is_appointment;
            }

            public void setIs_appointment(String is_appointment) {
                this.is_appointment = is_appointment;
            }

            public String getAppointment_pic() {
                return appointment_pic;
            }

            public void setAppointment_pic(String appointment_pic) {
                this.appointment_pic = appointment_pic;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public Object getEmail_code() {
                return email_code;
            }

            public void setEmail_code(Object email_code) {
                this.email_code = email_code;
            }

            public String getSeo_title() {
                return seo_title;
            }

            public void setSeo_title(String seo_title) {
                this.seo_title = seo_title;
            }

            public String getSeo_keyword() {
                return seo_keyword;
            }

            public void setSeo_keyword(String seo_keyword) {
                this.seo_keyword = seo_keyword;
            }

            public String getSeo_description() {
                return seo_description;
            }

            public void setSeo_description(String seo_description) {
                this.seo_description = seo_description;
            }

            public String getIs_qr_saft() {
                return is_qr_saft;
            }

            public void setIs_qr_saft(String is_qr_saft) {
                this.is_qr_saft = is_qr_saft;
            }

            public String getStore_recommend() {
                return store_recommend;
            }

            public void setStore_recommend(String store_recommend) {
                this.store_recommend = store_recommend;
            }

            public String getStore_score() {
                return store_score;
            }

            public void setStore_score(String store_score) {
                this.store_score = store_score;
            }

            public String getStore_subdomain() {
                return store_subdomain;
            }

            public void setStore_subdomain(String store_subdomain) {
                this.store_subdomain = store_subdomain;
            }

            public String getIs_own_store() {
                return is_own_store;
            }

            public void setIs_own_store(String is_own_store) {
                this.is_own_store = is_own_store;
            }

            public Object getIs_chain_store() {
                return is_chain_store;
            }

            public void setIs_chain_store(Object is_chain_store) {
                this.is_chain_store = is_chain_store;
            }

            public String getIs_headquarters() {
                return is_headquarters;
            }

            public void setIs_headquarters(String is_headquarters) {
                this.is_headquarters = is_headquarters;
            }

            public Object getHeadquarters_id() {
                return headquarters_id;
            }

            public void setHeadquarters_id(Object headquarters_id) {
                this.headquarters_id = headquarters_id;
            }

            public String getStore_points() {
                return store_points;
            }

            public void setStore_points(String store_points) {
                this.store_points = store_points;
            }

            public String getRebate_multiple() {
                return rebate_multiple;
            }

            public void setRebate_multiple(String rebate_multiple) {
                this.rebate_multiple = rebate_multiple;
            }

            public Object getAudit_falied_reason() {
                return audit_falied_reason;
            }

            public void setAudit_falied_reason(Object audit_falied_reason) {
                this.audit_falied_reason = audit_falied_reason;
            }

            public String getBind_admin_id() {
                return bind_admin_id;
            }

            public void setBind_admin_id(String bind_admin_id) {
                this.bind_admin_id = bind_admin_id;
            }

            public String getChange_apply() {
                return change_apply;
            }

            public void setChange_apply(String change_apply) {
                this.change_apply = change_apply;
            }

            public String getPoints_instruction() {
                return points_instruction;
            }

            public void setPoints_instruction(String points_instruction) {
                this.points_instruction = points_instruction;
            }

            public String getStore_all_address() {
                return store_all_address;
            }

            public void setStore_all_address(String store_all_address) {
                this.store_all_address = store_all_address;
            }

            /**
             * Standalone pair of coordinate strings. It is static, so it can be created without a
             * StoreBean, and no StoreBean field holds one. Unlike its enclosing classes, it does
             * not implement Serializable.
             */
            public static class MapBean {
                /**
                 * Named lng and lat here, not longitude and latitude as in StoreBean, so moving
                 * values between the two means copying field by field.
                 */
                private String lng;
                private String lat;

                public String getLng() {
                    return lng;
                }

                public void setLng(String lng) {
                    this.lng = lng;
                }

                public String getLat() {
                    return lat;
                }

                public void setLat(String lat) {
                    this.lat = lat;
                }
            }
        }
    }
}
