/*
 * Mutable holder for one purchase, filled by the game through setters and read by
 * DataManager.getOrder, which sends the product, name, price, count, server, role, extension and
 * order id to the middleware server. Only those fields have getters; the others appear only in
 * toString. Unset ints stay 0 and unset strings stay null, and HttpClient sends a null string as
 * an empty form value.
 */
package com.ixdevel.mwsdk;

/**
 * 游戏的支付参数
 */
public class PayParams {
    /**
     * Sent under the key productid; nothing here checks it for null or empty.
     */
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Sent as the decimal string under buynum; it is 0 when never set, and no range check is made.
     */
    private int buyNum;
    private int balance;
    /**
     * Sent unchanged as the extension form field, with null going out as an empty string.
     */
    private String extension;
    /**
     * Sent as its decimal string under price, e.g. 600 becomes "600"; no check is made for zero or
     * negative values.
     */
    private int price;
    private int ratio;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String vip;
    private String payNotifyUrl;
    /**
     * The game's own order id, sent as cporder and copied into the failed PayResult when the
     * server refuses the order, so the game can match the failure to its purchase.
     */
    private String orderID;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public String getExtension() {
        return extension;
    }

    public int getPrice() {
        return price;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getOrderID() {
        return orderID;
    }

    @Override
    public String toString() {
        return "PayParams{" + "productId=" + productId + ", productName=" + productName +
                ", productDesc=" + productDesc + ", buyNum=" + buyNum + ", balance=" + balance +
                ", extension=" + extension + ", price=" + price + ", ratio=" + ratio +
                ", serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId +
                ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", vip=" + vip +
                ", payNotifyUrl=" + payNotifyUrl + ", orderID=" + orderID + "}";
    }
}
