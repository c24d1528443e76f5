/*
 * Data holder for one published supply listing, stored locally through LitePal's DataSupport,
 * which maps each field to a table column. Category, kind, spec, city and wharf are each kept
 * twice, as a numeric id and as a display name. Each setter sets only one side, so callers must
 * update both together or the stored name and id can disagree. The accessors only copy values and
 * check nothing.
 */
package net.synero.chatinsea.dao;

import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * 一条已发布的供应信息（本地存储）
 */
public class SupplyNote extends DataSupport {

    private int userId; // 发布者hsx用户id
    private int cateId;
    private String cateName; // 品类
    private int kindId;
    private String kindName; // 品种
    private int specId;
    private String specName; // 规格
    /**
     * Both are ints, so they cannot hold fractions; any fractional amount must be scaled or
     * rounded before it is set.
     */
    private int price; // 单价
    private int weight; // 重量
    /**
     * The underscore names are kept as written, and the accessors follow them, for example
     * getDealPos_city and setDealPos_cityId.
     */
    private String dealPos_city; // 交易地市
    private int dealPos_cityId;
    private String dealPos_wharf; // 交易码头
    private int dealPos_wharfId;
    /**
     * Neither date is filled in automatically; both stay null until they are set.
     */
    private Date dealTime; // 交易日期
    private Date createTime; // 发布时间

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public int getKindId() {
        return kindId;
    }

    public void setKindId(int kindId) {
        this.kindId = kindId;
    }

    public String getKindName() {
        return kindName;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }

    public int getSpecId() {
        return specId;
    }

    public void setSpecId(int specId) {
        this.specId = specId;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getDealPos_city() {
        return dealPos_city;
    }

    public void setDealPos_city(String dealPos_city) {
        this.dealPos_city = dealPos_city;
    }

    public int getDealPos_cityId() {
        return dealPos_cityId;
    }

    public void setDealPos_cityId(int dealPos_cityId) {
        this.dealPos_cityId = dealPos_cityId;
    }

    public String getDealPos_wharf() {
        return dealPos_wharf;
    }

    public void setDealPos_wharf(String dealPos_wharf) {
        this.dealPos_wharf = dealPos_wharf;
    }

    public int getDealPos_wharfId() {
        return dealPos_wharfId;
    }

    public void setDealPos_wharfId(int dealPos_wharfId) {
        this.dealPos_wharfId = dealPos_wharfId;
    }

    public Date getDealTime() {
        return dealTime;
    }

    public void setDealTime(Date dealTime) {
        this.dealTime = dealTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
