/*
 * Plain mutable holder of one order for the pay code: PayParamBuilder turns orderNo, productname,
 * desccontext and totalamount into Alipay's biz_content, and WechatPayLauncher sends orderNo as
 * the prepay id and attach as extData.
 */
package com.renranor.houserropertyshop.pay;

/**
 * One order to pay: number, product name, description, attach (the user id) and amount in yuan.
 */
public class OrderInfo {

    private String orderNo;
    private String productname;
    private String desccontext;
    private String attach;
    /**
     * Yuan as a double; PayParamBuilder rounds it HALF_UP to two decimals, so 12.345 goes out as
     * 12.35.
     */
    private double totalamount;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getDesccontext() {
        return desccontext;
    }

    public void setDesccontext(String desccontext) {
        this.desccontext = desccontext;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public double getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(double totalamount) {
        this.totalamount = totalamount;
    }
}
