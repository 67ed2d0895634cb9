/*
 * Holds one purchase as plain fields with getters and setters. Nothing is checked, so null or any
 * value is stored as given. The game fills in the product, price, role and server, passes the
 * object to pay, and reads orderID from it afterwards, as the example does.
 */
package com.galmeren.general.model;

/**
 * A purchase, as the game fills it in; the SDK writes the server's order id back into it.
 */
public class JYPayParam {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * A float; the example passes 6f for a product named 60 gems.
     */
    private float price;
    private String roleId;
    private String roleName;
    /**
     * cpBill and extension are free strings set by the game. The example sets cpBill to "bill-1"
     * and leaves extension null.
     */
    private String cpBill;
    private String extension;
    private String serverId;
    private String serverName;
    /**
     * Null until setOrderID is called. The example reads it after the pay flow has reached the
     * channel list.
     */
    private String orderID;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getCpBill() {
        return cpBill;
    }

    public void setCpBill(String cpBill) {
        this.cpBill = cpBill;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
