/*
 * Carries one day's sales summary figures: pending amounts, promotion value, sales and refund
 * quantities and amounts, counts of orders in each processing state, and a refund rate. Every
 * value is a BigDecimal, including the order counts, and all start null. The class computes
 * nothing, so derived figures such as refundRate are stored only as supplied and are not checked
 * against the quantities they relate to.
 */
package com.valtario.common.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class SalesDaily implements Serializable {

    /**
     * Java serialization compares this fixed id when reading a stream, so keeping it at 1L lets
     * objects written earlier still load after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 实际待发送额
     */
    private BigDecimal pubResourcePrice;
    /**
     * 预估待发送额
     */
    private BigDecimal extResourcePrice;
    /**
     * 促销额
     */
    private BigDecimal promotionValue;


    /**
     * 销售数量
     */
    private BigDecimal salesQty;
    /**
     * 销售退回数
     */
    private BigDecimal refundQty;
    /**
     * 销售额
     */
    private BigDecimal salesPrice;
    /**
     * 销售退回额
     */
    private BigDecimal taxPrice;
    /**
     * 未审批数
     */
    private BigDecimal auditOrder;
    /**
     * 待审核数
     */
    private BigDecimal checkOrder;
    /**
     * 待配送数
     */
    private BigDecimal distributionOrder;
    /**
     * 已完成数
     */
    private BigDecimal finishOrder;
    /**
     * 退货率
     */
    private BigDecimal refundRate;
    /**
     * 退货额	RefundPrice
     */
    private BigDecimal refundPrice;
    /**
     * 已作废数	InvalidOrder
     */
    private BigDecimal invalidOrder;
    /**
     * 待打印数	NeedPrintOrder
     */
    private BigDecimal needPrintOrder;

    /**
     * The actual and estimated pending amounts are separate fields with their own setters; neither
     * is derived from the other.
     */
    public BigDecimal getPubResourcePrice() {
        return pubResourcePrice;
    }

    public void setPubResourcePrice(BigDecimal pubResourcePrice) {
        this.pubResourcePrice = pubResourcePrice;
    }

    public BigDecimal getPromotionValue() {
        return promotionValue;
    }

    public void setPromotionValue(BigDecimal promotionValue) {
        this.promotionValue = promotionValue;
    }

    public BigDecimal getExtResourcePrice() {
        return extResourcePrice;
    }

    public void setExtResourcePrice(BigDecimal extResourcePrice) {
        this.extResourcePrice = extResourcePrice;
    }

    public BigDecimal getSalesQty() {
        return salesQty;
    }

    public void setSalesQty(BigDecimal salesQty) {
        this.salesQty = salesQty;
    }

    public BigDecimal getRefundQty() {
        return refundQty;
    }

    public void setRefundQty(BigDecimal refundQty) {
        this.refundQty = refundQty;
    }

    public BigDecimal getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(BigDecimal salesPrice) {
        this.salesPrice = salesPrice;
    }

    /**
     * The field comment labels this value the sales-return amount, while callers reach it through
     * the taxPrice accessors.
     */
    public BigDecimal getTaxPrice() {
        return taxPrice;
    }

    public void setTaxPrice(BigDecimal taxPrice) {
        this.taxPrice = taxPrice;
    }


    /**
     * The order counts are BigDecimal, so compare them with compareTo rather than equals: new
     * BigDecimal("2").equals(new BigDecimal("2.00")) is false, while compareTo returns 0.
     */
    public BigDecimal getAuditOrder() {
        return auditOrder;
    }

    public void setAuditOrder(BigDecimal auditOrder) {
        this.auditOrder = auditOrder;
    }

    public BigDecimal getCheckOrder() {
        return checkOrder;
    }

    public void setCheckOrder(BigDecimal checkOrder) {
        this.checkOrder = checkOrder;
    }

    public BigDecimal getDistributionOrder() {
        return distributionOrder;
    }

    public void setDistributionOrder(BigDecimal distributionOrder) {
        this.distributionOrder = distributionOrder;
    }

    public BigDecimal getFinishOrder() {
        return finishOrder;
    }

    public void setFinishOrder(BigDecimal finishOrder) {
        this.finishOrder = finishOrder;
    }

    /**
     * The refund rate is stored as given and is never computed here from refundQty and salesQty,
     * so the three can disagree.
     */
    public BigDecimal getRefundRate() {
        return refundRate;
    }

    public void setRefundRate(BigDecimal refundRate) {
        this.refundRate = refundRate;
    }

    /**
     * refundPrice is a separate field from taxPrice, whose comment also describes a return amount;
     * setting one leaves the other unchanged.
     */
    public BigDecimal getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(BigDecimal refundPrice) {
        this.refundPrice = refundPrice;
    }

    public BigDecimal getInvalidOrder() {
        return invalidOrder;
    }

    public void setInvalidOrder(BigDecimal invalidOrder) {
        this.invalidOrder = invalidOrder;
    }

    /**
     * Like the other order counts, the pending-print count is null until set, so summing counts
     * needs null checks.
     */
    public BigDecimal getNeedPrintOrder() {
        return needPrintOrder;
    }

    public void setNeedPrintOrder(BigDecimal needPrintOrder) {
        this.needPrintOrder = needPrintOrder;
    }
}
